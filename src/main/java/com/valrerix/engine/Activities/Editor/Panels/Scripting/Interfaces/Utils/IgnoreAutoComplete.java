package com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.Utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method or constructor that the block lists read by reflection leave out. Kept at run time,
 * since they look it up with getAnnotation.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface IgnoreAutoComplete {
}
