/*
 * Decides which TextureInstance should be used for a file path, loading through TextureManager
 * only when needed. A null or empty path drops a file-loaded texture but keeps any other kind. A
 * different path, or no current texture, triggers a load. A failed load yields null. The instance
 * form also reports failures to an optional Listener; the static form does not.
 */
package com.valrerix.engine.Engines.Engine.Texture.Utils;

import com.valrerix.engine.Engines.Engine.Texture.FileTexture;
import com.valrerix.engine.Engines.Engine.Texture.Manager.TextureManager;
import com.valrerix.engine.Engines.Engine.Texture.TextureInstance;
import com.valrerix.engine.Engines.Engine.Texture.Utils.Exceptions.TextureException;

public class FileTextureHandler {

    private Listener listener;

    public FileTextureHandler() {
    }

    public FileTextureHandler(Listener listener) {
        this.listener = listener;
    }

    /**
     * For example, a FileTexture already loaded from "a.png" and asked for "a.png" is returned as
     * it is, with no reload.
     */
    public TextureInstance update(String path, TextureInstance current) {
        if (path == null || path.isEmpty())
            return current instanceof FileTexture ? null: current;

        if (current instanceof FileTexture) {
            // A path that differs from the loaded file replaces the texture. On TextureException
            // the result becomes null rather than keeping the old texture.
            if (!((FileTexture) current).getFile().equals(path))
                try {
                    current = TextureManager.loadTexture(path);
                } catch (TextureException e) {
                    e.printStackTrace();
                    if (listener != null)
                        listener.onError();

                    current = null;
                }
        } else if (current == null)
            try {
                current = TextureManager.loadTexture(path);
            } catch (TextureException e) {
                e.printStackTrace();
                if (listener != null)
                    listener.onError();

                current = null;
            }

        // A non-null current that is not a FileTexture comes back unchanged whenever the path is
        // non-empty.
        return current;
    }

    /**
     * Follows the same rules as update but has no listener to notify, so a failed load is only
     * printed.
     */
    public static TextureInstance abstractUpdate(String path, TextureInstance current) {
        if (path == null || path.isEmpty())
            return current instanceof FileTexture ? null: current;

        if (current instanceof FileTexture) {
            if (!((FileTexture) current).getFile().equals(path))
                try {
                    current = TextureManager.loadTexture(path);
                } catch (TextureException e) {
                    e.printStackTrace();
                    current = null;
                }
        } else if (current == null)
            try {
                current = TextureManager.loadTexture(path);
            } catch (TextureException e) {
                e.printStackTrace();
                current = null;
            }

        return current;
    }

    public interface Listener {
        void onError();
    }
}
