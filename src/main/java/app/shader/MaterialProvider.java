/*
 * Lets any implementing object supply an engine Material when asked.
 */
package app.shader;

import com.valrerix.engine.Engines.Engine.Material.Material;

public interface MaterialProvider {
    public Material getMaterial();
}
