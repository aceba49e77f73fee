/*
 * Abstract base for tracking implementations, adding typed Boolean, Double, Integer, Long and
 * String property getters and a user-property map on top of TrackingApi; the constructor ignores
 * its marker.
 */
package analytics;

import tracking.TrackingApi;

import java.util.Map;

public abstract class AnalyticsPropertyBase implements TrackingApi {
    public AnalyticsPropertyBase(InitMarker marker) {
    }

    public abstract Boolean getBooleanProperty();

    public abstract Double getDoubleProperty();

    public abstract Integer getIntegerProperty();

    public abstract Long getLongProperty();

    public abstract String getStringProperty();

    public abstract Map getUserProperties(boolean includeAll);
}
