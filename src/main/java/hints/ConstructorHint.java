package hints;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a JAVARuntime constructor that only shows the script editor how the class is built (it
 * takes the engine and leaves the wrapped object unset); scripts get instances from the engine.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.CONSTRUCTOR)
public @interface ConstructorHint {
}
