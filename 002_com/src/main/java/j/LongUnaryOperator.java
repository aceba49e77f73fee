package j$.util.function;

import java.util.Objects;

public interface LongUnaryOperator {
    long applyAsLong(long j);

    default LongUnaryOperator andThen(LongUnaryOperator longUnaryOperator) {
        Objects.requireNonNull(longUnaryOperator);
        // andThen and compose pass the same operands and differ only in the flag, 0 or 1; null
        // throws first.
        return new i0_2(this, longUnaryOperator, 0);
    }

    default LongUnaryOperator compose(LongUnaryOperator longUnaryOperator) {
        Objects.requireNonNull(longUnaryOperator);
        return new i0_2(this, longUnaryOperator, 1);
    }
}
