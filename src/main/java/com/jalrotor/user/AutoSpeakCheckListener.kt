/*
 * Handles the auto-speak switch on the settings screen. Turning it on shows the auto-speak dialog
 * once the activity reports initialized, and saves nothing. Turning it off stores false under
 * TAG_AUTO_SPEAK_DUANYU in the private DATA preferences, then dispatches event 13.
 */
package com.jalrotor.user

import android.content.Context
import android.widget.CompoundButton
import androidx.core.content.edit
import app.event.EventBus
import app.util.DialogPrefsUtil
import com.gb.jalrotor.MyApplication

class AutoSpeakCheckListener(private val activity: SettingActivity) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(compoundButton: CompoundButton?, isChecked: Boolean) {
        if (isChecked && activity.initialized) {
          DialogPrefsUtil.createDialog(activity, SettingActivity.AutoSpeakAlert(activity)).show();
        }

        // Only the off state is written here, so listeners of event 13 read an already-updated
        // preference.
        if (!isChecked) {
            MyApplication.context.getSharedPreferences("DATA", Context.MODE_PRIVATE).edit { putBoolean("TAG_AUTO_SPEAK_DUANYU", isChecked) }
            EventBus.dispatch(13);
        }

    }
}
