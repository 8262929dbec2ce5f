package com.gb.jalrotor.utils;

import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

public abstract class TipLauncher {
    /**
     * Starts the tip coroutine for cmdContent on the main dispatcher and returns without waiting
     * for it to finish.
     */
    public static final void launch(String cmdContent) {
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, (scope, continuation) -> {
            PayUtilsTipResultKt.tipResult(cmdContent);
            return Unit.INSTANCE;
        });
    }
}
