/*
 * Shows msg as a long toast through the application context, needing no Activity.
 */
package com.gb.jalrotor.utils

import android.widget.Toast
import com.gb.jalrotor.MyApplication

fun tipResult(msg: String) {
    val toast = Toast.makeText(MyApplication.context(), msg, Toast.LENGTH_LONG)
    toast.show()
}
