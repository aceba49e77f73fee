/*
 * Runtime-visible annotation for types and annotation types that subclasses inherit; its one
 * string value defaults to a message saying to create a real instance.
 */
package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.ANNOTATION_TYPE})
public @interface NotMockable {
  String value() default "Create a real instance instead";
}
