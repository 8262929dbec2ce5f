/*
 * Acts on an option code chosen in a list row: 0 sets the record as the default, 1 opens it for
 * editing, and 2 asks for confirmation before deleting. For two specific record names, options 0
 * and 1 are first gated on the session's VIP info. If that info is missing or its lt value is not
 * positive, an event is logged, a tip is shown and nothing else happens. Setting a default stores
 * the record id in preferences first, then dispatches an event, refreshes the activity's adapter
 * and logs the change. Codes other than 0, 1 and 2 are ignored.
 */
package com.gb.jalrotor.duanyu

import android.content.Context
import androidx.core.content.edit
import com.gb.jalrotor.MyApplication
import com.gb.jalrotor.R
import com.gb.jalrotor.dao.record.DuanYuRecord
import com.gb.jalrotor.utils.DivinationTables
import com.gb.jalrotor.utils.DuanYuDataLoader
import com.gb.jalrotor.utils.SessionUtils
import app.util.DialogPrefsUtil
import launcher.ActivityLauncher
import app.event.EventBus

/**
 *@function 处理条目选择相关
 */
class DuanYuOptListener(val activity: DuanYuActivity) : OnDuanYuOptSelectedListener {
    override fun onOptSelected(option: Int, record: DuanYuRecord) {
        val duanYuActivity = activity
        when (option) {
            0 -> {
                //判断是否需要vip
                if (record.dyName == "陈氏风水断语（2022年）" ||
                    record.dyName == "陈氏断语-新版（系统）"
                ) {
                    val vipInfo = DivinationTables.vipInfo
                    // Because let is inline, this return leaves onOptSelected itself, so the
                    // default is not changed.
                    val vipInfo2 = SessionUtils.vipInfo ?: let {
                        //不是vip会员，显示提示
                        com.bumptech.glide.AppEvents.onEvent("ID_DUANYU_HF_2022")
                        duanYuActivity.showVipTip()
                        return
                    }
                    //授信,vip可能已经过期
                    if (vipInfo2.lt <= 0) {
                        com.bumptech.glide.AppEvents.onEvent("ID_DUANYU_HF_2022")
                        duanYuActivity.showVipTip()
                        return
                    }
                }

                //更改默认使用的断语
                val sharedPreferences = MyApplication.getContext().getSharedPreferences("DATA", Context.MODE_PRIVATE)
                // The core-ktx edit block applies the change asynchronously by default.
                sharedPreferences.edit {
                    putLong("DEFAULT_DUANYU_ID", record.id)
                }
                // This is dispatched only after the new id has been handed to the preferences
                // editor.
                EventBus.dispatch(3)
                //刷新
                duanYuActivity.mAdapter.notifyDataSetChanged()
                //上报事件-更改断语
                com.bumptech.glide.AppEvents.onEvent("ID_CHANGE_DUANYU")
            }

            // The VIP gate is a copy of the one in option 0. Any change to the gate must be made
            // in both places.
            1 -> {
                //判断是否需要vip
                if (record.dyName == "陈氏风水断语（2022年）" ||
                    record.dyName == "陈氏断语-新版（系统）"
                ) {
                    val vipInfo = DivinationTables.vipInfo
                    val vipInfo2 = SessionUtils.vipInfo ?: let {
                        //不是vip会员，显示提示
                        com.bumptech.glide.AppEvents.onEvent("ID_DUANYU_HF_2022")
                        duanYuActivity.showVipTip()
                        return
                    }
                    //授信,vip可能已经过期
                    if (vipInfo2.lt <= 0) {
                        com.bumptech.glide.AppEvents.onEvent("ID_DUANYU_HF_2022")
                        duanYuActivity.showVipTip()
                        return
                    }
                }
                //编辑断语
                ActivityLauncher.start(
                    activity, DuanYuDetailActivity::class.java,
                    "extra_duanyu_record" to record
                )
                //上报事件-编辑断语
                com.bumptech.glide.AppEvents.onEvent("ID_MODIFY_DUANYU")
            }

            2 -> {
                //删除断语
                if (DuanYuDataLoader.isDefaultDuanYu(record.id)) {
                    // For the current default record, only an alert is shown, and its setup object
                    // receives no record.
                    DialogPrefsUtil.createAlertWithTitle(
                        activity,
                        activity.getString(R.string.text_duanyu_delete_system),
                        activity.getString(R.string.text_ok),
                        DuanYuOptRecordAlertSetup
                    ).show()
                } else {
                    // Any other record is passed to DuanYuOptRecordAlert along with the activity.
                    val content = activity.getString(R.string.text_duanyu_delete_user)
                    val title = activity.getString(R.string.text_ok)
                    DialogPrefsUtil.createAlertWithTitle(activity, content, title,
                        DuanYuOptRecordAlert(activity,record)
                    ).show()
                }
            }
            else -> {}
        }
    }

}
