/*
 * Deferred lookup on a FirebaseAnalytics instance: call() passes it to FirebaseAnalytics.j and
 * returns G() of that result, with any exception going to the caller.
 */
package analytics.async;

import androidx.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.concurrent.Callable;

public final class AnalyticsIdCallable implements Callable {

    public final FirebaseAnalytics analytics;

    public AnalyticsIdCallable(FirebaseAnalytics analytics) {
        this.analytics = analytics;
    }

    @Override
    @Nullable
    public final Object call() throws Exception {
        return FirebaseAnalytics.j(this.analytics).G();
    }

}
