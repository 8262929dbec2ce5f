package com.jalrotor.user

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.Toast
import kotlinx.coroutines.launch
import launcher.ActivityLauncher
import app.util.DialogPrefsUtil
import kotlin.jvm.internal.Ref

/**
 * One listener serves several views. `action` picks the branch, and any value other than 0 to 6
 * copies the help WeChat ID.
 */
class ChargeClickListener(private val chargeActivity: ChargeActivity,private val action: Int): View.OnClickListener{
    override fun onClick(v: View?) {
            when(action){
                0->with(chargeActivity){
                    // The code is wrapped in a `Ref.ObjectRef`, which the commit coroutine reads.
                    val text = Ref.ObjectRef<String>()
                    text.element = codeEdit.text.toString()
                    // A blank or whitespace-only code shows the prompt and returns before `timestamp`
                    // is touched, so it does not start the 10 second wait.
                    if (text.element.isEmpty().or(text.element.trim().isEmpty())){
                        DialogPrefsUtil.createAlertWithTitle(this,
                                "请输入或者粘贴客服提供的兑换码到上方输入框！",
                            "提示",
                            ChargeActivity.CommitAlert1).show()
                        return
                    }
                    // at most one commit every 10 seconds
                    if (System.currentTimeMillis() - timestamp > 10000L) {
                        // `timestamp` is set before the launch, so any tap within 10000 ms of a
                        // started commit shows the too-frequent dialog. For example, taps at 0 s
                        // and 4 s give one commit, and the next can start only after 10 s.
                        timestamp = System.currentTimeMillis()
                        // The button is disabled and relabelled here, and nothing in this listener
                        // re-enables it.
                        commitButton.isEnabled = false
                        commitButton.text = "正在兑换,请稍后..."
                        scope.launch { requestActiveCode(text.element) }
                    } else {
                        DialogPrefsUtil.createAlertWithTitle(this,
                                "点击过于频繁，请10秒后重试！",
                            "提示",
                            ChargeActivity.CommitAlert2).show()
                    }
                }
                1->with(chargeActivity){
                    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                    if (null != clipboard) {
                        if (clipboard.hasPrimaryClip()) {
                            val item: ClipData? = clipboard.primaryClip
                            // An empty clip does nothing. Only a first item with no text shows the
                            // copy prompt.
                            if (item != null && item.itemCount > 0) {
                                val content = clipboard.primaryClip?.getItemAt(0)
                                if (null != content && null != content.text) {
                                    codeEdit.setText(content.text)
                                } else {
                                    Toast.makeText(this, "请先复制兑换码", Toast.LENGTH_SHORT).show()
                                }
                            }
                        }
                    } else {
                        Toast.makeText(this, "无法粘贴，请稍后重试！", Toast.LENGTH_SHORT).show()
                    }
                }
                2->with(chargeActivity){
                    ActivityLauncher.startActivity(this, OnlinePayActivity::class.java, emptyArray())
                    com.bumptech.glide.AppEvents.onEvent("ID_wexin_pay")
                }
                3->with(chargeActivity){
                    finish()
                }
                4->with(chargeActivity){
                    copyToClipboard(wechatIdEdit.text.toString(),"微信号已复制，打开微信，添加好友即可联系购买！")
                }
                // Actions 4 and 5 copy the same field with the same message.
                5->with(chargeActivity){
                    copyToClipboard(wechatIdEdit.text.toString(),"微信号已复制，打开微信，添加好友即可联系购买！")
                }
                6->with(chargeActivity){
                    copyToClipboard(shopAddressText.text.toString(),"链接已复制，请按照说明步骤进行操作！")
                }
                else->with(chargeActivity){
                    copyToClipboard(noteEdit.text.toString(),"微信号已复制，打开微信，添加好友即可联系购买！")
                }
            }

    }
}
