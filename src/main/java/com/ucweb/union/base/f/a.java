package com.ucweb.union.base.f;

/**
 * Runs {@link #b()} with the current thread renamed to the formatted name,
 * restoring the previous name afterwards.
 */
public abstract class a implements Runnable {

    private String a;

    public a(String format, Object... args) {
        a = String.format(format, args);
    }

    @Override
    public final void run() {
        String oldName = Thread.currentThread().getName();
        Thread.currentThread().setName(a);
        // The finally block puts the old name back even if b() throws, so a reused thread never
        // keeps this task's name.
        try {
            b();
        } finally {
            Thread.currentThread().setName(oldName);
        }
    }

    public abstract void b();
}
