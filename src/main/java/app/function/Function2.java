package app.function;

/**
 * Represents a function that accepts two arguments and produces a result.
 * <p>
 * This is the two-arity specialization of {@link kotlin.Function}.
 *
 * @param <P1> the type of the first argument
 * @param <P2> the type of the second argument
 * @param <R>  the type of the result returned by the function
 */
public interface Function2<P1, P2, R> extends kotlin.Function<R> {

    /**
     * Executes the function with two arguments and returns the result.
     *
     * @param p1 the first argument
     * @param p2 the second argument
     * @return the computed result
     */
    R invoke(P1 p1, P2 p2);

}
