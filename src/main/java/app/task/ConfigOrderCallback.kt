/*
 * Acts as one Retrofit callback for two requests, chosen by mode: 0 handles a configuration
 * response and any other value handles order creation. In config mode the data of a successful
 * body goes to TaskIntentService.applyConfigJson, and a failure is only logged. In order mode the
 * callback field is cast to a one-argument function and called with the order data when code is 0,
 * or with null on each error path, and each failure also shows a tip.
 */
package app.task

import android.text.TextUtils
import android.util.Log
import com.gb.jalrotor.net.ConfigResponse
import com.gb.jalrotor.net.CreateOrderResponse
import com.gb.jalrotor.service.TaskIntentService
import com.gb.jalrotor.utils.TipLauncher
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ConfigOrderCallback<T>(
    val mode: Int,
    val callback: Any
) : Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T>) {
        when (mode) {
            0 -> {
                // A successful response whose body or data is null is ignored without any log.
                if (response.isSuccessful) {
                    (response.body() as ConfigResponse?)?.data?.let { data ->
                        TaskIntentService.applyConfigJson(data)
                    }
                }
            }
            else -> {
                if (response.isSuccessful) {
                    // Only code 0 counts as created; a null body also fails that check and takes
                    // the error branch.
                    val body = response.body() as CreateOrderResponse?
                    if (body?.code == 0) {
                        (callback as ((Any?) -> Unit)).invoke((response.body() as CreateOrderResponse?)?.data)
                    } else {
                        (callback as ((Any?) -> Unit)).invoke(null)
                        val msg = (response.body() as CreateOrderResponse?)?.message
                        // Shows the server message when there is one; a null or empty message
                        // falls back to the local text marked [1], and [2] and [3] mark the other
                        // failure paths.
                        TipLauncher.launch(if (TextUtils.isEmpty(msg)) "订单创建失败[1]" else (response.body() as CreateOrderResponse).message)
                    }
                } else {
                    TipLauncher.launch("订单创建失败[2]")
                    (callback as ((Any?) -> Unit)).invoke(null)
                }
            }
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        when (mode) {
            0 -> Log.e(TaskIntentService.defaultConfig.tagName, "info load fail ${t.message}")
            else -> {
                // Network errors such as a timeout end here with mark [3]; the callback still gets
                // null, as on every failure path.
                TipLauncher.launch("订单创建失败[3]")
                (callback as ((Any?) -> Unit)).invoke(null)
            }
        }
    }
}
