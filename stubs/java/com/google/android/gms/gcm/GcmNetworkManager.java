// Stand-in for GCM's com.google.android.gms.gcm.GcmNetworkManager (play-services-gcm is not served
// and needs the Play services app): it keeps the scheduled tasks of the application and, when one is
// due, creates its GcmTaskService and runs onRunTask on a worker thread. Periodic tasks repeat every
// period until cancelled.
package com.google.android.gms.gcm;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class GcmNetworkManager {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILURE = 2;

    private static GcmNetworkManager instance;

    private final Context context;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "GcmNetworkManager");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Pending tasks by service name and tag.
     */
    private final Map<String, ScheduledFuture<?>> pending = new HashMap<>();

    private GcmNetworkManager(Context context) {
        this.context = context;
    }

    /**
     * One manager per application; a new application drops the tasks of the old one.
     */
    public static synchronized GcmNetworkManager getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            if (instance != null) {
                instance.executor.shutdownNow();
            }
            instance = new GcmNetworkManager(app);
        }
        return instance;
    }

    /**
     * A task with the tag of a pending one replaces it only with updateCurrent; otherwise the
     * pending one stays.
     */
    public synchronized void schedule(Task task) {
        String key = task.getServiceName() + "/" + task.getTag();
        if (pending.containsKey(key)) {
            if (!task.updateCurrent) {
                return;
            }
            pending.remove(key).cancel(false);
        }
        pending.put(key, submit(key, task));
    }

    public synchronized void cancelAllTasks(Class<? extends GcmTaskService> service) {
        Iterator<Map.Entry<String, ScheduledFuture<?>>> it = pending.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, ScheduledFuture<?>> entry = it.next();
            if (entry.getKey().startsWith(service.getName() + "/")) {
                entry.getValue().cancel(false);
                it.remove();
            }
        }
    }

    private ScheduledFuture<?> submit(final String key, final Task task) {
        final ScheduledFuture<?>[] self = new ScheduledFuture<?>[1];
        Runnable run = () -> {
            if (task.periodSeconds() == 0) {
                synchronized (GcmNetworkManager.this) {
                    if (pending.get(key) == self[0]) {
                        pending.remove(key);
                    }
                }
            }
            runTask(task);
        };
        synchronized (this) {
            self[0] = task.periodSeconds() > 0
                    ? executor.scheduleAtFixedRate(run, task.firstRunDelaySeconds(), task.periodSeconds(), TimeUnit.SECONDS)
                    : executor.schedule(run, task.firstRunDelaySeconds(), TimeUnit.SECONDS);
            return self[0];
        }
    }

    private int runTask(Task task) {
        try {
            GcmTaskService service = task.service.newInstance();
            return service.runTask(context, new TaskParams(new android.os.Bundle(task.getExtras())));
        } catch (Exception e) {
            e.printStackTrace();
            return RESULT_FAILURE;
        }
    }
}
