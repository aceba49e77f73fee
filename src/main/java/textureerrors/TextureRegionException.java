package textureerrors;

import com.valrerix.engine.Engines.Engine.Texture.Utils.Exceptions.TextureException;

/**
 * A pixel region lies outside the texture.
 */
public class TextureRegionException extends TextureException {

    public TextureRegionException() {
    }

    public TextureRegionException(String message) {
        super(message);
    }
}
