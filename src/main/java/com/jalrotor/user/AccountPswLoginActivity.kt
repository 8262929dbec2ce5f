package com.jalrotor.user

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.gb.jalrotor.R

// The account and password login screen the login screen opens (layout of ActivityApLoginBinding).
class AccountPswLoginActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ap_login)
    }
}
