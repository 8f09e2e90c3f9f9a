/*
 * Looks up a system service on the thread that runs it and hands the result back through a shared
 * two-slot array, then wakes one thread waiting on the lock.
 */
package com.zenletec.airplay;

class SystemServiceTask implements Runnable {
    private final SDLActivity activity;
    private final Object lock;
    private final Object[] results;
    private final String serviceName;

    SystemServiceTask(final SDLActivity activity, final Object lock, final Object[] results, final String serviceName) {
        this.activity = activity;
        this.lock = lock;
        this.results = results;
        this.serviceName = serviceName;
    }

    @Override
    public void run() {
        synchronized (lock) {
            results[0] = activity.getSystemService(serviceName);
            // Slot 1 acts as a done flag, so a null service still differs from not having run.
            // notify() sits inside the lock, as wait/notify require.
            results[1] = true;
            lock.notify();
        }
    }
}
