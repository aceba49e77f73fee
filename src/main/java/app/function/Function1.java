package app.function;

/**
 * Represents a function that accepts one argument and produces a result.
 * <p>
 * This is the one-arity specialization of {@link kotlin.Function}.
 *
 * @param <P1> the type of the first argument
 * @param <R>  the type of the result returned by the function
 */
public interface Function1<P1, R> extends kotlin.Function<R> {

    /**
     * Executes the function with one argument and returns the result.
     *
     * @param p1 the first argument
     * @return the computed result
     */
    R invoke(P1 p1);

}
