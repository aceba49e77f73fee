/*
 * Returns the result of a Future that must already be done, and throws IllegalStateException
 * otherwise. An InterruptedException from get() is swallowed and the call is retried.
 */
package com.android.tools.r8.internal;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public abstract class Gr {
    public static Object a(Future future) throws ExecutionException {
        int n = 0;
        if (!future.isDone()) {
            throw new IllegalStateException(ag0.a("Future was expected to be done: %s", future));
        }
        do {
            try {
                Object object = future.get();
                if (n != 0) {
                    Thread.currentThread().interrupt();
                }
                return object;
            }
            catch (InterruptedException interruptedException) {
                // keep waiting and restore the interrupt flag afterwards
                n = 1;
            }
            catch (Throwable throwable) {
                if (n != 0) {
                    Thread.currentThread().interrupt();
                }
                // Any other failure, including ExecutionException, propagates unchanged once the
                // interrupt flag has been set again.
                throw throwable;
            }
        } while (true);
    }
}
