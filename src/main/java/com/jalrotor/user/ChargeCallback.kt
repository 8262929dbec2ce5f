/*
 * Retrofit callback for ChargeActivity that serves two requests, chosen by action: 0 is the
 * channel-info load, and any other value is the redeem-code commit. For action 0, failures are
 * only logged, and each response goes to handleChannelResponse in the activity's scope. For the
 * commit, the outcome is shown by posting an ActionRunnable to the UI thread. A successful commit
 * also reloads user info and finishes the activity.
 */
package com.jalrotor.user

import android.text.TextUtils
import android.util.Log
import com.gb.jalrotor.net.ChannelInfoResponse
import com.gb.jalrotor.net.InitObjResponse
import com.gb.jalrotor.service.TaskIntentService
import apk.ApkLibraryHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.task.ActionRunnable
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChargeCallback<T>(private val chargeActivity: ChargeActivity, private val action: Int): Callback<T> {
    override fun onFailure(call: Call<T>, t: Throwable) {
        when(action){
            0->with(chargeActivity){
                Log.e(TaskIntentService.defaultConfig.tagName, "info load fail " + t.message)
            }
            else->with(chargeActivity){
                // A transport failure posts the retry message with false, the same flag the other
                // failure paths use; only the success path passes true.
                runOnUiThread(ActionRunnable(this, "兑换失败-1，请稍后重试！", false))
            }
        }

    }
    override fun onResponse(call: Call<T>, response: Response<T>) {
        when(action){
            0->with(chargeActivity){
                // The cast is unchecked, and every response reaches handleChannelResponse on
                // Dispatchers.Main whatever its status code, so the log line below can run before
                // that coroutine.
                scope.launch(Dispatchers.Main) { handleChannelResponse(response as Response<ChannelInfoResponse>) }
                Log.i(TaskIntentService.defaultConfig.tagName, "info loaded " + response.code() + " => " + response.body())
            }
            else->with(chargeActivity){
                if (response.isSuccessful) {
                    // A null body gives a null code, which fails the == 0 test and takes the
                    // failure branch.
                    if ((response.body() as InitObjResponse?)?.code == 0) {
                        ApkLibraryHelper.loadUserInfo(activity, false)
                        runOnUiThread(ActionRunnable(this, "兑换成功", true))
                        finish()
                    } else {
                        // The server's message is shown when it is non-empty; a null or empty
                        // message falls back to the fixed text.
                        val s = if (!TextUtils.isEmpty((response.body() as InitObjResponse?)?.message)) (response.body() as InitObjResponse).message else "兑换失败[兑换码已被使用或者该兑换码不属于当前软件]"
                        runOnUiThread(ActionRunnable(this, s, false))
                    }
                } else {
                    runOnUiThread(ActionRunnable(this, "兑换失败，请稍后重试！", false))
                }
            }
        }
    }
}
