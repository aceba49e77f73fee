/*
 * Callback pair: a general change notice and one carrying the new SpriteType.
 */
package scene.ui;

public interface ImageTypeListener {
    void onChanged();

    void onImageTypeSet(ImageTypeMapper.SpriteType type);
}
