/*
 * Handles clicks on a row of the duanyu list. It passes the row's record to the holder's listener
 * as option 0, 1 or 2 for action 0, 1 or any other value. For action 0 on the two named groups,
 * the row's checkbox is unchecked first when there is no VIP info or its lt is 0 or less, but the
 * listener is still called.
 */
package com.gb.jalrotor.duanyu

import android.view.View
import com.gb.jalrotor.dao.record.DuanYuRecord
import com.gb.jalrotor.net.VipInfo
import com.gb.jalrotor.utils.SessionUtils

/**
 * 定义断语框点击事件
 */
class DuanYuVhClickListener(
    private val holder: DuanYuListAdapter.DuanYuVH,
    private val record: DuanYuRecord,
    private val action: Int
) : View.OnClickListener {

    /**
     * The action defaults to 0, and the record and holder are given in the reverse order.
     */
    constructor(record: DuanYuRecord, holder: DuanYuListAdapter.DuanYuVH) : this(holder, record, 0)

    override fun onClick(v: View?) {
        when(action) {
            0 -> {
                if (record.dyName == "陈氏风水断语（2022年）"
                    || record.dyName == "陈氏断语-新版（系统）"
                ) {
                    // 这两组断语需校验会员信息
                    val info: VipInfo? = SessionUtils.getVipInfo()
                    if (info != null) {
                        if (info.lt <= 0) {
                            holder.checkBox.isChecked =false
                        }
                    } else {
                        holder.checkBox.isChecked = false
                    }
                }
                holder.listener?.onOptSelected(0, record)
            }
            1 -> {
                holder.listener?.onOptSelected(1, record)
            }
            else -> {
                holder.listener?.onOptSelected(2, record)
            }
        }
    }
}
