package com.gb.jalrotor.view

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.gb.jalrotor.ActionClickListener
import com.gb.jalrotor.R
import com.gb.jalrotor.album.DispatchClickListener
import com.gb.jalrotor.utils.ApkInstallCallback
import com.gb.jalrotor.utils.DownloadProgressListener
import com.gb.jalrotor.utils.FileDownloader
import app.update.UpdateTipTask

/**
 * 升级提示框
 */
class UpdateTip(private val downloadUrl: String, private val md5: String, private val sizeMb: Int, val versionCode: Int, private val content: String?, private val forceUpdate: Boolean) : DialogFragment() {
    var rootLayout: RelativeLayout? = null
    private var progressBar: ProgressBar? = null
    private var progressText: TextView? = null
    var progressLayout: LinearLayout? = null
    var confirmButton: TextView? = null

    /** A forced update is downloaded whichever button is pressed. */
    val needDownload get() = forceUpdate

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Use the Builder class for convenient dialog construction
        val builder = AlertDialog.Builder(activity)
        // With forceUpdate, back and outside taps cannot dismiss the dialog, so only the buttons
        // close it.
        isCancelable = !forceUpdate
        // Get the layout inflater
        val inflater = requireActivity().layoutInflater

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        val view = inflater.inflate(R.layout.update_tip_layout, null)
        // These views are kept in fields, unlike the content and cancel views, so they stay
        // reachable after the dialog is built.
        rootLayout = view.findViewById<RelativeLayout>(R.id.rootLayout)
        progressBar = view.findViewById<ProgressBar>(R.id.progress_bar)
        progressText = view.findViewById<TextView>(R.id.progress_text)
        progressLayout = view.findViewById<LinearLayout>(R.id.progress_layout)
        progressLayout!!.setVisibility(View.GONE)
        val contentText = view.findViewById<TextView>(R.id.content)
        contentText!!.setMovementMethod(ScrollingMovementMethod.getInstance())
        // With no content, a default message embeds sizeMb; for example, 12 gives "...软件包大小12
        // M...".
        contentText.setText(content ?: ("发现新版本，纠正了一些错误，软件包大小" + sizeMb + " M，强烈建议进行升级！"))
        val cancelButton = view.findViewById<TextView>(R.id.cancel_button)
        cancelButton!!.setOnClickListener(DispatchClickListener(2, this, cancelButton))
        confirmButton = view.findViewById<TextView>(R.id.confirm_button)
        confirmButton!!.setOnClickListener(ActionClickListener(6, this))
        builder.setView(view)
        return builder.create()
    }

    /**
     * Downloads the update to [path] (resuming a part already there, checking the MD5) and shows
     * the progress; done, it closes and offers the install; failed, it offers a retry. Runs off the
     * main thread.
     */
    fun startDownload(path: String) {
        val act = requireActivity()
        val downloader = FileDownloader.getInstance() ?: FileDownloader(act.applicationContext).also { FileDownloader.setInstance(it) }
        downloader.download(downloadUrl, path, md5, DownloadProgressListener { progress ->
            act.runOnUiThread {
                when (progress) {
                    200 -> {
                        UpdateTipTask(this, 0).run()
                        ApkInstallCallback(act, path, true).onProgress(200)
                    }
                    -100 -> UpdateTipTask(this, 1).run()
                    -200 -> UpdateTipTask(this, 2).run()
                    else -> {
                        progressBar!!.progress = progress
                        progressText!!.text = "$progress%"
                    }
                }
            }
        }, 3)
    }
}
