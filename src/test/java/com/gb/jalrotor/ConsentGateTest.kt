/*
 * Checks the privacy-consent view that MainActivity shows on first start. Agreeing stores
 * TAG_AGREE_POLICY as true in the "DATA" preferences and hides the view, so a second launch starts
 * without it. Declining finishes the activity and leaves the key unset.
 */
package com.gb.jalrotor

import android.content.Context
import android.view.View
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConsentGateTest {

    private fun prefs() = RuntimeEnvironment.getApplication().getSharedPreferences("DATA", Context.MODE_PRIVATE)

    @Test
    fun agreeStoresFlagAndHidesTheConsentView() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val agreeView = activity.findViewById<View>(R.id.user_agree_view)
        assertEquals(View.VISIBLE, agreeView.visibility)
        activity.findViewById<View>(R.id.bt_ok).performClick()
        // Idles so work the click posted to the main thread has run before the flag and visibility
        // are checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(prefs().getBoolean("TAG_AGREE_POLICY", false))
        assertEquals(View.GONE, agreeView.visibility)
        assertFalse(activity.isFinishing)

        // A second MainActivity finds the stored flag and keeps the view hidden from the start.
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(View.GONE, again.findViewById<View>(R.id.user_agree_view).visibility)
    }

    @Test
    fun declineFinishesWithoutTheFlag() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.bt_cancel).performClick()
        assertTrue(activity.isFinishing)
        assertFalse(prefs().contains("TAG_AGREE_POLICY"))
    }
}
