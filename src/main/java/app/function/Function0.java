package app.function;

/**
 * Represents a function that accepts no arguments and produces a result.
 * <p>
 * This is the zero-arity specialization of {@link kotlin.Function}.
 *
 * @param <R> the type of the result returned by the function
 */
public interface Function0<R> extends kotlin.Function<R> {

    /**
     * Executes the function and returns the result.
     *
     * @return the computed result
     */
    R invoke();

}
