package com.ucweb.union.base.h;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The thread pool on which the union classes run their work.
 */
public final class a {

    /**
     * A cached pool starts threads on demand and ends those idle for sixty seconds.
     */
    private static final ExecutorService b = Executors.newCachedThreadPool();

    private a() {
    }

    public static Executor a() {
        return b;
    }
}
