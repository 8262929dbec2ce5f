/*
 * Stand-in for the WeChat APP (package com.tencent.mm), a sign-in and payment service that can't be
 * had here. The WeChat SDK itself is the real one: its sendReq starts an intent toward
 * com.tencent.mm; this class takes that intent and answers it as WeChat does, with an intent toward
 * the requesting app's <pkg>.wxapi.WXEntryActivity (pay: WXPayEntryActivity) built by the SDK's own
 * channel (MMessageActV2), so the app's IWXAPI.handleIntent accepts it.
 *   auth  (SendAuth.Req)        -> SendAuth.Resp with a code from AppServer.issueWeChatCode for the same
 *                                  state, or ERR_AUTH_DENIED when [refuse] is set
 *   share (SendMessageToWX.Req) -> SendMessageToWX.Resp ERR_OK
 *   pay   (PayReq)              -> PayResp ERR_USER_CANCEL: never paid
 * Use (Robolectric): shadowOf(packageManager).installPackage(WeChatApp.packageInfo()) (the SDK sends pay
 * requests only when WeChat is installed); after the app's sendReq take the started intent
 * (shadowOf(application).nextStartedActivity), reply = wechat.answer(it), then start the app's entry
 * activity with it: Robolectric.buildActivity(WXEntryActivity::class.java, reply).setup().
 * [lastReq] is the request last answered.
 */
package wechatapp

import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import appserver.AppServer
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp

class WeChatApp(
    private val server: AppServer,
    private val openid: String = "wx-openid-1",
    private val nickname: String = "微信用户"
) {
    /** The user refuses the authorization requests that come while this is set. */
    var refuse = false
    var lastReq: BaseReq? = null
        private set

    /** The reply to [request], or null when it is no SDK request toward WeChat or of another kind. */
    fun answer(request: Intent): Intent? {
        val extras = request.extras
        if (request.component?.packageName != PKG || extras == null) return null
        val appPackage = extras.getString(ConstantsAPI.APP_PACKAGE) ?: return null
        val type = extras.getInt("_wxapi_command_type")
        val (req, resp) = when (type) {
            ConstantsAPI.COMMAND_SENDAUTH -> SendAuth.Req(extras).let { req ->
                req to SendAuth.Resp().apply {
                    state = req.state
                    if (refuse) errCode = BaseResp.ErrCode.ERR_AUTH_DENIED else code = server.issueWeChatCode(openid, nickname)
                }
            }
            ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX -> SendMessageToWX.Req(extras) to SendMessageToWX.Resp()
            ConstantsAPI.COMMAND_PAY_BY_WX -> PayReq().apply { fromBundle(extras) }.let { req ->
                req to PayResp().apply { prepayId = req.prepayId; extData = req.extData; errCode = BaseResp.ErrCode.ERR_USER_CANCEL }
            }
            else -> return null
        }
        lastReq = req
        resp.transaction = req.transaction
        val bundle = Bundle()
        resp.toBundle(bundle)
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
        // WeChat's side of the channel: the sender package is com.tencent.mm; the intent is kept, not started
        var reply: Intent? = null
        val wechat = object : ContextWrapper(null) {
            override fun getPackageName() = PKG
            override fun startActivity(intent: Intent) { reply = intent }
        }
        MMessageActV2.send(wechat, MMessageActV2.Args().apply {
            targetPkgName = appPackage
            targetClassName = appPackage + if (type == ConstantsAPI.COMMAND_PAY_BY_WX) ".wxapi.WXPayEntryActivity" else ".wxapi.WXEntryActivity"
            content = extras.getString(ConstantsAPI.CONTENT)
            this.bundle = bundle
            launchMode = 0
        })
        return reply
    }

    companion object {
        const val PKG = "com.tencent.mm"

        /**
         * WeChat as an installed package, with the pay entry the SDK looks up in its metadata. It is signed
         * with a certificate of its own, not WeChat's: the SDK's signature check refuses it.
         */
        fun packageInfo() = PackageInfo().apply {
            packageName = PKG
            signatures = arrayOf(Signature(PKG.toByteArray()))
            applicationInfo = ApplicationInfo().apply {
                packageName = PKG
                metaData = Bundle().apply {
                    putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", MMessageActV2.MM_MSG_ENTRY_CLASS_NAME)
                }
            }
        }
    }
}
