package annotations2;

import annotations.ModifierSet;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.lang.model.element.Modifier;

/**
 * Marks a field as constant, tagged with the {@code FINAL} modifier.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@ModifierSet(Modifier.FINAL)
public @interface ConstantField {
}
