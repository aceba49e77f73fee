package textureerrors;

import com.valrerix.engine.Engines.Engine.Texture.Utils.Exceptions.TextureException;

/**
 * No texture file was found at the requested path.
 */
public class TextureNotFoundException extends TextureException {

    public TextureNotFoundException() {
    }

    public TextureNotFoundException(String message) {
        super(message);
    }
}
