/*
 * Runs submitted tasks one at a time in submission order: execute queues a wrapper, and each
 * wrapper, after its task finishes or throws, calls a() to pass the next queued wrapper to
 * a.a().execute. Field c holds the wrapper last handed off, so execute starts the chain only when
 * c is null. The lifecycle methods ignore shutdown and never report termination.
 */
package com.ucweb.union.base.h;

import com.ucweb.union.ads.d$1;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;

public final class b extends AbstractExecutorService {

    public static final b a_3;

    private Runnable c;
    private final LinkedList<Runnable> b = new LinkedList<Runnable>();

    static {
        new b();
        a_3 = new b();
    }

    @Override
    public final synchronized void execute(final Runnable task) {

        b.offer(new Runnable() {// 生成一个新的对象
            @Override
            public final void run() {
                try {
                    if (task != null)
                        task.run();
                } catch (Throwable e) {
                    d$1.a(e);
                } finally {
                    a();
                }
            }
        });

        if (c == null) {
            a();
        }
    }

    protected final synchronized void a() {
        // Polling an empty queue sets c to null, which marks the chain idle for the next execute.
        if ((c = b.poll()) != null) {
            a.a().execute(c);
        }
    }

    @Override
    public final void shutdown() {
    }

    @Override
    public final List<Runnable> shutdownNow() {
        return null;
    }

    @Override
    public final boolean isShutdown() {
        return false;
    }

    @Override
    public final boolean isTerminated() {
        return false;
    }

    @Override
    public final boolean awaitTermination(long timeout, TimeUnit unit) {
        return false;
    }
}
