package views

import agreement.PolicyLinkSpan
import android.content.Context
import android.text.SpannableString
import android.text.Spannable
import android.view.View
import android.view.ViewManager
import org.jetbrains.anko.internals.AnkoInternals

/** View helpers: Anko's view-manager calls under the name callers use, and the login screen's policy text. */
object ViewHelpers {
    @JvmStatic
    fun addView(manager: ViewManager, view: View) = AnkoInternals.addView(manager, view)

    @JvmStatic
    fun getContext(manager: ViewManager): Context = AnkoInternals.getContext(manager)

    /** The consent line with 《服务条款》 and 《隐私协议》 as links; a click hands (context, title, url) to [open]. */
    @JvmStatic
    fun buildProtocolText(context: Context, open: (Context, String, String) -> Unit): CharSequence {
        val text = "我已阅读并同意《服务条款》和《隐私协议》"
        val ss = SpannableString(text)
        for ((title, url) in listOf("《服务条款》" to "https://compass-app.example/user.html",
                "《隐私协议》" to "https://compass-app.example/privacy_android.html")) {
            val index = text.indexOf(title)
            ss.setSpan(PolicyLinkSpan(context, title, url, context.getColor(android.R.color.holo_blue_light)) { open(context, title, it) },
                index, index + title.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return ss
    }
}
