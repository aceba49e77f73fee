/*
 * Wraps another TrackingApi and forwards every call to it, giving any tracking implementation the
 * typed getters of AnalyticsPropertyBase. The five typed getters read the delegate's generic
 * getValue slots, 0 String, 1 Long, 2 Double, 3 Integer and 4 Boolean, and cast the result.
 * getUserProperties reuses getUserPropertyMap with null origin and name. The delegate is fixed at
 * construction.
 */
package analytics;

import tracking.EventInterceptor;
import tracking.EventListener;
import tracking.TrackingApi;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

import checks.Checks;

public final class DelegatingAnalytics extends AnalyticsPropertyBase {
    public final TrackingApi delegate;

    public DelegatingAnalytics(TrackingApi delegate) {
        // The base constructor does nothing with its marker, so null is passed.
        super(null);
        // The delegate goes through Checks.notNull before it is stored, because every method below
        // dereferences it without its own null test.
        Checks.notNull(delegate);
        this.delegate = delegate;
    }

    @Override
    public final void beginTiming(String name) {
        this.delegate.beginTiming(name);
    }

    @Override
    public final long generateEventId() {
        return this.delegate.generateEventId();
    }

    @Override
    public final void endTiming(String name) {
        this.delegate.endTiming(name);
    }

    @Override
    public final void logEventAt(String origin, String name, Bundle params, long timestamp) {
        this.delegate.logEventAt(origin, name, params, timestamp);
    }

    @Override
    public final String getInstanceId() {
        return this.delegate.getInstanceId();
    }

    @Override
    public final void logEvent(String origin, String name, Bundle params) {
        this.delegate.logEvent(origin, name, params);
    }

    @Override
    public final Boolean getBooleanProperty() {
        // Slot 4 holds the Boolean; if the delegate returns another type in that slot, the cast
        // throws ClassCastException.
        return (Boolean) this.delegate.getValue(4);
    }

    @Override
    public final void registerListener(EventListener listener) {
        this.delegate.registerListener(listener);
    }

    @Override
    public final String getAppInstanceId() {
        return this.delegate.getAppInstanceId();
    }

    @Override
    public final Double getDoubleProperty() {
        // Slot 2 holds the Double, cast the same way as the other typed getters.
        return (Double) this.delegate.getValue(2);
    }

    @Override
    public final List getRecords(String origin, String name) {
        return this.delegate.getRecords(origin, name);
    }

    @Override
    public final Integer getIntegerProperty() {
        // Slot 3 holds the Integer.
        return (Integer) this.delegate.getValue(3);
    }

    @Override
    public final Map getUserPropertyMap(String origin, String name, boolean includeAll) {
        return this.delegate.getUserPropertyMap(origin, name, includeAll);
    }

    @Override
    public final String getScreenName() {
        return this.delegate.getScreenName();
    }

    @Override
    public final Long getLongProperty() {
        // Slot 1 holds the Long.
        return (Long) this.delegate.getValue(1);
    }

    @Override
    public final void setParameters(Bundle params) {
        this.delegate.setParameters(params);
    }

    @Override
    public final String getScreenClass() {
        return this.delegate.getScreenClass();
    }

    @Override
    public final String getStringProperty() {
        // Slot 0 holds the String.
        return (String) this.delegate.getValue(0);
    }

    @Override
    public final void clearRecord(String origin, String name, Bundle params) {
        this.delegate.clearRecord(origin, name, params);
    }

    @Override
    public final Map getUserProperties(boolean includeAll) {
        // Routes through getUserPropertyMap with null origin and name; how those nulls are treated
        // is decided by the delegate.
        return this.delegate.getUserPropertyMap(null, null, includeAll);
    }

    @Override
    public final void unregisterListener(EventListener listener) {
        this.delegate.unregisterListener(listener);
    }

    @Override
    public final int getLimit(String origin) {
        return this.delegate.getLimit(origin);
    }

    @Override
    public final void setEventInterceptor(EventInterceptor interceptor) {
        this.delegate.setEventInterceptor(interceptor);
    }

    @Override
    public final Object getValue(int index) {
        return this.delegate.getValue(index);
    }
}
