package com.gb.jalrotor.utils;

import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.p0;
import kotlinx.coroutines.t1;
import kotlinx.coroutines.t_2;
import kotlinx.coroutines.z1;

public abstract class TipLauncher {
    /**
     * Starts the tip coroutine for cmdContent and returns without waiting for it to finish.
     */
    public static final void launch(String cmdContent) {
        CoroutineContext defaultContext = p0.a;
        CoroutineContext mainContext = kotlinx.coroutines.internal.p_2.a;
        PayUtils$Companion$tipResult$1 block = new PayUtils$Companion$tipResult$1(cmdContent, null);
        CoroutineStart coroutineStart = CoroutineStart.DEFAULT;
        CoroutineContext context = t_2.a(EmptyCoroutineContext.INSTANCE, mainContext, true);
        CoroutineContext dispatcher = p0.a;
        // Fall back to the default dispatcher when the context has no interceptor.
        if (context != dispatcher && context.get(ContinuationInterceptor.Key) == null) {
            context = context.plus(dispatcher);
        }
        // DEFAULT is never lazy, so the non-lazy branch always runs here.
        z1 coroutine = coroutineStart.isLazy() ? new t1(context, block) : new z1(context, true);
        coroutineStart.invoke(block, coroutine, coroutine);
    }
}
