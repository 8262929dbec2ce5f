/*
 * Acts as the WeChat OpenSDK callback screen. onCreate builds an IWXAPI and passes the launching
 * intent to handleIntent, which calls back onReq or onResp on this activity, and onNewIntent does
 * the same for a reused instance. Responses become short status toasts, with the OK case kept
 * silent, plus detail toasts for some response types. A login response stores its result code in
 * shared preferences, and on success also the code and state. Both callbacks end by finishing the
 * activity, so it never stays on screen after a callback.
 */
package com.gb.jalrotor.wxapi

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast

import com.gb.jalrotor.MyApplication
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import app.util.DialogPrefsUtil

class WXEntryActivity : Activity (),  IWXAPIEventHandler {

    /**
     * Assigned in onCreate; onNewIntent relies on onCreate having run first, or this lateinit
     * access throws.
     */
    private lateinit var api: IWXAPI


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        try {
            // An exception thrown while dispatching is only printed here.
            api.handleIntent(intent, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return the newest intent before it is dispatched.
        setIntent(intent)
        api.handleIntent(intent, this)
    }


    /**
     * Only these two request types show a toast, but any request finishes the activity.
     */
    override fun onReq(req: BaseReq) {
        when (req.type) {
            ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX -> {
                Toast.makeText(this, "goToGetMsg, type=" + req.type, Toast.LENGTH_SHORT).show()
            }
            ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX -> {
                Toast.makeText(this, "goToShowMsg, type=" + req.type, Toast.LENGTH_SHORT).show()
            }
        }
        finish()
    }



    override fun onResp(resp: BaseResp) {
        // Maps the error code to a message for the toast below. For example, ERR_USER_CANCEL gives
        // "发送取消" and is shown, while ERR_OK gives "发送成功" and is suppressed.
        val result: String = when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> "发送成功"
            BaseResp.ErrCode.ERR_USER_CANCEL -> "发送取消"
            BaseResp.ErrCode.ERR_AUTH_DENIED -> "发送被拒绝"
            BaseResp.ErrCode.ERR_UNSUPPORT -> "不支持错误"
            else -> "发送返回"
        }
        if (!TextUtils.equals("发送成功", result)) {
            Toast.makeText(this, result, Toast.LENGTH_SHORT).show()
        }
        // These checks are independent ifs, so the status toast above and one detail toast can
        // both appear. Each cast relies on resp.type matching the response class.
        if (resp.type == ConstantsAPI.COMMAND_SUBSCRIBE_MESSAGE) {
            val subscribeMsgResp = resp as SubscribeMessage.Resp
            val text =
                String.format("openid=%s\ntemplate_id=%s\nscene=%d\naction=%s\nreserved=%s", subscribeMsgResp.openId, subscribeMsgResp.templateID, subscribeMsgResp.scene, subscribeMsgResp.action, subscribeMsgResp.reserved)
            Toast.makeText(this, text, Toast.LENGTH_LONG).show()
        }
        if (resp.type == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            val launchMiniProgramResp = resp as WXLaunchMiniProgram.Resp
            val text =
                "openid=" + launchMiniProgramResp.openId + "\nextMsg=" + launchMiniProgramResp.extMsg + "\nerrStr=" + launchMiniProgramResp.errStr
            Toast.makeText(this, text, Toast.LENGTH_LONG).show()
        }
        if (resp.type == ConstantsAPI.COMMAND_OPEN_BUSINESS_VIEW) {
            val businessViewResp = resp as WXOpenBusinessView.Resp
            val text =
                "openid=" + businessViewResp.openId + "\nextMsg=" + businessViewResp.extMsg + "\nerrStr=" + businessViewResp.errStr + "\nbusinessType=" + businessViewResp.businessType
            Toast.makeText(this, text, Toast.LENGTH_LONG).show()
        }
        if (resp.type == ConstantsAPI.COMMAND_OPEN_BUSINESS_WEBVIEW) {
            val webviewResp = resp as WXOpenBusinessWebview.Resp
            val text =
                String.format("businessType=%d\nresultInfo=%s\nret=%d", webviewResp.businessType, webviewResp.resultInfo, webviewResp.errCode)
            Toast.makeText(this, text, Toast.LENGTH_LONG).show()
        }
        // Login responses store their outcome, and the two branches write it through different
        // preference accessors.
        if (resp.type == ConstantsAPI.COMMAND_SENDAUTH) {
            val authResp = resp as SendAuth.Resp
            if (authResp.errCode == BaseResp.ErrCode.ERR_OK) {
                val code = authResp.code
                val state = authResp.state
                // Each value gets its own edit and apply; apply writes asynchronously, so other
                // code reading the values right away sees the in-memory state.
                DialogPrefsUtil.getPreferences().edit().putInt("TAG_WX_LOGIN_RET_CODE", 0).apply()
                DialogPrefsUtil.getPreferences().edit().putString("TAG_WX_LOGIN_CODE", code).apply()
                DialogPrefsUtil.getPreferences().edit().putString("TAG_WX_LOGIN_STATE", state).apply()
            } else {
                val preferences = MyApplication.getInstance().getSharedPreferences("DATA", Context.MODE_PRIVATE)
                preferences.edit().putInt("TAG_WX_LOGIN_RET_CODE", authResp.errCode).apply()
                // Any error other than cancel or denial is reported as a network failure.
                val text = when (authResp.errCode) {
                    BaseResp.ErrCode.ERR_USER_CANCEL -> "取消登录"
                    BaseResp.ErrCode.ERR_AUTH_DENIED -> "拒绝登录"
                    else -> "登录失败，请检查网络！"
                }
                Toast.makeText(this, text, Toast.LENGTH_LONG).show()
            }
        }
        // Finishes after every response, whatever its type or outcome.
        finish()
    }


}
