/*
 * Builds the settings screen: it wires each row to a click listener, loads two switch states from
 * the "DATA" preferences, asks the server for a newer app version, and runs the account-deletion
 * flow. Network calls run in the activity's own coroutine scope on the IO dispatcher and switch
 * back to Main for UI work. onDestroy cancels that scope so no pending reply touches a destroyed
 * screen. The two nested builder classes are passed to Anko's alert as init blocks so that dialog
 * buttons can reach the activity's scope, switches and context.
 */
package com.jalrotor.user

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat

import com.gb.jalrotor.MyApplication
import com.gb.jalrotor.R
import com.gb.jalrotor.net.AppVersionRequest
import com.gb.jalrotor.net.Net
import com.gb.jalrotor.utils.SessionUtils
import com.gb.jalrotor.utils.DivinationTables
import com.gb.jalrotor.view.UpdateTip

import app.event.EventBus
import statusbar.StatusBarHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.alert
import org.jetbrains.anko.customView
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.startActivity

class SettingActivity : AppCompatActivity() {

    companion object {
        private val TAG = SettingActivity::class.java.simpleName
    }

    /**
     * Set to this in onCreate, so lambdas whose receiver is a coroutine scope or an alert builder
     * can still use the activity as a Context.
     */
    lateinit var mCtx: SettingActivity

    /**
     * Has no dispatcher of its own, so launch starts on Dispatchers.Default. Every UI step
     * therefore moves explicitly to Dispatchers.Main.
     */
    val scope = CoroutineScope(Job())

    /**
     * Holds the version-check waiting dialog so that the reply handler and onDestroy can close it.
     */
    var dialog: AlertDialog? = null

    var state: Int = 0

    lateinit var switchDuanyu: SwitchCompat

    lateinit var switchSpeakDuanyu: SwitchCompat

    lateinit var mTitle: TextView

    lateinit var versionTv: TextView

    /**
     * Becomes true only after both switches have their stored values. The listeners are attached
     * first, so setting isChecked while loading runs them while this is still false.
     */
    var initialized: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mCtx = this
        setContentView(R.layout.activity_setting)
        StatusBarHelper.setColor(this, resources.getColor(R.color.colorPrimary))
        findViewById<Button>(R.id.tv_back).setOnClickListener(SettingClickListener(this, 0))
        mTitle = findViewById(R.id.tv_title)
        mTitle.text = "设置"
        mTitle.setOnClickListener(SettingClickListener(this, 3))
        switchDuanyu = findViewById(R.id.setting_switch_duanyu)
        switchDuanyu.setOnCheckedChangeListener(DuanYuSwitchListener())
        switchSpeakDuanyu = findViewById(R.id.setting_switch_auto_speak)
        switchSpeakDuanyu.setOnCheckedChangeListener(AutoSpeakCheckListener(this))
        findViewById<RelativeLayout>(R.id.setting_item_login_out).setOnClickListener(SettingClickListener(this, 4))
        findViewById<RelativeLayout>(R.id.setting_logoff).setOnClickListener(SettingClickListener(this, 5))
        findViewById<RelativeLayout>(R.id.setting_userservice).setOnClickListener(SettingClickListener(this, 6))
        findViewById<RelativeLayout>(R.id.setting_userprivacy).setOnClickListener(SettingClickListener(this, 7))
        findViewById<RelativeLayout>(R.id.setting_userthirdparty).setOnClickListener(SettingClickListener(this, 8))
        findViewById<RelativeLayout>(R.id.setting_chehuishouquan).setOnClickListener(SettingClickListener(this, 9))
        findViewById<RelativeLayout>(R.id.setting_change_lp).setOnClickListener(SettingClickListener(this, 1))
        findViewById<RelativeLayout>(R.id.setting_item_version_name_rl).setOnClickListener(SettingClickListener(this, 2))
        versionTv = findViewById(R.id.setting_item_version_name_tv)

        // Both switches default to false when the key has never been written.
        switchDuanyu.isChecked  = MyApplication.instance.getSharedPreferences("DATA", Context.MODE_PRIVATE).getBoolean("TAG_IS_SHOW_DUANYU", false)

        switchSpeakDuanyu.isChecked = MyApplication.instance.getSharedPreferences("DATA", Context.MODE_PRIVATE).getBoolean("TAG_AUTO_SPEAK_DUANYU", false)

        versionTv.text = "2.3.0"

