package app.function;

/**
 * Represents a function that accepts three arguments and produces a result.
 * <p>
 * This is the three-arity specialization of {@link kotlin.Function}.
 *
 * @param <P1> the type of the first argument
 * @param <P2> the type of the second argument
 * @param <P3> the type of the third argument
 * @param <R>  the type of the result returned by the function
 */
public interface Function3<P1, P2, P3, R> extends kotlin.Function<R> {

    /**
     * Executes the function with three arguments and returns the result.
     *
     * @param p1 the first argument
     * @param p2 the second argument
     * @param p3 the third argument
     * @return the computed result
     */
    R call(P1 p1, P2 p2, P3 p3);

}
