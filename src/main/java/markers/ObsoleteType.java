/*
 * Marker annotation for type declarations only; itself deprecated and shown in Javadoc.
 */
package markers;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Deprecated
@Documented
@Target(ElementType.TYPE)
public @interface ObsoleteType {
}
