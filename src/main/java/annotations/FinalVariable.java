/*
 * Runtime-visible annotation for fields, parameters and local variables, itself marked with a
 * ModifierSet holding only FINAL.
 */
package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.lang.model.element.Modifier;

@Retention(RetentionPolicy.RUNTIME)
@ModifierSet(Modifier.FINAL)
@Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.LOCAL_VARIABLE})
public @interface FinalVariable {}
