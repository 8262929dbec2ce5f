/*
 * Handles clicks on the duanyu detail screen, with one listener per button chosen by its action
 * code: 0 closes the activity, 1 checks the group name and saves the record, 2 adds a new item for
 * the current zi and group, and 3 or any other value passes the clicked text to selectZi with mode
 * 0 or 1. Every branch reads or changes state held on the activity, such as mRecord, mItemsAdapter
 * and currentZi.
 */
package com.gb.jalrotor.duanyu

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.gb.jalrotor.dao.record.DuanYuItemRecord
import comparator.ItemSortComparator
import kotlinx.coroutines.launch

class DuanYuDetailActionListener(private val activity: DuanYuDetailActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                activity.finish()
            }
            1 -> {
                val nameETStr: String = activity.mCurrNameEt.getText().toString()
                // An empty name shows a toast and returns, so nothing is saved.
                if (TextUtils.isEmpty(nameETStr)) {
                    val toast = Toast.makeText(activity, "请输入本组断语名称", Toast.LENGTH_LONG)
                    toast.show()
                } else {
                    // The current items are saved first, before the record fields are filled in
                    // and before saveData is launched.
                    activity.saveCurrentItems()

                    if (activity.isNewRecord) {
                        // Setting the id to 0 makes the check below treat the record as new, so it
                        // gets a create time and the add event.
                        activity.mRecord.id = 0L
                    }

                    // 修改断语名称
                    val edittext = activity.mCurrNameEt
                    activity.mRecord.dyName = edittext.getText().toString()

                    // 新记录初始化创建时间
                    if (activity.mRecord.id == 0L) {
                        activity.mRecord.dyCreateTime = System.currentTimeMillis()
                        com.bumptech.glide.AppEvents.onEvent("ID_ADD_DUANYU")
                    }
                    // The update time is set on every save, whether the record is new or not.
                    activity.mRecord.dyUpdateTime = System.currentTimeMillis()

                    // 数据保存至数据库
                    activity.scope.launch { activity.saveData() }
                }
            }
            2 -> {
                val item = DuanYuItemRecord()
                item.dyCreateTime = System.currentTimeMillis()
                item.dyUpdateTime = System.currentTimeMillis()
                item.duanYuFangWei = activity.currentZi
                item.duanYuZiName = activity.currentZi
                item.duanYuZiType = activity.currentGroup
                activity.mItemsAdapter.getDataList().add(0, item)
                // 列表数据重新排序
                activity.mItemsAdapter.mDataList.sortWith(ItemSortComparator(1))
                // Right after the insert the list holds at least one item, so this shows the list
                // and hides the empty text.
                activity.mRecyclerViewDuanYuItems
                    .setVisibility(if (activity.mItemsAdapter.getDataList().size == 0) View.GONE else View.VISIBLE)
                activity.mEmptyTv
                    .setVisibility(if (activity.mItemsAdapter.getDataList().size == 0) View.VISIBLE else View.GONE)
                activity.mItemsAdapter.notifyItemInserted(0)
            }
            // The clicked view must be a TextView, or the cast throws.
            3 -> activity.selectZi(0, (v as TextView).getText().toString())
            else -> activity.selectZi(1, (v as TextView).getText().toString())
        }
    }

}
