/*
 * Lazily created singleton that turns static calls into numeric commands for a ReadLogWorker
 * started on the creating thread. Command 0 cancels and stops, 1 cancels pending commits, and 2
 * and 3 schedule a commit now or after 10 seconds; those two run only while a network is
 * available.
 */
package com.fenneLin.download;

import com.fenneLin.util.AppUtils;

public final class ReadLogManager extends BaseWorker {
    private static ReadLogManager instance = null;
    private ReadLogWorker worker;

    public ReadLogManager() {
        worker = new ReadLogWorker();
        worker.start();
    }

    /**
     * Does nothing when schedule has never created the manager.
     */
    public static void cancel() {
        ReadLogManager manager = instance;
        if (manager == null) return;

        manager.handleCommand(1, 0);
    }

    public static void schedule(boolean good, int scenario) {
        if (instance == null) {
            instance = new ReadLogManager();
        }

        instance.handleCommand(good ? 2 : 3, scenario);
    }

    /**
     * Clearing instance lets the next schedule call build a fresh manager and worker.
     */
    public static void shutdown() {
        ReadLogManager manager = instance;
        if (manager == null) return;

        manager.handleCommand(0);
        instance = null;
    }

    @Override
    public final Object handleCommand(Object... args) {
        int cmd = (Integer) args[0];
        // The scenario defaults to 0, which ReadLogWorker treats as both commit and upload.
        int arg2 = args.length > 1 ? (Integer) args[1] : 0;

        switch (cmd) {
            case 0:
                worker.cancelAndStop();
                break;
            case 1:
                worker.cancelCommit();
                break;
            case 2:
                if (AppUtils.getCachedNetworkType() == 0) {
                    break;
                }
                worker.scheduleCommit(0, arg2);
                break;
            case 3:
                if (AppUtils.getCachedNetworkType() == 0) {
                    break;
                }
                worker.scheduleCommit(10000, arg2);
                break;
        }
        return null;
    }
}
