package textureerrors;

import com.valrerix.engine.Engines.Engine.Texture.Utils.Exceptions.TextureException;

/**
 * The texture's buffer could not be made or loaded.
 */
public class TextureCreationException extends TextureException {

    public TextureCreationException() {
    }

    public TextureCreationException(String message) {
        super(message);
    }
}
