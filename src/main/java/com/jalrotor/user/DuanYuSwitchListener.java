/*
 * Saves the switch's checked state as TAG_IS_SHOW_DUANYU in the DATA preferences, then dispatches
 * event 6. apply() updates the in-memory preferences at once and writes to disk later, so anything
 * reading the flag after the dispatch sees the new value.
 */
package com.jalrotor.user;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import app.event.EventBus;

import com.gb.jalrotor.MyApplication;

public final class DuanYuSwitchListener implements CompoundButton.OnCheckedChangeListener {
    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SharedPreferences.Editor edit = MyApplication.instance.getSharedPreferences("DATA", 0).edit();
        edit.putBoolean("TAG_IS_SHOW_DUANYU", isChecked);
        edit.apply();
        EventBus.INSTANCE.dispatch(6);
    }
}
