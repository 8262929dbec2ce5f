/*
 * Handles settings-screen clicks by an action index fixed at construction. Actions close the
 * screen, open the compass chooser, start the version check, count taps, log off, confirm account
 * deletion, or open three web pages. Any other index opens the system app-details page.
 */
package com.jalrotor.user

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import app.event.EventBus
import launcher.ActivityLauncher
import app.util.DialogPrefsUtil
import com.gb.jalrotor.utils.DivinationTables
import com.gb.jalrotor.utils.SessionUtils

class SettingClickListener(private val activity: SettingActivity, private val action:Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when(action){
            0 ->{
                activity.finish()
            }
            1 ->{
                ActivityLauncher.start(activity, LpChooserActivity::class.java);
            }
            2 ->{
                // The waiting dialog is stored in activity.dialog before the check is launched.
                activity.checkVerison()
            }
            3 ->{
                // every fourth tap sends event 11
                if(3 ==activity.state){
                    // state cycles 0, 1, 2, 3, and the tap that finds 3 resets it, so taps 4, 8
                    // and 12 each dispatch.
                    activity.state =0
                    EventBus.dispatch(11);
                }else{
                    activity.state = activity.state +1
                }
            }
            4 ->{
                val vipInfo = DivinationTables.vipInfo
                // The session is cleared before the login screen starts.
                SessionUtils.logoffUser()
                ActivityLauncher.start(activity, LoginActivity::class.java);
            }
            5 ->{
                // This only asks for confirmation; what happens on confirm is left to
                // SettingActivity.LogoffDialogInit.
                DialogPrefsUtil.createAlertWithTitle(activity, "注销后账号数据无法找回，是否确定注销该账号？", "账号注销确认", SettingActivity.LogoffDialogInit(activity))
                    .show();
            }
            6 ->{
                val uri = Uri.parse("https://compass-app.example/user.html");
                val intent = Intent(Intent.ACTION_VIEW, uri);
                // FLAG_ACTIVITY_NEW_TASK starts the viewer in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent)
            }
            7 ->{
                val viewAuthority =
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://compass-app.example/privacy_android.html"))
                viewAuthority.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(viewAuthority)
            }
            8 ->{
                val uri = Uri.parse("https://compass-app.example/sdk_share_android.html");
                val intent = Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
            else ->{
                val intent = Intent();
                // Any unlisted action, including negatives, opens this app's details page through
                // a package: URI built from packageName.
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
                val uri = Uri.parse("package:" + activity.packageName);
                intent.data = uri;
                activity.startActivity(intent);
            }
        }
    }
}
