/*
 * Handles the clicks of BigImgActivity's controls, chosen by the action code given at
 * construction. Action 0 closes the activity. Action 1 opens a popup menu anchored on the clicked
 * view, showing the 3D and map items only when their preference flags allow it. Any other code
 * hides the guide overlay and clears its flag in the "DATA" preferences.
 */
package com.gb.jalrotor.album

import android.content.Context
import android.view.View
import androidx.appcompat.widget.PopupMenu
import com.gb.jalrotor.AppHolder
import com.gb.jalrotor.MyApplication
import com.gb.jalrotor.R

class BigImgActionListener(val activity: BigImgActivity, private val action: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                activity.finish()
            }
            1 -> {
                // Action 1 needs the clicked view as the popup anchor, so a null view throws here.
                val popupMenu = PopupMenu(activity, v!!)
                val menuInflater = popupMenu.menuInflater
                menuInflater.inflate(R.menu.menu_big_img, popupMenu.menu)
                val open3dItem = popupMenu.menu.findItem(R.id.menu_open_3d)
                val appHolder: AppHolder = MyApplication.appHolder
                // Each map item stays hidden unless its flag in the "DATA" preferences is true;
                // a missing key counts as false.
                open3dItem.isVisible = appHolder.getSharedPreferences("DATA", Context.MODE_PRIVATE)
                    .getBoolean("TAG_IS_SHOW_3D_INTERFACE", false)
                val openMapItem = popupMenu.menu.findItem(R.id.menu_open_map)
                openMapItem.isVisible = appHolder.getSharedPreferences("DATA", Context.MODE_PRIVATE)
                    .getBoolean("TAG_IS_SHOW_2D_INTERFACE", false)
                // 菜单项点击处理
                popupMenu.setOnMenuItemClickListener(
                    androidx.camera.camera2.internal.compat.workaround.CallbackForwarder(
                        12,
                        activity
                    )
                )
                popupMenu.show()
            }
            else -> {
                // Hiding the overlay and writing false to TAG_NEED_GUIDE_IN_BIGIMG together keeps
                // the guide dismissed on later visits; apply() saves in the background.
                activity.guideImageView.visibility = View.GONE
                MyApplication.appHolder.getSharedPreferences("DATA", Context.MODE_PRIVATE).edit()
                    .putBoolean("TAG_NEED_GUIDE_IN_BIGIMG", false).apply()
            }
        }
    }
}
