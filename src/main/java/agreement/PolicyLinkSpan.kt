package agreement

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/** A policy title in the consent text: drawn in [color], a click hands [url] to [showUrlContent]. */
class PolicyLinkSpan(
        private val context: Context,
        private val title: String,
        private val url: String?,
        private val color: Int,
        private val showUrlContent: ((String) -> Unit)?
) : ClickableSpan() {
    override fun onClick(widget: View) {
        url?.let { showUrlContent?.invoke(it) }
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = color
        ds.isUnderlineText = false
    }
}
