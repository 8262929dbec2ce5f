/*
 * Builds the custom body of the location-test dialog by inflating a layout, giving its tip view to
 * the activity, and wiring a button that stops the test and dismisses the dialog.
 */
package com.gb.jalrotor

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.ViewManager
import android.widget.Button
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.internals.AnkoInternals as ViewManagerUtils

/**
 * dialogInterface is a shared holder, so the button can dismiss a dialog whose object only exists
 * after the builder has run.
 */
class LocationTestView(
        private val activity: MainActivity,
        private val dialogInterface: Ref.ObjectRef<DialogInterface>
) : (ViewManager) -> Unit {
    override fun invoke(viewManager: ViewManager) {
        // Inflated with no parent, so the view is attached only by the addView call below.
        val view = LayoutInflater.from(ViewManagerUtils.getContext(viewManager))
                .inflate(R.layout.location_test_view, null, false)
        activity.locationTestTip = view.findViewById(R.id.main_tip_location_test)
        view.findViewById<Button>(R.id.test_button)
                .setOnClickListener {
                    activity.locationTestRunning = false
                    // If the holder is still empty, the safe call skips dismiss and only the
                    // running flag changes.
                    dialogInterface.element?.dismiss()
                }
        ViewManagerUtils.addView(viewManager, view)
    }
}
