/*
 * Callers pass a callback to request; its onValue, marked @MainThread, receives a Supplier for the
 * value.
 */
package app.value;

import androidx.annotation.NonNull;

import androidx.annotation.MainThread;

public interface ValueProvider<T> {

    void request(@NonNull ValueCallback<T> callback);

    interface ValueCallback<T> {
        @MainThread
        void onValue(Supplier<T> supplier);
    }

}
