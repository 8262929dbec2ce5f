/*
 * Runs the membership purchase and activation screen. onCreate binds the views and gives each
 * button a ChargeClickListener with its own index. It fills the seller line and WeChat id from
 * saved preferences, then enqueues a channel request inside the coroutine scope.
 * handleChannelResponse switches between the normal and shop layouts and shows or hides online
 * payment. It also writes the channel name, phone and WeChat id back under the same keys that
 * onCreate reads. requestActiveCode sends a typed code with callback index 1, and showResultTip
 * reports the outcome and re-enables the commit button when a result cannot be confirmed.
 */
package com.jalrotor.user

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.gb.jalrotor.MyApplication
import com.gb.jalrotor.R
import com.gb.jalrotor.net.ChannelInfoResponse
import com.gb.jalrotor.net.ChannelRequest
import com.gb.jalrotor.net.ChargeCodeInfo
import com.gb.jalrotor.net.Net
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.cancelButton
import org.json.JSONObject
import retrofit2.Response
import statusbar.StatusBarHelper
import app.util.DialogPrefsUtil

/**
 * The lateinit views are assigned only in onCreate, so nothing here may touch them before onCreate
 * has run.
 */
class ChargeActivity : AppCompatActivity() {
    //获取当前Context的引用
    lateinit var activity: ChargeActivity
    var timestamp = 0L
    lateinit var chargeInfoLayout: RelativeLayout
    lateinit var chargeGroupLayout: RelativeLayout
    lateinit var splitGroup: View
    lateinit var splitView: View
    lateinit var shopAddressText: TextView
    lateinit var shopCopyButton: Button
    lateinit var helpCopyButton: Button
    lateinit var groupStepText: TextView
    lateinit var noteEdit: EditText
    lateinit var codeEdit: EditText
    lateinit var wechatIdEdit: EditText
    lateinit var payOnlineButton: Button
    lateinit var commitButton: Button
    lateinit var originalPriceText: TextView
    lateinit var nameAndPhoneText:TextView
    lateinit var originalPriceGroupText: TextView

    //页面使用的协程作用域
    val scope = CoroutineScope(com.bumptech.glide.AppUtils.newJob())

