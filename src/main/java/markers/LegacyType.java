/*
 * Deprecated, documented marker annotation with no members, allowed only on type declarations.
 */
package markers;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Deprecated
@Documented
@Target(ElementType.TYPE)
public @interface LegacyType {
}
