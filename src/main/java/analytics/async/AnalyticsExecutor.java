package analytics.async;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The pool has no core threads and at most one worker, so tasks run one at a time in queue order.
 */
public final class AnalyticsExecutor extends ThreadPoolExecutor {

    // Pool sizes and keep-alive are fixed; only the unit and the queue are passed on.
    public AnalyticsExecutor(FirebaseAnalytics firebaseAnalytics, int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue workQueue) {
        super(0, 1, 30L, unit, workQueue);
    }

}
