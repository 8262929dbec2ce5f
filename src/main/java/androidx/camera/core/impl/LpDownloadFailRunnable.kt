package androidx.camera.core.impl

import android.view.View
import android.widget.Toast
import com.jalrotor.user.LpChooserActivity

/** The app's posted jobs, switching on [type] (9: a compass-face download failed). */
class LpDownloadFailRunnable(private val type: Int, private val target: Any) : Runnable {
    override fun run() {
        when (type) {
            9 -> (target as LpChooserActivity).run {
                lpProgressBars!!.forEach { it.visibility = View.GONE }
                Toast.makeText(this, "下载失败，请稍后重试", Toast.LENGTH_LONG).show()
            }
        }
    }
}
