package com.gb.jalrotor.album

import android.view.View

class ImgsActionListener(val activity: ImgsActivity, val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Action 0 cancels; any other value empties the loaded list (the grid shows it, so it is
        // told) before checking storage permission again.
        when (action) {
            0 -> {
                // 取消
                activity.finish()
            }
            else -> {
                activity.dataList?.clear()
                activity.adapter.notifyDataSetChanged()
                activity.checkStoragePermission()
            }
        }
    }
}
