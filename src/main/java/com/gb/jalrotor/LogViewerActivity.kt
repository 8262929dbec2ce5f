package com.gb.jalrotor

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows the error report a failed photo save hands over as "log_summary".
 */
class LogViewerActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_log_viewer)
        findViewById<TextView>(R.id.text_log).text = intent.getStringExtra("log_summary")
    }
}
