package app.callback

import app.core.StatusBarHelper
import retrofit2.Callback

/**
 * The callback of the background requests whose reply is only applied or logged, by mode: 0 config,
 * 1 and 3 init (ic 2 drops the token), 2 and others logged. StatusBarHelper holds that handling;
 * this gives it the reply type of the call it is queued on.
 */
@Suppress("FunctionName", "UNCHECKED_CAST")
fun <T> ApiCallback(mode: Int): Callback<T> = StatusBarHelper(mode) as Callback<T>
