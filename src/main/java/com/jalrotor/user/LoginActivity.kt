/*
 * Runs a WeChat login screen: login() requires the protocol checkbox, shows a loading dialog,
 * checks the network and sends a SendAuth request carrying a fresh random state. On return,
 * onResume reads the result code, state and authorization code from the "DATA" preferences, and
 * only a zero code with a matching state launches a coroutine that requests a token and hands the
 * response to LoginCallback. The loginPending flag tells onResume whether a return follows a login
 * attempt, so the dialog can be closed when authorization did not succeed. onCreate registers the
 * finish listener; onDestroy unregisters it and cancels the coroutine scope.
 */
package com.jalrotor.user

import apk.ApkLibraryHelper
import app.util.DialogPrefsUtil
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.gb.jalrotor.MyApplication
import com.gb.jalrotor.R
import com.gb.jalrotor.net.Net
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import app.event.EventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import network.NetworkUtils
import statusbar.StatusBarHelper
import views.ViewHelpers
import java.security.SecureRandom
import kotlin.system.exitProcess

class LoginActivity : AppCompatActivity() {
    /**
     * Cancelled in onDestroy, so coroutines launched from onResume end with the screen.
     */
    private val scope = CoroutineScope(com.bumptech.glide.AppUtils.newJob())//协同执行网络请求
    // Closes this screen on event 12; registered in onCreate, unregistered in onDestroy.
    private val finishListener = LoginFinishListener(this)
    lateinit var mCtx: LoginActivity
    lateinit var api: IWXAPI
    lateinit var mTitle: TextView
    lateinit var txtUserProtocol: TextView

    //勾选用户协议的checkBox
    lateinit var checkProtocol: CheckBox

    //发起微信授权时携带的state，用于校验授权返回结果
    private var wxState = newWxState()

    //生成随机的state字符串
    private fun newWxState(): String {
        // Sixteen random bytes become 32 lowercase hex characters, two per byte, e.g. byte -1
        // gives "ff" and byte 10 gives "0a".
        val bytes = ByteArray(16)
        SecureRandom().nextBytes(bytes)
        return bytes.joinToString("") { "%02x".format(it) }
    }

    //保存加载对话框
    var loadingDialog: AlertDialog? = null

    //保存用户点击了登录按钮，在onResume()中判断当用户从微信授权返回后是否为用户登录行为而不是再次从其他操作进入onResume()
    var loginPending = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mCtx = this@LoginActivity
        loginPending = false
        setContentView(R.layout.activity_login)
        StatusBarHelper.setStatusBarColor(this, resources.getColor(R.color.font_red))
        // Created here because login() calls api.sendReq and needs this instance ready.
        api = WXAPIFactory.createWXAPI(mCtx, "YOUR_WECHAT_APP_ID", false)
        checkProtocol = findViewById(R.id.login_protocol_checkbox)
        findViewById<LinearLayout>(R.id.login_wx_layout).setOnClickListener(LoginClickListener(this, 0))
        findViewById<LinearLayout>(R.id.login_by_phone_layout)
            .setOnClickListener(LoginClickListener(this, 1))
        findViewById<Button>(R.id.login_btn_to_login).setOnClickListener(LoginClickListener(this, 2))
        mTitle = findViewById(R.id.nav_title)
        findViewById<TextView>(R.id.nav_back)
            .setOnClickListener(LoginClickListener(this, 3))
        mTitle.text = "用户登录"
        txtUserProtocol = findViewById(R.id.activity_login_protocol)
        // The link callback ignores ctx and title and opens url in whatever app can view it.
        txtUserProtocol.text =
            ViewHelpers.buildProtocolText(this) { ctx, title, url ->
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                this@LoginActivity.startActivity(intent)
            }
        // Without LinkMovementMethod the clickable spans in the protocol text would not react to
        // taps.
        txtUserProtocol.movementMethod = LinkMovementMethod.getInstance()
        //注册事件监听
        EventBus.register(finishListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.unregister(finishListener)
        scope.cancel()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // After the default back handling, the whole process ends, so leaving this screen closes
        // the app.
        exitProcess(0)
    }

    //从微信授权返回后在此校验授权结果
    override fun onResume() {
        super.onResume()
        //读取微信授权返回时保存的错误码和状态
        val prefs = MyApplication.instance.getSharedPreferences("DATA", 0)
        // The default 999 is non-zero, so a missing result counts as not successful.
        val wxError = prefs.getInt("TAG_WX_LOGIN_RET_CODE", 999)
        val wxState = prefs.getString("TAG_WX_LOGIN_STATE", "")

        //授权成功且state一致时，开启协程用授权码获取token
        if (wxError == 0 && TextUtils.equals(this.wxState, wxState)) {
            scope.launch {
                Net.apiService.getToken(
                    "YOUR_WECHAT_APP_ID",
                    MyApplication.instance.getSharedPreferences("DATA", 0).getString("TAG_WX_LOGIN_CODE", "")!!
                ).enqueue(LoginCallback(this@LoginActivity, 1))
            }
        } else {
            // Returns without a valid result, such as a cancelled authorization, close the dialog
            // only when a login was started, so ordinary resumes change nothing.
            if (loginPending) {
                loginPending = false
                loadingDialog?.dismiss()
            }
        }
    }

    fun login() {
        // Agreeing checks the box and calls login() again, which then passes this check;
        // disagreeing only closes the prompt.
        if (!checkProtocol.isChecked) {
            val builder = DialogPrefsUtil.createAlertWithTitle(
                this,
                "登录需要您勾选同意《服务条款》和《隐私协议》", "提示"
            ) {
                positiveButton("同意") {
                    checkProtocol.isChecked = true
                    login()
                }
                negativeButton("不同意") {

                }
            }
            builder.show()
            return
        }
        //提供加载对话框的设置
        loginPending = true
        val builder = DialogPrefsUtil.createDialog(mCtx) {
            DialogPrefsUtil.setCustomView(this) {
                ViewHelpers.addView(
                    this,
                    LayoutInflater.from(ViewHelpers.getContext(this)).inflate(R.layout.loading_dialog, null, false)
                )
            }
        }
        // Not cancelable, so it stays until onResume, onLoginFailed or the network check below
        // dismisses it.
        builder.isCancelable = false
        loadingDialog = builder.show()
        //以下是检查网络连接是否合法的内容
        if (!NetworkUtils.isNetworkAvailable(mCtx)) {
            Toast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show()
            loadingDialog?.dismiss()
            return
        }
        // Must be assigned before sendReq, because onResume compares the returned state against
        // this field.
        wxState = newWxState()
        val req = SendAuth.Req()
        //授权读取用户信息
        req.scope = "snsapi_userinfo"
        //自定義信息，可填可不填，會在回调onResp()方法中的baseResp.state等同
        req.state = wxState
        //向微信发送请求
        api.sendReq(req)
    }

    companion object {
        val TAG: String = LoginActivity::class.java.simpleName

        /** What the login callbacks log under: the tag of this screen. */
        val config = ApkLibraryHelper(11)

        //登录失败时在主线程关闭加载对话框并提示用户
        fun onLoginFailed(activity: LoginActivity) {
            // runOnUiThread lets a callback on any thread call this; the safe call skips dismissal
            // when no dialog was shown.
            activity.runOnUiThread {
                activity.loadingDialog?.dismiss()
                Toast.makeText(activity, "登录失败,请稍后重试！", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
