package com.gb.jalrotor

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.wellavia.common.policy.UserAgreeView

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val agreeView = findViewById<UserAgreeView>(R.id.user_agree_view)
        if (getSharedPreferences("DATA", MODE_PRIVATE).getBoolean("TAG_AGREE_POLICY", false)) {
            agreeView.visibility = View.GONE
            initAfterAgree()
            startAfterAgree()
        } else {
            agreeView.setPolicyUrl("https://compass-app.example/user.html",
                    "https://compass-app.example/privacy_android.html", showUrlContent = OpenUrlAction(this))
            agreeView.onBtnClick = AgreePolicyResultHandler(this, agreeView)
        }
    }

    fun initAfterAgree() {
    }

    fun startAfterAgree() {
    }
}
