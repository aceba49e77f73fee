package textureerrors;

import com.valrerix.engine.Engines.Engine.Texture.Utils.Exceptions.TextureException;

/**
 * The texture is not in the state the call needs (not applied, no data to export, apply failed).
 */
public class TextureStateException extends TextureException {

    public TextureStateException() {
    }

    public TextureStateException(String message) {
        super(message);
    }
}
