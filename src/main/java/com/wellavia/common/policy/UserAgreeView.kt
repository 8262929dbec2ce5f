/*
 * A consent panel that inflates a fixed layout and wires its agree and cancel buttons to
 * AgreeButtonListener. setPolicyUrl then builds the notice text and turns the two bracketed policy
 * titles into PolicyLinkSpan links that carry the stored URLs and the caller's showUrlContent
 * callback. setPolicyUrl must run after construction so that contentText exists.
 */
package com.wellavia.common.policy

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView

import com.wellavia.common.R

import agreement.AgreeButtonListener
import agreement.PolicyLinkSpan

/**
 *
 *  用户协议视图
 *
 * */
class UserAgreeView : RelativeLayout {

    private var servicePolicyUrl: String? = null
    private var privatePolicyUrl: String? = null
    private var contentText: TextView? = null
    private var showUrlContent:((String) -> Unit)? = null
    var onBtnClick:((Boolean) -> Unit)? = null

    /**
     * A null context fails here with a NullPointerException.
     */
    constructor(context: Context?) : super(context) {
        initView(context!!)
    }

    private fun initView(context: Context) {
        val myView = LayoutInflater.from(context).inflate(R.layout.common_layout_user_agree, this, true)
        contentText = myView.findViewById(R.id.tv_content)
        val okBtn: TextView? = myView.findViewById(R.id.bt_ok)
        okBtn?.setOnClickListener (AgreeButtonListener(this, 0))
        val cancelBtn: TextView? = myView.findViewById(R.id.bt_cancel)
        cancelBtn?.setOnClickListener (AgreeButtonListener(this, 1))
        val titleTv:TextView? =myView.findViewById(R.id.tv_title)
    }

    /**
     * Calling this again replaces the stored URLs and callback and rebuilds the whole text.
     */
    fun setPolicyUrl(servicePolicyUrl: String, privatePolicyUrl: String,
                     content: String = "1、您在使用我们的产品服务时，将会提供与其功能相关的个人信息（可能涉及账号、位置等信息）。" +
                             "2、您可以对上述信息进行更正、访问、删除等。" +
                             "3、未经您的再次同意，我们不会将上述信息用于您未授权的其他用途或目的。",
    showUrlContent: (String) -> Unit) {
        this.servicePolicyUrl = servicePolicyUrl
        this.privatePolicyUrl = privatePolicyUrl
        this.showUrlContent = showUrlContent
        contentText?.let {
            val context = context
            val contentStr = ("我们非常重视您的个人信息和隐私保护，在您使用前务必审阅《服务条款》和《隐私协议》内的所有条款，上述协议重点内容特向您说明如下："
                    + "\n" + content
                    + " \n 如您同意，请点击同意开始使用中道万年历。")
            val ss = SpannableString(contentStr)
            // The span length of 6 is the character count of "《服务条款》": 《, four characters, 》. Both
            // titles sit in the fixed prefix, so indexOf always finds them there, before any copy
            // inside content.
            var index = contentStr.indexOf("《服务条款》")
            if (index != -1) ss.setSpan(PolicyLinkSpan(context, "《服务条款》", this.servicePolicyUrl, context.getColor(android.R.color.holo_blue_light), this.showUrlContent), index, index + 6,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            index = contentStr.indexOf("《隐私协议》")
            if (index != -1) ss.setSpan(PolicyLinkSpan(context, "《隐私协议》", this.privatePolicyUrl, context.getColor(android.R.color.holo_blue_light), this.showUrlContent), index, index + 6,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            it.text = ss
        }
        // LinkMovementMethod lets taps reach the clickable spans; without it the links render but
        // do nothing.
        contentText?.movementMethod = LinkMovementMethod.getInstance()

    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }
}
