package app.function;

/**
 * Represents a function that accepts nine arguments and produces a result.
 * <p>
 * This is the nine-arity specialization of {@link kotlin.Function}.
 *
 * @param <P1> the type of the first argument
 * @param <P2> the type of the second argument
 * @param <P3> the type of the third argument
 * @param <P4> the type of the fourth argument
 * @param <P5> the type of the fifth argument
 * @param <P6> the type of the sixth argument
 * @param <P7> the type of the seventh argument
 * @param <P8> the type of the eighth argument
 * @param <P9> the type of the ninth argument
 * @param <R>  the type of the result returned by the function
 */
public interface Function9<P1, P2, P3, P4, P5, P6, P7, P8, P9, R> extends kotlin.Function<R> {

    /**
     * Executes the function with nine arguments and returns the result.
     *
     * @param p1 the first argument
     * @param p2 the second argument
     * @param p3 the third argument
     * @param p4 the fourth argument
     * @param p5 the fifth argument
     * @param p6 the sixth argument
     * @param p7 the seventh argument
     * @param p8 the eighth argument
     * @param p9 the ninth argument
     * @return the computed result
     */
    R call(P1 p1, P2 p2, P3 p3, P4 p4, P5 p5, P6 p6, P7 p7, P8 p8, P9 p9);

}
