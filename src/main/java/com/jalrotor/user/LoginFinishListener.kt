/*
 * Ties the login activity to the event bus: getEventIds declares the single id it subscribes to,
 * and onEventReceived acts on it.
 */
package com.jalrotor.user

import app.event.EventListener2

// Closes the login screen when event 12 is dispatched.
class LoginFinishListener(private val activity: LoginActivity) : EventListener2 {

    override fun getEventIds(): IntArray {
        return intArrayOf(
            12
            );
    }

    override fun onEventReceived(action: Int, vararg args: Any?) {
        if(12 == action){
            activity.finish();
        }
    }
}
