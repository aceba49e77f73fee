package com.valrerix.engine.Engines.Engine.ClassInspector;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an engine-internal class whose public fields the ClassInspector shows in the inspector,
 * like a shader binder's nested settings.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InternalDisplayableClass {
}
