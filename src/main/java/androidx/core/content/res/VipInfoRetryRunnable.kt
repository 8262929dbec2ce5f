package androidx.core.content.res

import android.content.Context
import app.task.VipInfoCallback
import com.gb.jalrotor.net.Net

/** Posted by AppConfig.scheduleRetry: type 1 asks for the VIP info again, [retryCount] retries left. */
class VipInfoRetryRunnable(private val context: Context, private val retryCount: Int, private val type: Int) : Runnable {
    override fun run() {
        if (type == 1) Net.getApiService().getUserInfo().enqueue(VipInfoCallback(context, retryCount, true))
    }
}
