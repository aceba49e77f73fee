/*
 * Functional interface that consumes a long; andThen runs a second consumer after this one with
 * the same value.
 */
package j$.util.function;

import java.util.Objects;

public interface LongConsumer {
    void accept(long j);

    default LongConsumer andThen(LongConsumer longConsumer) {
        Objects.requireNonNull(longConsumer);
        return (long j) -> {
            accept(j);
            longConsumer.accept(j);
        };
    }
}
