package com.jalrotor.user

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.gb.jalrotor.R

// The "about" screen the login screen opens (layout of ActivityAboutBinding).
class AboutActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
    }
}
