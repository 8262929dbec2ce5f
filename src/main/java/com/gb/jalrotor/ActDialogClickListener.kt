/*
 * Handles a tap on the activity dialog: it closes the dialog held in the shared ref, clears the
 * stored push activity info and its show time, opens the activity's page with its name and URL,
 * and then logs an event.
 */
package com.gb.jalrotor

import android.app.AlertDialog
import android.view.View
import com.gb.jalrotor.net.ActInfo
import com.jalrotor.user.WebActivity
import app.util.DialogPrefsUtil
import kotlin.jvm.internal.Ref
import launcher.ActivityLauncher

/**
 * Closes the activity dialog and opens the activity page in [WebActivity].
 */
class ActDialogClickListener(
    val actDialog: Ref.ObjectRef<AlertDialog?>,
    val activity: MainActivity,
    val actInfo: ActInfo
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // The ref may hold null; in that case only the prefs, launch and event steps run.
        actDialog.element?.let {
            it.dismiss()
            it.cancel()
        }
        DialogPrefsUtil.setActInfoFromPush(DialogPrefsUtil.prefs(), null)
        DialogPrefsUtil.resetActInfoFromPushShowTs(DialogPrefsUtil.prefs())
        ActivityLauncher.launchAct(
            activity,
            WebActivity::class.java,
            Pair("DATA_TITLE", actInfo.actName),
            Pair("DATA_URL", actInfo.url)
        )
        com.bumptech.glide.AppEvents.onEvent("ID_ACT_PUSH", actInfo.actName)
    }
}
