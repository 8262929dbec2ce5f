package update

import android.view.View
import android.widget.TextView
import com.gb.jalrotor.view.UpdateTip

/**
 * Downloads the update [tip] offers to <cacheDir>/V<versionCode>.apk on its own thread, after
 * turning the tip to its progress view, which can no longer be cancelled.
 */
class DownloadTask(private val button: TextView, private val tip: UpdateTip) : Thread() {
    override fun start() {
        tip.isCancelable = false
        tip.rootLayout!!.visibility = View.GONE
        tip.progressLayout!!.visibility = View.VISIBLE
        super.start()
    }

    override fun run() {
        tip.startDownload("${button.context.cacheDir.absolutePath}/V${tip.versionCode}.apk")
    }
}
