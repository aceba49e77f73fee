/*
 * Memberless marker annotation kept at runtime so reflection can find what it marks.
 */
package com.valrerix.engine.Engines.Graphics.MaterialShader.Dictionary;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ShaderTemplate {
}
