/*
 * Adapts an l1_2 instance to the MeasurementApi interface. Each method forwards its arguments
 * unchanged and in the same order to one method of the wrapped object and returns that result as
 * is, nulls included. Apart from the wrapped reference it holds no state, so behavior, threading
 * and failures are those of the wrapped instance.
 */
package analytics.async;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.android.gms.internal.measurement.l1_2;

import java.util.List;
import java.util.Map;

import measurement.EventInterceptor;
import measurement.EventListener;
import measurement.MeasurementApi;

public final class MeasurementDelegate implements MeasurementApi {

    /**
     * Every method dereferences this, so a null here fails on first use.
     */
    public final l1_2 wrapped;

	public MeasurementDelegate(l1_2 wrapped) {
		this.wrapped = wrapped;
	}

    @Override
    public final void beginExposure(String s) {
        this.wrapped.Q(s);
    }

    @Override
    public final long generateEventId() {
    	return this.wrapped.x();
	}

    @Override
    public final void endExposure(String s) {
    	this.wrapped.S(s);
	}

    /**
     * Takes the event name before the origin, whereas logEvent takes the origin first; each passes
     * them on in the order received.
     */
    @Override
    public final void logEventAt(String name, String origin, Bundle bundle, long timestamp) {
    	this.wrapped.V(name, origin, bundle, timestamp);
	}

    @Override
    @Nullable
    public final String getScreenName() {
    	return this.wrapped.K();
	}

    @Override
    public final void logEvent(String origin, String name, Bundle bundle) {
    	this.wrapped.U(origin, name, bundle);
	}

    @Override
    public final void addEventListener(EventListener listener) {
    	this.wrapped.b(listener);
	}

    @Override
    @Nullable
    public final String getScreenClass() {
    	return this.wrapped.H();
	}

    /**
     * Returns a raw List straight from the wrapped call, so element types are unchecked here.
     */
    @Override
    public final List getConditionalProperties(@Nullable String origin, @Nullable String name) {
    	return this.wrapped.L(origin, name);
	}

    @Override
    public final Map getUserProperties(@Nullable String origin, @Nullable String name, boolean includeParams) {
    	return this.wrapped.M(origin, name, includeParams);
	}

    @Override
    @Nullable
    public final String getAppId() {
    	return this.wrapped.I();
	}

    @Override
    public final void setConditionalProperty(Bundle bundle) {
    	this.wrapped.d(bundle);
	}

    @Override
    @Nullable
    public final String getInstanceId() {
    	return this.wrapped.J();
	}

    @Override
    public final void clearConditionalProperty(String s, @Nullable String s2, @Nullable Bundle bundle) {
    	this.wrapped.R(s, s2, bundle);
	}

    @Override
    public final void removeEventListener(EventListener listener) {
    	this.wrapped.o(listener);
	}

    @Override
    public final int getMaxUserProperties(String origin) {
    	return this.wrapped.w(origin);
	}

    @Override
    public final void setEventInterceptor(EventInterceptor listener) {
    	this.wrapped.j(listener);
	}

    /**
     * Returns an untyped Object; the caller must know what type the given index yields.
     */
    @Override
    @Nullable
    public final Object getFlag(int i) {
    	return this.wrapped.D(i);
	}

}
