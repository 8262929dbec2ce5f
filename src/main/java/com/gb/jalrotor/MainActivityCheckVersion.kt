/*
 * Asks the server for version information off the main thread, then shows an UpdateTip on the main
 * thread. The tip appears only when the reply is successful, has code 0 and carries a URL. A
 * network failure becomes a null response and ends without any message. The same accepted body can
 * also set a shared-preferences flag based on its message.
 */
package com.gb.jalrotor

import android.content.Context
import android.text.TextUtils
import androidx.core.content.edit
import com.gb.jalrotor.net.AppVersionRequest
import com.gb.jalrotor.net.Net
import com.gb.jalrotor.view.UpdateTip
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MainActivity.checkVersion() {
    // The blocking execute() call runs on the IO dispatcher so the caller's thread is not blocked
    // while waiting.
    val response = withContext(Dispatchers.IO) {
        try {
            Net.getApiService()
                .fetchVersion(AppVersionRequest(2300, "com.gb.jalrotor"))
                .execute()
        } catch (e: Exception) {
            // Any exception, from the network or from parsing, becomes null, which the chain below
            // treats as nothing to do.
            null
        }
    }
    withContext(Dispatchers.Main) {
        // Each takeIf yields null to stop the chain: a non-2xx status, a null body or a code other
        // than 0 skips both the tip and the preference write.
        response?.takeIf {
            response.isSuccessful
        }?.body()?.takeIf {
            // Once accepted, missing fields get defaults: md5 becomes empty and size becomes 8. v
            // comes from the clock, so 1_700_000_123_456 ms gives 23_456.
            it.code == 0
        }?.also { body ->
            body.data?.let { data ->
                data.url?.let { url ->
                    UpdateTip(
                        url,
                        data.md5.orEmpty(),
                        data.size ?: 8,
                        data.v ?: ((System.currentTimeMillis() % 100_000).toInt()),
                        data.desc,
                        data.isForce != 0
                    ).show(
                        supportFragmentManager, "updatetip"
                    )
                }
            }
        }?.also {
            // This also gets the same body whether or not a tip was shown, because also returns
            // its receiver. TextUtils.equals accepts a null message.
            if (TextUtils.equals(it.message, "shouldshow3dmapinterface")) {
                // The flag is only ever set to true here; nothing in this function clears it.
                MyApplication.context.getSharedPreferences("DATA", Context.MODE_PRIVATE).edit {
                    putBoolean("TAG_IS_SHOW_3D_INTERFACE", true)
                }
            }
        }
    }
}
