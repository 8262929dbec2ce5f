// Stand-in for Anko (org.jetbrains.anko): the view manager a custom-view block adds its one view to.
package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager

class AnkoContextImpl<T>(val ctx: Context, val owner: T) : ViewManager {
    /** The view the block added; null until then. */
    var view: View? = null
        private set

    override fun addView(view: View?, params: ViewGroup.LayoutParams?) {
        if (view == null) return
        check(this.view == null) { "View is already set: ${this.view}" }
        this.view = view
    }

    override fun updateViewLayout(view: View?, params: ViewGroup.LayoutParams?) =
        throw UnsupportedOperationException()

    override fun removeView(view: View?) = throw UnsupportedOperationException()
}
