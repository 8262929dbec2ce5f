/*
 * One click listener serves three unrelated screens, and the action code decides how the untyped
 * target and payload are cast, so callers must pair each code with matching types or the casts
 * throw ClassCastException. Code 0 opens BigImgActivity for a tapped image Uri. Code 1 selects a
 * ZiVH and forwards the click to the payload listener. Any other code handles an UpdateTip confirm
 * button.
 */
package com.gb.jalrotor.album

import android.net.Uri
import android.view.View
import android.widget.TextView
import com.gb.jalrotor.duanyu.ZiVH
import com.gb.jalrotor.view.UpdateTip
import update.DownloadTask
import launcher.ActivityLauncher

@Suppress("DuplicatedCode")
class DispatchClickListener(
    private val action: Int,
    val target: Any,
    val payload: Any?
) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                target as ImgsListAdapter.ImgVH
                payload as Uri
                // 点击某张图片
                val listener = target.listener
                // A null listener, or one that is not an ImgsActivityHolder, makes the tap do
                // nothing.
                listener?.let {
                    if (it is ImgsActivityHolder) {
                        ActivityLauncher.startActivity(
                            it.activity,
                            BigImgActivity::class.java,
                            "extra_img_name" to payload
                        )
                    }
                }
            }
            1 -> {
                target as ZiVH
                payload as View.OnClickListener
                // 点击某个字
                target.select()
                payload.onClick(target.ziView)
            }
            else -> {
                target as UpdateTip
                payload as TextView

                // 点击确定
                if (target.needDownload) {
                    DownloadTask(payload, target).start()
                } else {
                    target.dismiss()
                }
            }
        }
    }
}
