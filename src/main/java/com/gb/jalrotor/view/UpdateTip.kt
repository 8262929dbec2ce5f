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

/**
 * 升级提示框
 */
class UpdateTip(private val downurl: String, private val md5: String, private val sizeMb: Int, private val versionCode: Int, private val content: String?, private val forceUpdate: Boolean) : DialogFragment() {
    private var rootLayout: RelativeLayout? = null
    private var progressBar: ProgressBar? = null
    private var progressText: TextView? = null
    private var progressLayout: LinearLayout? = null
    private var confirmButton: TextView? = null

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
        rootLayout = view.findViewById<View?>(R.id.rootLayout) as RelativeLayout?
        progressBar = view.findViewById<View?>(R.id.progress_bar) as ProgressBar?
        progressText = view.findViewById<View?>(R.id.progress_text) as TextView?
        progressLayout = view.findViewById<View?>(R.id.progress_layout) as LinearLayout?
        progressLayout!!.setVisibility(View.GONE)
        val contentText = view.findViewById<View?>(R.id.content) as TextView?
        contentText!!.setMovementMethod(ScrollingMovementMethod.getInstance())
        // With no content, a default message embeds sizeMb; for example, 12 gives "...软件包大小12
        // M...".
        contentText.setText(content ?: ("发现新版本，纠正了一些错误，软件包大小" + sizeMb + " M，强烈建议进行升级！"))
        val cancelButton = view.findViewById<View?>(R.id.cancel_button) as TextView?
        cancelButton!!.setOnClickListener(DispatchClickListener(2, this, cancelButton))
        confirmButton = view.findViewById<View?>(R.id.confirm_button) as TextView?
        confirmButton!!.setOnClickListener(ActionClickListener(6, this))
        builder.setView(view)
        return builder.create()
    }
}
