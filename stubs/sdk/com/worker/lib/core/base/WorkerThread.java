// Stand-in for the worker library (com.worker.lib): base of long-running worker threads that run
// until asked to stop.
package com.worker.lib.core.base;

public abstract class WorkerThread extends Thread {

    private volatile boolean running = true;

    protected WorkerThread(String name) {
        super(name);
    }

    public boolean isRunning() {
        return running;
    }

    public void stopWorking() {
        running = false;
        interrupt();
    }
}
