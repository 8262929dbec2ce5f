/*
 * Opens a URL in whatever app handles ACTION_VIEW, in a new task.
 */
package com.gb.jalrotor

import android.content.Intent
import android.net.Uri

class OpenUrlAction(private val activity: MainActivity) : (String?) -> Unit {
    override fun invoke(url: String?) {
        activity.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse(url ?: "")).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
        )
    }
}
