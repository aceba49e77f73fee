/*
 * A long-to-long function whose defaults chain two operators into one, rejecting a null partner
 * when chaining.
 */
package j$.util.function;

import java.util.Objects;

public interface LongUnaryOperator {
    long applyAsLong(long j);

    default LongUnaryOperator andThen(LongUnaryOperator longUnaryOperator) {
        Objects.requireNonNull(longUnaryOperator);
        // Null throws first.
        return (long j) -> longUnaryOperator.applyAsLong(applyAsLong(j));
    }

    default LongUnaryOperator compose(LongUnaryOperator longUnaryOperator) {
        Objects.requireNonNull(longUnaryOperator);
        // The argument runs first: if this adds 1 and the argument doubles, input 3 gives 7.
        return (long j) -> applyAsLong(longUnaryOperator.applyAsLong(j));
    }
}
