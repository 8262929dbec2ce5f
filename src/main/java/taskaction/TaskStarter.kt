/*
 * Sends one explicit Intent to TaskIntentService, carrying the action string as an extra under
 * PARAM_TASK_KEY_ACTION_TAG rather than as the Intent's own action.
 */
package taskaction

import android.content.Context
import android.content.Intent
import com.gb.jalrotor.service.TaskIntentService

/** Starts TaskIntentService on one of its actions (TaskIntentService.ACTION_*). */
object TaskStarter {
    @JvmStatic
    fun startAction(context: Context, action: String) {
        context.startService(
            Intent(context, TaskIntentService::class.java).putExtra(TaskIntentService.PARAM_TASK_KEY_ACTION_TAG, action)
        )
    }
}
