/*
 * Binds DuanYuRecord rows with a default checkbox, edit and delete buttons, a display name and an
 * update time. Every click goes through a DuanYuVhClickListener built around the row's holder and
 * record. The option listener must be registered before rows are created, because each holder
 * copies it once in onCreateViewHolder. Both the name and the time are normalized during bind, and
 * dataList is never changed here.
 */
package com.gb.jalrotor.duanyu

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gb.jalrotor.R
import com.gb.jalrotor.dao.record.DuanYuRecord
import com.gb.jalrotor.utils.DuanYuDataLoader
import java.text.SimpleDateFormat
import java.util.Date

/**
 * @function 「断语」列表的适配器
 */


class DuanYuListAdapter(var context: Context?, var dataList: MutableList<DuanYuRecord>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This is copied into each holder when the holder is created, so setting it later does not
     * reach holders that already exist.
     */
    var itemOptListener: OnDuanYuOptSelectedListener? = null

    override fun getItemCount() = dataList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as DuanYuVH
        //断语记录
        val duanYuRecord = dataList[position]

        //处理点击事件
        val listener = DuanYuVhClickListener(duanYuRecord,holder)
        val  holderEditListener = DuanYuVhClickListener(holder,duanYuRecord,1)
        val  holderDeleteListener = DuanYuVhClickListener(holder,duanYuRecord,2)
        holder.checkBox.setOnClickListener(listener)
        holder.editButton.setOnClickListener(holderEditListener)
        holder.deleteButton.setOnClickListener(holderDeleteListener)

        //是否为默认
        val isChecked = DuanYuDataLoader.isDefaultDuanYu(duanYuRecord.id)
        // The checked state is read again on every bind, so notifyDataSetChanged after a default
        // change updates every box.
        holder.checkBox.isChecked = isChecked

        //根据具体情况显示名称
        val name = duanYuRecord.dyName
        val rightName: String
        // Each of three name pairs collapses to one shared display name. For example, a record
        // named "其他断语(系统默认)" shows as "传统三元断语（系统）". Any other name is shown as it is.
        rightName =
            if (TextUtils.equals(name, "陈氏风水断语(系统默认)")
                || TextUtils.equals(name, "陈氏断语-老版（系统）")
            ) {
                "陈氏断语-老版（系统）"
            } else if (TextUtils.equals(name, "其他断语(系统默认)")
                || TextUtils.equals(name, "传统三元断语（系统）")
            ) {
                "传统三元断语（系统）"
            } else if (TextUtils.equals(name, "陈氏风水断语（2022年）")
                || TextUtils.equals(name, "陈氏断语-新版（系统）")
            ) {
                "陈氏断语-新版（系统）"
            } else {
                // A null name shows as an empty title.
                name ?: ""
            }

        holder.titleView.text = rightName

        //更新时间
        var time = duanYuRecord.dyUpdateTime
            // An update time of exactly 1, 2 or 3 is replaced by the create time. Any other value
            // is used as it is.
            time = when (duanYuRecord.dyUpdateTime) {
                1L -> duanYuRecord.dyCreateTime
                2L -> duanYuRecord.dyCreateTime
                3L -> duanYuRecord.dyCreateTime
                else -> duanYuRecord.dyUpdateTime
            }

        // If the chosen time is null, the current time is shown instead.
        time = time ?: System.currentTimeMillis()
        // The pattern gives a 14-digit stamp with no separators, running from the year down to the
        // seconds.
        val dateFormat = SimpleDateFormat("yyyyMMddHHmmss")
        val dateString = dateFormat.format(Date(time))
        val timeTxt = "更新于：$dateString"
        holder.timeView.text = timeTxt
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_duanyu,parent,false)
        // This takes the listener that is current when the holder is made.
        val listener = itemOptListener
        val holder = DuanYuVH(view)
        holder.listener = listener
        holder.apply {
            titleView = view.findViewById(R.id.id_tv_title)
            timeView = view.findViewById(R.id.id_tv_time)
            checkBox = view.findViewById(R.id.id_cb_checked)
            editButton = view.findViewById(R.id.id_btn_modify)
            deleteButton = view.findViewById(R.id.id_btn_delete)
        }
        return holder
    }

    fun setOnItemClickListener(onItemOptListener: OnDuanYuOptSelectedListener){
        itemOptListener = onItemOptListener
    }
    class DuanYuVH(view: View) : RecyclerView.ViewHolder(view) {
        var listener: OnDuanYuOptSelectedListener? = null
        lateinit var titleView: TextView
        lateinit var timeView: TextView
        lateinit var checkBox: CheckBox
        lateinit var editButton: Button
        lateinit var deleteButton: Button
        companion object{
            const val DEFAULT_VALUE = 0
        }
    }
}
