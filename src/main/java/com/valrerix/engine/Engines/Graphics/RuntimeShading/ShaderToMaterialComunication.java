/*
 * Single accessor through which an implementer exposes its Material.
 */
package com.valrerix.engine.Engines.Graphics.RuntimeShading;

import com.valrerix.engine.Engines.Engine.Material.Material;

public interface ShaderToMaterialComunication {
    Material getMaterial();
}
