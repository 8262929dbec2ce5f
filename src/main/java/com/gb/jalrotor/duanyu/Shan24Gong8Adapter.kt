/*
 * Shows a grid of single-character cells taken from one of two string arrays, chosen by mode: 0
 * gives directions and anything else gives points. A preselected character is highlighted once,
 * using state kept in ZiVH's companion object and shared by all adapters. Each cell click is
 * wrapped in a DispatchClickListener with code 1 and passed to the listener from the constructor.
 */
package com.gb.jalrotor.duanyu

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.gb.jalrotor.R
import com.gb.jalrotor.album.DispatchClickListener

class Shan24Gong8Adapter(
    val ctx: Context, private val mode: Int,
    selectedZi: String,
    itemClickListener: DuanYuDetailActionListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    //视图字符
    private val items: Array<String>

    /**
     * The action listener is stored as a View.OnClickListener, so it must also be one.
     */
    private val itemClickListener: View.OnClickListener = itemClickListener

    init {
        val arrayId: Int
        if (mode == 0) {//方位
            arrayId = R.array.fullDirections
        } else {//穴位
            arrayId = R.array.fullPoints
        }
        items = ctx.resources.getStringArray(arrayId)
        //初始化一个已经选择过的汉字
        if (!TextUtils.isEmpty(selectedZi)) {
            // This is kept in companion state, so another adapter's later selection replaces it.
            // An empty selectedZi leaves the previous values unchanged.
            ZiVH.selectedZi = selectedZi
            ZiVH.selectedMode = mode
        }
    }


    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ZiVH
        val item = items[position]

        holder.itemView.setOnClickListener(
            DispatchClickListener(
                1,
                holder,
                itemClickListener
            )
        )

        // Both the text and the mode must match. For example, a character preselected in mode 0 is
        // not highlighted in a mode 1 grid.
        if (ZiVH.selectedZi == item && holder.mode == ZiVH.selectedMode) {
            holder.select()

            // Clearing the pending character means only the first matching bind highlights.
            // Scrolling back to the row does not call select again.
            ZiVH.selectedZi = ""
        }

        holder.ziView.text = item
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(ctx).inflate(R.layout.item_zi, parent, false)
        val holder = ZiVH(view)
        // The holder keeps the adapter's mode so that onBindViewHolder can compare it with
        // selectedMode.
        holder.mode = mode
        holder.apply {
            ziView = view.findViewById(R.id.id_tv_zi)
        }
        return holder
    }

}
