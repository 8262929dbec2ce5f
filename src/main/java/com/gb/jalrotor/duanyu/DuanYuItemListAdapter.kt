/*
 * Adapts an editable list of DuanYuItemRecord entries, where each row has three text fields and an
 * option button. The text watchers write each field's edits back into the record that the row
 * currently shows. Before a recycled row is rebound, its old watchers are removed, then the new
 * text is set, then fresh watchers are attached. Because of this order, loading the new text does
 * not write into the previous record or into this one.
 */
package com.gb.jalrotor.duanyu

import android.content.Context
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.gb.jalrotor.R
import com.gb.jalrotor.dao.record.DuanYuItemRecord

/**
 * @function 「条目」列表的适配器
 */
class DuanYuItemListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This must be set through setDataList before the RecyclerView first asks for the item count.
     * Otherwise the lateinit read in getItemCount throws.
     */
    lateinit var mDataList: MutableList<DuanYuItemRecord>
    /**
     * onCreateViewHolder inflates rows through this context, so it must be set before the first
     * row is created.
     */
    var context: Context? = null

    fun getDataList() = mDataList

    fun setDataList(dataList: MutableList<DuanYuItemRecord>) {
        mDataList = dataList
    }

    override fun getItemCount() = mDataList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates ItemVH.
        holder as ItemVH
        //条目记录
        val itemRecord = mDataList[position]

        //处理点击事件
        val listener = ItemDeleteClickListener(holder,itemRecord, position)
        // The listener captures the position at bind time, so it is rebuilt on every bind.
        holder.optButton.setOnClickListener(listener)

        // A recycled row still carries the watchers of the item it showed before; they come off
        // first, so the setText calls below do not write this item's text into that one.
        holder.watchers.forEachIndexed { i, w -> holder.edits()[i].removeTextChangedListener(w) }

        //条目title
        val title = itemRecord.duanYuFangWei
        holder.titleEdit.setText(title)

        //名目
        val name = itemRecord.duanYuContent
        holder.nameEdit.setText(name)

        //描述
        val desc = itemRecord.duanYuDesc
        holder.contentEdit.setText(desc)

        // The watcher index matches the order of edits(), so 0 is the title, 1 the name and 2 the
        // content. The watchers are kept so the next bind can remove them.
        holder.watchers = holder.edits().mapIndexed { i, edit ->
            DuanYuItemTextWatcher(itemRecord, i).also { edit.addTextChangedListener(it) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_duanyu_item, parent, false)
        // Each holder gets its own DuanYuAdapterHolder, built on this adapter.
        val listener = DuanYuAdapterHolder(this)
        val holder = ItemVH(view)
        holder.listener = listener
        holder.apply {
            titleEdit = view.findViewById(R.id.id_item_title_et)
            nameEdit = view.findViewById(R.id.id_item_name_et)
            contentEdit = view.findViewById(R.id.id_item_content_et)
            optButton = view.findViewById(R.id.id_btn_option)
        }
        return holder
    }

    class ItemVH(view: View) : RecyclerView.ViewHolder(view) {
        var listener: DuanYuListener? = null
        lateinit var titleEdit: EditText
        lateinit var nameEdit: EditText
        lateinit var contentEdit: EditText
        lateinit var optButton: Button
        /**
         * This starts empty, so the removal loop does nothing on a row's first bind.
         */
        var watchers: List<TextWatcher> = emptyList()
        /**
         * The order fixes which index each TextWatcher receives.
         */
        fun edits() = listOf(titleEdit, nameEdit, contentEdit)
        companion object{
            const val DEFAULT_VALUE = 0
        }
    }
}
