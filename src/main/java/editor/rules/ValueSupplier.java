/*
 * Supplies a NamedResource on demand through its single get method.
 */
package editor.rules;

import app.texture.NamedResource;

public interface ValueSupplier {
    NamedResource get();
}
