package app.shader;

import com.valrerix.game.Engines.Engine.Material.Material;

public interface MaterialProvider {
    public Material getMaterial();
}