    // 静态属性
    companion object {
        const val flagNone = 0

        @JvmStatic
        fun showResultTip(activity: ChargeActivity, msg: String, canSure: Boolean) {
            // When canSure is false, a dialog with only a cancel button is shown and the commit
            // button is reset to "提  交" and enabled again. When it is true, only a short toast
            // appears and the button is left as it is.
            if (!canSure) {
                //显示结果提示弹窗
                val dialog = DialogPrefsUtil.createAlertWithTitle(activity,msg,"提示") {
                    cancelButton { }
                }
                dialog.show()
                activity.commitButton.text = "提  交"
                activity.commitButton.isEnabled=true
            }else{
                val text = msg
                val duration = Toast.LENGTH_SHORT
                val toast = Toast.makeText(activity, text, duration)
                toast.show()
            }
        }
    }
    /**
     * Function objects that add an empty cancel button to an Anko alert builder. They can be
     * passed wherever a builder lambda is expected; CommitAlert2 does the same as CommitAlert1.
     */
    object CommitAlert1 : Function1<AlertBuilder<DialogInterface>, Unit> {
        override fun invoke(alert0: AlertBuilder<DialogInterface>) {
            alert0.cancelButton {
            }
        }
    }
    object CommitAlert2 : Function1<AlertBuilder<DialogInterface>, Unit> {
        override fun invoke(alert1: AlertBuilder<DialogInterface>) {
            alert1.cancelButton {

            }
        }
    }
    //复制文本到剪贴板，并提示打开微信
    fun copyToClipboard(copyStr: String, alertStr: String) {
        //获取剪贴板管理器：
        val clipboardManager = activity.getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        // 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）,其他的还有
        // newHtmlText、newIntent、newRawUri、newUri
        val clipData = ClipData.newPlainText("Label", copyStr)
        // 把数据集设置（复制）到剪贴板
        clipboardManager.setPrimaryClip(clipData)
        // The alert is built with this activity as its context. "取消" only closes it, while "打开微信"
        // tries to launch WeChat.
        val dialog=DialogPrefsUtil.createAlertWithTitle(this, alertStr, "提示") {
                negativeButton("取消") {}
                positiveButton("打开微信") {
                    try {
                        // The launcher activity of the WeChat package is named explicitly. If it
                        // is not installed, startActivity throws ActivityNotFoundException, and
                        // the catch turns that into a toast.
                        val mainIntent = Intent(Intent.ACTION_MAIN)
                        val comp = ComponentName(
                            "com.tencent.mm",
                            "com.tencent.mm.ui.LauncherUI"
                        )

                        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER)
                        // FLAG_ACTIVITY_NEW_TASK starts WeChat in its own task instead of stacking
                        // it on this screen's task.
                        mainIntent.addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK
                        )
                        mainIntent.component = comp
                        startActivity(mainIntent)
                    } catch (e: ActivityNotFoundException) {
                        val text = "检查到您手机没有安装微信，请安装后使用该功能"
                                    val duration = Toast.LENGTH_SHORT
                                    val toast = Toast.makeText(activity, text, duration)
                                    toast.show()
                    }
                }
            }
            dialog.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //获取当前Context的引用
        activity = this@ChargeActivity
        setContentView(R.layout.activity_charge)
        //设置状态栏颜色
        StatusBarHelper.setColor(this, resources.getColor(R.color.blue_status))
        chargeInfoLayout=findViewById(R.id.chargeInfoLayout)
        chargeGroupLayout=findViewById(R.id.chargeGroupLayout)
        splitGroup = findViewById(R.id.group_split_view)
                splitView = findViewById (R.id.split_view)
                shopAddressText= findViewById(R.id.shopAddressText)
                shopCopyButton= findViewById(R.id.shopCopyButton)
                helpCopyButton= findViewById(R.id.helpCopyButton)
                groupStepText= findViewById(R.id.groupStepText)

        noteEdit = findViewById(R.id.noteEdit)
        codeEdit = findViewById(R.id.codeEdit)
        wechatIdEdit = findViewById(R.id.wechatIdEdit)
        commitButton = findViewById(R.id.commitButton)
        // Listener indexes: 0 is commit, 1 paste, 2 online payment, 3 back, and 4 to 7 are the two
        // copy buttons, the shop copy and the help copy.
        commitButton.setOnClickListener(ChargeClickListener(activity,0))
        findViewById<Button>(R.id.pasteButton).setOnClickListener(ChargeClickListener(activity,1))
        payOnlineButton = findViewById(R.id.payOnlineButton)
        //获取渠道名
        var packageInfoName = com.bumptech.glide.AppUtils.getChannel(MyApplication.appHolder.getApp().applicationContext)!!
        // Online payment starts visible only for the "official" channel; handleChannelResponse may
        // later change this from onlinePay.
        if (!TextUtils.equals(packageInfoName, "official")) {
            payOnlineButton.visibility = View.GONE
        }
        payOnlineButton.setOnClickListener(ChargeClickListener(activity,2))
        findViewById<Button>(R.id.commonBack).setOnClickListener(ChargeClickListener(activity,3))
        (findViewById<View>(R.id.commonTitle) as TextView).text = "购买开通会员"
        nameAndPhoneText=findViewById(R.id.nameAndPhoneText)
        originalPriceText = findViewById(R.id.originalPriceText)
        originalPriceGroupText = findViewById(R.id.origin_price_group_textView)
        // Strike-through is added to the paint flags these views already have.
        originalPriceText.paintFlags = originalPriceText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        originalPriceGroupText.paintFlags = originalPriceGroupText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        findViewById<Button>(R.id.copyButton1).setOnClickListener(ChargeClickListener(activity, 4))
        findViewById<Button>(R.id.copyButton2).setOnClickListener(ChargeClickListener(activity, 5))
        shopCopyButton.setOnClickListener(ChargeClickListener(activity, 6))
        helpCopyButton.setOnClickListener(ChargeClickListener(activity, 7))
        // When the key is missing, the saved WeChat id falls back to the default string.
        wechatIdEdit.setText(
            DialogPrefsUtil.getDataPrefs().getString("TAG_CHANNEL_WECHAT", null) ?: "g_ggggg-gg"
        )
        // The seller line is hidden when the saved name is null, empty or "官方", and shown for any
        // other name.
        nameAndPhoneText.visibility =
            if(TextUtils.isEmpty(DialogPrefsUtil.getDataPrefs().getString("TAG_CHANNEL_NAME", null))
                        ||TextUtils.equals(DialogPrefsUtil.getDataPrefs().getString("TAG_CHANNEL_NAME", null), "官方"))
                View.GONE
                        else
                View.VISIBLE
        // The text is set even while the line is hidden. A missing name or phone is interpolated
        // as "null".
        nameAndPhoneText.text = "代售人：${DialogPrefsUtil.getDataPrefs().getString("TAG_CHANNEL_NAME", null)} ${DialogPrefsUtil.getDataPrefs().getString(
            "TAG_CHANNEL_PHONE", null)}"


        scope.launch {
            //获取服务代理对象
            Net.getApiService()
                    //将RequestBody入参
                    .fetchChannel(ChannelRequest(pkg = packageName))
                    //执行异步请求
                    .enqueue(ChargeCallback(activity,0))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        //取消协程作用域
        scope.cancel()
    }

    /**
     * The code is wrapped in ChargeCodeInfo and sent with callback index 1, whereas the channel
     * request uses index 0.
     */
    fun requestActiveCode(code: String) {
        //获取服务代理对象
        Net.getApiService()
                //将RequestBody入参
                .activeCode(ChargeCodeInfo(code))
                //执行异步请求
                .enqueue(ChargeCallback(activity,1))
    }
    fun handleChannelResponse(response: Response<ChannelInfoResponse>) {
        // An unsuccessful response changes nothing on screen or in the preferences.
        if (response.isSuccessful) {
            val obj = response.body()?.data
            // When channel_conf is null or empty, the config block is skipped, but the WeChat id,
            // seller line and preferences are still updated.
            if (!TextUtils.isEmpty(obj?.channel_conf)) {
                // The string must be a JSON object; otherwise JSONObject throws JSONException, and
                // nothing here catches it.
                val channelConf = JSONObject(obj!!.channel_conf)
                val shopName = channelConf.optInt("s", 0)
                // Shop mode needs both "s" equal to 1 and a non-empty "shop". For example,
                // {"s":1,"shop":"X"} shows the group layout and returns. {"s":0,"onlinePay":1}
                // skips that branch and makes the pay button visible.
                if (shopName == 1 && !TextUtils.isEmpty(channelConf.optString("shop", ""))) {
                    try {
                        chargeInfoLayout.visibility = View.GONE
                        shopAddressText.text = channelConf.optString("shop")
                        // Newlines in the string resource are replaced with <br> because
                        // Html.fromHtml does not turn plain newlines into line breaks.
                        groupStepText.text =
                            Html.fromHtml(resources.getString(R.string.text_charge_country_text1).replace("\n", "<br>"))
                        chargeGroupLayout.visibility = View.VISIBLE
                        splitGroup.visibility = View.VISIBLE
                        splitView.visibility = View.GONE
                        return
                    } catch (e: Exception) {
                        Log.e("GBGB", e.localizedMessage?:"error!")
                    }
                }
                //支持在线支付
                if (channelConf.optInt("onlinePay", 0) > 0) {
                    payOnlineButton.visibility = View.VISIBLE
                } else {
                    payOnlineButton.visibility = View.GONE
                }
            }
            // When the response has no WeChat id, the same default string used in onCreate is
            // shown.
            wechatIdEdit.setText(
                obj?.wechat?:"g_ggggg-gg")
            nameAndPhoneText.visibility =
                if(TextUtils.isEmpty(obj?.channelName)||TextUtils.equals(obj?.channelName, "官方"))
                    View.GONE
                else
                    View.VISIBLE
            // Unlike onCreate, this line is separated by two spaces.
            nameAndPhoneText.text = "代售人：${obj?.channelName}  ${obj?.phone}"
            // Each key is written in a separate apply. Passing null for putString removes the key,
            // so the next onCreate falls back to its defaults.
            MyApplication.appHolder.getApp().getSharedPreferences("DATA", Context.MODE_PRIVATE)
                .edit().putString("TAG_CHANNEL_NAME", obj?.channelName).apply()
            MyApplication.appHolder.getApp().getSharedPreferences("DATA", Context.MODE_PRIVATE)
                .edit().putString("TAG_CHANNEL_PHONE", obj?.phone).apply()
            MyApplication.appHolder.getApp().getSharedPreferences("DATA", Context.MODE_PRIVATE)
                .edit().putString("TAG_CHANNEL_WECHAT", obj?.wechat).apply()
        }
    }
}
