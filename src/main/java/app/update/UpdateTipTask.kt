/*
 * Applies one action code to an UpdateTip. Codes 0 and any unknown code simply dismiss it, while 2
 * also shows a try-later toast.
 */
package app.update

import android.view.View
import android.widget.Toast
import com.gb.jalrotor.view.UpdateTip

class UpdateTipTask(val updateTip: UpdateTip, val action: Int) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                updateTip.dismiss()
            }

            // Code 1 keeps the dialog open for another try: the confirm button reads retry update,
            // the main layout reappears, progress hides and a failure toast shows.
            1 -> {
                updateTip.confirmButton!!.text = "重试更新"
                updateTip.rootLayout!!.visibility = View.VISIBLE
                updateTip.progressLayout!!.visibility = View.GONE
                Toast.makeText(updateTip.activity, "下载失败，请重试！", Toast.LENGTH_LONG).show()
            }

            2 -> {
                updateTip.dismiss()
                Toast.makeText(updateTip.activity, "下载失败，请稍后重试！", Toast.LENGTH_LONG).show()
            }

            else -> {
                updateTip.dismiss()
            }
        }
    }

}
