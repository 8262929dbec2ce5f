/*
 * Holds one character cell. The companion fields are shared by every holder and adapter and track
 * the pending character, its mode and the highlighted view.
 */
package com.gb.jalrotor.duanyu

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gb.jalrotor.R

class ZiVH(view: View) : RecyclerView.ViewHolder(view) {
    lateinit var ziView: TextView
    var mode: Int = 0
    companion object {
        var selectedView: TextView? = null
        var selectedZi = ""
        var selectedMode = 1
    }

    /**
     * Sets the previously highlighted view back to black, colours this one, and records it as the
     * new highlight.
     */
    fun select() {
        selectedView?.let {
            it.setTextColor(itemView.resources.getColor(android.R.color.black))
        }
        val color = itemView.resources.getColor(R.color.color_e3bd7b)
        ziView.setTextColor(color)
        selectedView = ziView
    }
}
