/*
 * Declares ordering checks for scripts: "greater than" and "greater or equal" against an Object
 * and against double, long, float and int. Each type gets one strict and one non-strict method, so
 * implementers choose how they compare to each kind of argument.
 */
package JAVARuntime;

@ClassCategory(cat = "EngineOverride")
public interface GreaterThanComparator {
    /**
     * The Object overloads take any value; what counts as comparable is left to the implementer.
     */
    @MethodArgs({
            "otherObject"
    })
    boolean greaterThan(Object otherObject);

    @MethodArgs({
            "otherObject"
    })
    boolean greaterOrEqualsThan(Object otherObject);

    @MethodArgs({
            "v"
    })
    boolean greaterThan(double v);

    @MethodArgs({
            "v"
    })
    boolean greaterOrEqualsThan(double v);

    @MethodArgs({
            "v"
    })
    boolean greaterThan(long v);

    @MethodArgs({
            "v"
    })
    boolean greaterOrEqualsThan(long v);

    @MethodArgs({
            "v"
    })
    boolean greaterThan(float v);

    @MethodArgs({
            "v"
    })
    boolean greaterOrEqualsThan(float v);

    @MethodArgs({
            "v"
    })
    boolean greaterThan(int v);

    @MethodArgs({
            "v"
    })
    boolean greaterOrEqualsThan(int v);
}
