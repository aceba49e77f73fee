/*
 * Implements the tracking API over a TrackingService and sends most calls to the service's
 * TrackingHelper, which is fetched once in the constructor and kept in helper. Timing calls go to
 * the service's timer, stamped with the current time from the service clock, and event ids come
 * from its id source. getUserProperties turns the helper's attribute list into a name-to-value
 * map, and getValue maps indexes onto the same typed getters the property methods use. getLimit
 * returns the constant 25 once the helper's origin check returns.
 */
package analytics;

import tracking.EventInterceptor;
import tracking.EventListener;
import tracking.TrackingHelper;
import tracking.TrackingService;
import tracking.UserAttribute;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import checks.Checks;

public final class ManagedAnalytics extends AnalyticsPropertyBase {
    public final TrackingService service;

    public final TrackingHelper helper;

    public ManagedAnalytics(@NonNull TrackingService service) {
        super(null);
        Checks.notNull(service);
        this.service = service;
        // Cached once here; clearRecord is the one method that asks the service for its helper
        // again on each call.
        this.helper = service.getHelper();
    }

    @Override
    public final void beginTiming(String name) {
        // The start is stamped with the service clock's current time, and endTiming stamps its end
        // with the same clock.
        this.service.getTimer().begin(name, this.service.getClock().now());
    }

    @Override
    public final long generateEventId() {
        return this.service.getIdSource().nextId();
    }

    @Override
    public final void endTiming(String name) {
        this.service.getTimer().end(name, this.service.getClock().now());
    }

    @Override
    public final void logEventAt(String origin, String name, Bundle params, long timestamp) {
        // The caller's timestamp is passed through together with the fixed flags true and false;
        // logEvent goes through logEventNow instead.
        this.helper.logEventInternal(origin, name, params, true, false, timestamp);
    }

    @Override
    public final String getInstanceId() {
        // Returns the same cached helper value as getAppInstanceId.
        return this.helper.getCachedInstanceId();
    }

    @Override
    public final void logEvent(String origin, String name, Bundle params) {
        this.helper.logEventNow(origin, name, params);
    }

    @Override
    public final Boolean getBooleanProperty() {
        return this.helper.getBooleanValue();
    }

    @Override
    public final void registerListener(EventListener listener) {
        this.helper.addListener(listener);
    }

    @Override
    public final String getAppInstanceId() {
        return this.helper.getCachedInstanceId();
    }

    @Override
    public final Double getDoubleProperty() {
        return this.helper.getDoubleValue();
    }

    @Override
    public final List getRecords(String origin, String name) {
        return this.helper.fetchRecords(origin, name);
    }

    @Override
    public final Integer getIntegerProperty() {
        return this.helper.getIntegerValue();
    }

    @Override
    public final Map getUserPropertyMap(String origin, String name, boolean includeAll) {
        return this.helper.fetchUserProperties(origin, name, includeAll);
    }

    @Override
    public final String getScreenName() {
        return this.helper.getCachedScreenName();
    }

    @Override
    public final Long getLongProperty() {
        return this.helper.getLongValue();
    }

    @Override
    public final void setParameters(Bundle params) {
        this.helper.storeParameters(params);
    }

    @Override
    public final String getScreenClass() {
        return this.helper.getCachedScreenClass();
    }

    @Override
    public final String getStringProperty() {
        return this.helper.getStringValue();
    }

    @Override
    public final void clearRecord(String origin, String name, Bundle params) {
        this.service.getHelper().removeRecord(origin, name, params);
    }

    @Override
    public final Map getUserProperties(boolean includeAll) {
        List attributes = this.helper.fetchUserAttributes(includeAll);
        // Sized to the attribute count, which is an upper bound because null-valued attributes are
        // skipped.
        ArrayMap properties = new ArrayMap(attributes.size());
        Iterator iterator = attributes.iterator();
        while (iterator.hasNext()) {
            UserAttribute attribute = (UserAttribute) iterator.next();
            Object value = attribute.getValue();
            // Attributes with a null value are left out, and a later attribute with a repeated
            // name overwrites the earlier entry, so three attributes named a, a and b with
            // non-null values give a map of two entries.
            if (value != null) {
                properties.put(attribute.name, value);
            }
        }

        return properties;
    }

    @Override
    public final void unregisterListener(EventListener listener) {
        this.helper.removeListener(listener);
    }

    @Override
    public final int getLimit(String origin) {
        // The origin is checked by the helper first; if that call returns, the limit is 25
        // whatever the origin.
        this.helper.checkOrigin(origin);
        return 25;
    }

    @Override
    public final void setEventInterceptor(EventInterceptor interceptor) {
        this.helper.setInterceptor(interceptor);
    }

    @Override
    public final Object getValue(int index) {
        // Index 0 gives the String value, 1 the Long, 2 the Double and 3 the Integer; every other
        // index, including 4, negatives and larger numbers such as 7, falls through to the Boolean
        // value.
        if (index != 0) {
            if (index != 1) {
                if (index != 2) {
                    return index != 3 ? this.helper.getBooleanValue() : this.helper.getIntegerValue();
                } else {
                    return this.helper.getDoubleValue();
                }
            } else {
                return this.helper.getLongValue();
            }
        } else {
            return this.helper.getStringValue();
        }
    }
}
