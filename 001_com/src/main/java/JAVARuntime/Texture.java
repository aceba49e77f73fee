package JAVARuntime;

import annotations.Exposed;

import com.valrerix.engine.Engines.Engine.Texture.Manager.TextureManager;
import com.valrerix.engine.Engines.Engine.Texture.TextureInstance;

/**
 * Script-facing texture over the engine's TextureInstance; scripts reach the engine texture
 * through instance.
 */
@ClassCategory(cat = "Graphics")
public class Texture {

    @Exposed
    public transient TextureInstance instance;

    @Exposed
    public Texture(TextureInstance instance) {
        this.instance = instance;
    }

    /**
     * The engine's plain white texture.
     */
    public static Texture white() {
        return new Texture(TextureManager.whiteTexture);
    }

    /**
     * True when the texture and its engine texture exist and can be bound.
     */
    public static boolean isRenderable(Texture texture) {
        return texture != null && TextureInstance.isRenderable(texture.instance);
    }

    public int getWidth() {
        return instance.getWidth();
    }

    public int getHeight() {
        return instance.getHeight();
    }
}