        initialized = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any version check or logoff request still in flight before its Main step can run
        // against this activity.
        scope.cancel()
        dialog?.dismiss()
    }

    // Shows a waiting dialog, then asks the server whether a newer version exists.
    fun checkVerison() {
        // The custom view from view_check_version is the dialog's whole content. show() returns a
        // DialogInterface, so it is cast to keep dismiss and cancel available on the field.
        dialog = alert {
            customView {
                AnkoInternals.addView(this, LayoutInflater.from(AnkoInternals.getContext(this)).inflate(R.layout.view_check_version, null, false))
            }
        }.show() as AlertDialog

        scope.launch {
            // Any exception, such as a network failure, becomes a null response, so it takes the
            // same path as a non-2xx reply.
            val r = withContext(Dispatchers.IO) {
                try {
                    val request = AppVersionRequest(2300, "com.gb.jalrotor")
                    Net.getApiService().fetchVersion(request).execute()
                } catch (e: Exception) {
                    null
                }
            }

            // The suffix on each failure toast tells the cases apart: [2] means no response or a
            // non-success HTTP status, [1] a success with an empty body, and [0] a body whose code
            // is not 0.
            withContext(Dispatchers.Main) {
                // The waiting dialog is closed before any outcome is shown, on every path.
                dialog?.cancel()
                if (r?.isSuccessful == true) {
                    r.body()?.apply {
                        if (code == 0) {
                            val appVersionInfo = data
                            // A reply with code 0 counts as a new version only when data is
                            // present and its url is non-empty. Otherwise it reports that there is
                            // no new version.
                            if (appVersionInfo != null && !TextUtils.isEmpty(appVersionInfo.url)) {
                                versionTv.text = "发现新版本：${appVersionInfo.v}"
                                versionTv.setTextColor(mCtx.resources.getColor(R.color.wxing))
                                // This cannot be null here, because the check above rejects a null
                                // url.
                                val url = appVersionInfo.url!!
                                val md5 = appVersionInfo.md5 ?: ""
                                val size = appVersionInfo.size ?: 8
                                // This is a fallback when the server omits v: the current
                                // milliseconds modulo 100000, which gives a value from 0 to 99999.
                                // For example, a time ending in ...1234567 gives 34567.
                                val v = appVersionInfo.v ?: (System.currentTimeMillis() % 100000).toInt()
                                val desc = appVersionInfo.desc
                                // The last argument is true for any isForce other than 0.
                                val show = UpdateTip(url, md5, size, v, desc, appVersionInfo.isForce != 0)
                                show.show(supportFragmentManager, "updatetip")
                            } else {
                                Toast.makeText(mCtx, "无新版本", Toast.LENGTH_LONG).show()
                            }
                        } else {
                            Toast.makeText(mCtx, "检测异常，请稍后重试[0]", Toast.LENGTH_LONG).show()
                        }
                    } ?: Toast.makeText(mCtx, "检测异常，请稍后重试[1]", Toast.LENGTH_LONG).show()
                } else {
                    Toast.makeText(mCtx, "检测异常，请稍后重试[2]", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    // Deleting the account asks twice before the request is sent.
    fun logoff() {
        val dialog = alert {
            positiveButton("我要注销") {
                // The second confirmation is built by LogoffDialogInit. It opens only after the
                // user confirms the first dialog.
                val dialog1 = alert("注销后账号数据无法找回，是否确定注销该账号？", "账号注销再次确认", LogoffDialogInit(this@SettingActivity))
                dialog1.show()
            }
            negativeButton("取消") {}
        }
        dialog.show()
    }

    /**
     * A builder block for the confirm dialog: "我确定注销" asks the server to delete the account,
     * then clears the login and opens LoginActivity; "取消" does nothing.
     */
    class LogoffDialogInit(private val activity: SettingActivity) : (AlertBuilder<*>) -> Unit {
        /**
         * with(activity) lets scope and startActivity resolve against the activity, and this@with
         * gives the Toast its Context.
         */
        override fun invoke(p1: AlertBuilder<*>) = with(activity) {
            p1.apply {
                    positiveButton("我确定注销") {
                        // The request runs on IO and returns null on any exception, so failures
                        // reach the same toast as an error reply.
                        scope.launch {
                            val r = withContext(Dispatchers.IO) {
                                try {
                                    Net.getApiService().logoff().execute()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    null
                                }
                            }

                            withContext(Dispatchers.Main) {
                                // Anything but a body with code 0 shows the failure toast.
                                if (r?.isSuccessful == true) {
                                    r.body()?.apply {
                                        if (code == 0) {
                                            DivinationTables.vipInfo
                                            // The stored login is cleared before LoginActivity
                                            // starts, so the next screen sees a logged-out
                                            // session.
                                            SessionUtils.clearLogin()
                                            startActivity<LoginActivity>()
                                        } else {
                                            Toast.makeText(this@with, "注销失败，请稍后重试或联系客服解决！", Toast.LENGTH_LONG).show()
                                        }
                                    } ?: Toast.makeText(this@with, "注销失败，请稍后重试或联系客服解决！", Toast.LENGTH_LONG).show()
                                } else {
                                    Toast.makeText(this@with, "注销失败，请稍后重试或联系客服解决！", Toast.LENGTH_LONG).show()
                                }
                            }
                        }
                    }
                    negativeButton("取消") {}
            }
            // The function type requires Unit, but with would otherwise return the builder
            // produced by apply.
            Unit
        }
    }

    /**
     * An init block for the auto-speak notice. Confirming it saves the auto-speak preference as
     * true and dispatches event 13, while declining it turns the auto-speak switch back off.
     */
    class AutoSpeakAlert(private val activity: SettingActivity) : (AlertBuilder<*>) -> Unit {
        override fun invoke(p1: AlertBuilder<*>) {
            p1.apply {
                title = "温馨提示"
                message = "若无法自动朗读，请在手机设置中开启文字转语音功能。若仍有问题，请联系客服。"
                positiveButton(android.R.string.yes) {
                    MyApplication.instance.getSharedPreferences("DATA", Context.MODE_PRIVATE).edit().apply {
                        putBoolean("TAG_AUTO_SPEAK_DUANYU", true)
                        // apply() writes the preference to disk asynchronously, but the in-memory
                        // value is already updated when the event is dispatched on the next line.
                        apply()
                    }

                    EventBus.dispatch(13)
                }
                negativeButton(android.R.string.no) {
                    // This resets only the switch and leaves the stored preference unchanged.
                    activity.switchSpeakDuanyu.isChecked = false
                }
            }
        }

    }
}
