package com.gb.jalrotor.duanyu

import android.view.View
import com.gb.jalrotor.dao.record.DuanYuItemRecord

class ItemDeleteClickListener(
    private val holder: DuanYuItemListAdapter.ItemVH,
    private val record: DuanYuItemRecord,
    action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // With no listener attached, the click does nothing.
        val adapterHolder: DuanYuAdapterHolder? = holder.listener as DuanYuAdapterHolder?
        if (adapterHolder != null) {
            // 从列表中删除该条断语
            adapterHolder.adapter.run {
                // The position is looked up by record at click time, not taken from the holder. A
                // second tap before the row is gone finds no record and does nothing.
                val position = mDataList.indexOf(record)
                if (position >= 0) {
                    mDataList.removeAt(position)
                    notifyItemRemoved(position)
                }
            }
        }
    }
}
