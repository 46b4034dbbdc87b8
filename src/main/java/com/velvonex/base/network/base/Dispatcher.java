/*
 * Caps how many RequestTasks run at once. enqueue starts up to 64 tasks on a cached thread pool
 * and puts the rest in a FIFO waiting queue. Each task must be reported to finished, which removes
 * it from the running set and promotes waiting tasks until the cap is reached again. Both queues
 * are only changed while holding this object's lock.
 */
package com.velvonex.base.network.base;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Dispatcher {

    private static final String TAG = "JHLOG-Dispatcher";
    private final int maxRequests;
    private final Deque<RequestTask> readyAsyncCalls = new ArrayDeque<>();
    private final Deque<RequestTask> runningAsyncCalls = new ArrayDeque<>();
    /**
     * A cached pool creates threads on demand, so the 64 cap is the only bound on concurrency
     * here.
     */
    private final ExecutorService executorService = Executors.newCachedThreadPool();

    public Dispatcher() {
        this.maxRequests = 64;
    }

    /**
     * Runs only from finished, inside its lock. It moves waiting tasks into the running set in
     * arrival order. Promoted tasks are started with execute(), not on executorService.
     */
    private void promoteCalls() {
        if (runningAsyncCalls.size() >= maxRequests) {
            // Already running max capacity.
            return;
        }
        if (readyAsyncCalls.isEmpty()) {
            // No ready calls to promote.
            return;
        }

        for (Iterator<RequestTask> iterator = readyAsyncCalls.iterator(); iterator.hasNext(); ) {
            RequestTask call = iterator.next();
            iterator.remove();
            // 从等待队列中调起来
            runningAsyncCalls.add(call);
            Log.d(TAG, "requestTask从等待队列被调起：" + call);
            call.execute();
            if (runningAsyncCalls.size() >= maxRequests) {
                // Reached max capacity.
                break;
            }
        }
    }

    synchronized void enqueue(RequestTask requestTask) {
        if (runningAsyncCalls.size() < maxRequests) {
            runningAsyncCalls.add(requestTask);
            requestTask.executeOnExecutor(executorService);
        } else {
            Log.d(TAG, "请求数目已经达到最大值，存入预备队列");
            readyAsyncCalls.add(requestTask);
        }
    }

    void finished(RequestTask task) {
        synchronized (this) {
            // A task reported twice, or never enqueued, throws this AssertionError.
            if (!runningAsyncCalls.remove(task)) {
                throw new AssertionError("Call wasn't in-flight!");
            }

            promoteCalls();
        }
    }
}
