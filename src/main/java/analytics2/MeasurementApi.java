/*
 * Declares a measurement interface in which events and user properties are logged under an origin
 * string, conditional user properties are set, cleared and listed through a mutable holder class,
 * and listeners register event callbacks. The thread annotations split the work: registering a
 * callback is marked for the main thread, while the three getters are marked for worker threads.
 */
package analytics2;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.annotation.WorkerThread;

import java.util.List;
import java.util.Map;
import java.util.Set;

import markers.InternalApi;

import androidx.annotation.MainThread;

@InternalApi
public interface MeasurementApi {

    /**
     * Mutable holder with public fields and a constructor that assigns nothing, so every field
     * starts at null, zero or false until the caller fills it in; the same type goes into
     * setConditionalUserProperty and comes back from getConditionalUserProperties.
     */
    @InternalApi
    class ConditionalUserProperty {
        @Nullable
        @InternalApi
        public Object value;

        @Nullable
        @InternalApi
        public String triggerEventName;

        @InternalApi
        public long triggerTimeout;

        @Nullable
        @InternalApi
        public String timedOutEventName;

        @Nullable
        @InternalApi
        public Bundle timedOutEventParams;
        @InternalApi
        public long timeToLive;

        @Nullable
        @InternalApi
        public String triggeredEventName;

        @Nullable
        @InternalApi
        public Bundle triggeredEventParams;
        @InternalApi
        public long creationTimestamp;

        @NonNull
        @InternalApi
        public String origin;

        @InternalApi
        public boolean active;

        @Nullable
        @InternalApi
        public String expiredEventName;

        @Nullable
        @InternalApi
        public Bundle expiredEventParams;
        @InternalApi
        public long lastEventTimestamp;

        @NonNull
        @InternalApi
        public String name;

        public ConditionalUserProperty() {
        }
    }

    /**
     * Receives an int id and a nullable Bundle of parameters for each event delivered to a
     * listener passed to registerEventCallback.
     */
    @InternalApi
    interface EventCallback {
        @InternalApi
        void onEvent(int id, @Nullable Bundle params);
    }

    /**
     * Type handed back by registerEventCallback, offering a key-set change notice plus start and
     * stop calls.
     */
    @InternalApi
    interface SubscriptionCallback {
        @InternalApi
        void onKeysChanged(@NonNull Set<String> keys);

        @InternalApi
        void onStart();

        @InternalApi
        void onStop();
    }

    @InternalApi
    void setConditionalUserProperty(@NonNull ConditionalUserProperty property);


    @InternalApi
    void logEvent(@NonNull String origin, @NonNull String name, @Nullable Bundle params);


    @InternalApi
    void setUserProperty(@NonNull String origin, @NonNull String name, @NonNull Object value);


    @InternalApi
    void clearConditionalUserProperty(@NonNull @Size(max = 24, min = 1) String name, @Nullable String eventName, @Nullable Bundle eventParams);

    /**
     * The result is nullable, so callers must handle getting no SubscriptionCallback back.
     */
    @MainThread
    @InternalApi
    @Nullable
    SubscriptionCallback registerEventCallback(@NonNull String origin, @NonNull EventCallback eventCallback);

    @NonNull
    @InternalApi
    @WorkerThread
    Map<String, Object> getUserProperties(boolean includeInternal);

    @InternalApi
    @WorkerThread
    int getMaxUserProperties(@NonNull @Size(min = 1) String origin);

    /**
     * The prefix is bounded to 1 to 23 characters, one fewer than the 24 allowed for a name in
     * clearConditionalUserProperty, and may be null.
     */
    @NonNull
    @InternalApi
    @WorkerThread
    List<ConditionalUserProperty> getConditionalUserProperties(@NonNull String origin, @Nullable @Size(max = 23, min = 1) String namePrefix);
}
