/*
 * Reports a consent-view button click through onBtnClick: true when which is 0, false for any
 * other index.
 */
package agreement

import android.view.View
import com.wellavia.common.policy.UserAgreeView

/** The consent view's buttons: 0 agree, 1 decline. */
class AgreeButtonListener(private val view: UserAgreeView, private val which: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        view.onBtnClick?.invoke(which == 0)
    }
}
