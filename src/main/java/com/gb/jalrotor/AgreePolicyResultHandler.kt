/*
 * Handles the answer from the policy-agreement view. On agreement it starts the SDKs, stores the
 * consent flag, runs the activity's post-agreement setup and hides the view. On refusal it closes
 * the activity.
 */
package com.gb.jalrotor

import android.content.Context
import android.view.View

import com.wellavia.common.policy.UserAgreeView

class AgreePolicyResultHandler(
        private val activity: MainActivity,
        private val agreeView: UserAgreeView
) : (Boolean) -> Unit {
    override fun invoke(agreed: Boolean) {
        if (agreed) {
            MyApplication.instance.sdkHelper()
                    .initSdks()

            val editor = MyApplication.instance.getSharedPreferences("DATA", Context.MODE_PRIVATE).edit()
            // The flag goes into the DATA preferences file, which the DuanYu loader also reads;
            // apply writes it in the background.
            editor.putBoolean("TAG_AGREE_POLICY", true)
            editor.apply()

            activity.initAfterAgree()
            activity.startAfterAgree()
            agreeView.visibility = View.GONE
        } else {
            activity.finish()
        }
    }
}
