package textureerrors;

import com.valrerix.engine.Engines.Engine.Texture.Utils.Exceptions.TextureException;

/**
 * Binding an applied texture on the GL side failed.
 */
public class TextureBindException extends TextureException {

    public TextureBindException() {
    }

    public TextureBindException(String message) {
        super(message);
    }
}
