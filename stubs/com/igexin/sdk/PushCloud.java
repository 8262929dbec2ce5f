// Part of the Getui push SDK stand-in, in place of Getui's push cloud (not to be had here): a run
// sends a pass-through payload with it, and it starts the GTIntentService that the app registered
// with PushManager, as the SDK does when a message arrives.
package com.igexin.sdk;

import android.content.Intent;

public final class PushCloud {
    private PushCloud() {
    }

    /**
     * Starts the registered intent service with the message and returns the intent it started, or
     * null when the app has registered none (the message is then lost).
     */
    public static Intent transmit(String taskId, String messageId, byte[] payload) {
        PushManager manager = PushManager.getInstance();
        if (manager.intentService == null) return null;
        Intent intent = new Intent(manager.context, manager.intentService)
                .putExtra(GTIntentService.EXTRA_TASK_ID, taskId)
                .putExtra(GTIntentService.EXTRA_MESSAGE_ID, messageId)
                .putExtra(GTIntentService.EXTRA_PAYLOAD, payload);
        manager.context.startService(intent);
        return intent;
    }
}
