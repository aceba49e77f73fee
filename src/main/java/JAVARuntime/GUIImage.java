package JAVARuntime;

import annotations.Exposed;

import com.valrerix.engine.Activities.Editor.Interface.Objects.PercentageRect;
import com.valrerix.engine.Engines.Graphics.GraphicsEngine;
import com.valrerix.engine.Engines.Graphics.VOS.QuadImage;

/**
 * A colored rectangle drawn over the scene, with or without a texture: its rectangle in pixels
 * from the top left corner of the screen, its color, texture, layer and rotation. Without a
 * texture the engine's white texture is tinted by the color.
 */
@ClassCategory(cat = "GUI")
public class GUIImage extends GUIElement {

    private Color color;
    private Texture texture;
    private Quaternion rotation;
    private int x, y, width, height;

    @MethodArgs({"color", "texture", "x", "y", "width", "height"})
    public GUIImage(Color color, Texture texture, int x, int y, int width, int height) {
        this.color = color;
        this.texture = texture;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @MethodArgs({"color", "x", "y", "width", "height"})
    public GUIImage(Color color, int x, int y, int width, int height) {
        this(color, null, x, y, width, height);
    }

    @Override
    @MethodArgs("layer")
    public GUIImage setLayer(float layer) {
        super.setLayer(layer);
        return this;
    }

    public Quaternion getRotation() {
        return rotation;
    }

    @MethodArgs("rotation")
    public GUIImage setRotation(Quaternion rotation) {
        this.rotation = rotation;
        return this;
    }

    public Color getColor() {
        return color;
    }

    public Texture getTexture() {
        return texture;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Draws the rectangle with the engine's GUI quad. The pixel rectangle is taken relative to the
     * engine's screen size and placed inside targetRect (the whole screen when null). Nothing is
     * drawn before the screen has a size.
     */
    @Exposed
    @Override
    public void drawRender(GraphicsEngine engine, PercentageRect targetRect) {
        final int screenWidth = GraphicsEngine.width, screenHeight = GraphicsEngine.height;
        if (screenWidth <= 0 || screenHeight <= 0) return;

        float areaX = 0, areaY = 0, areaW = 1, areaH = 1;
        if (targetRect != null) {
            areaX = targetRect.getX();
            areaY = targetRect.getY();
            areaW = targetRect.getW();
            areaH = targetRect.getH();
        }

        // QuadImage takes the center and the size as fractions of the screen, y from the top.
        final float centerX = areaX + areaW * (x + width / 2f) / screenWidth;
        final float centerY = areaY + areaH * (y + height / 2f) / screenHeight;
        final float scaleX = areaW * width / screenWidth;
        final float scaleY = areaH * height / screenHeight;

        Texture drawTexture = Texture.isRenderable(texture) ? texture : Texture.white();
        final int textureId = Texture.isRenderable(drawTexture) ? drawTexture.instance.getTextureId() : 0;

        QuadImage.draw(textureId, color != null ? color.instance : null, engine.shaderManager,
                scaleX, scaleY, centerX, centerY, rotation != null ? rotation.instance : null,
                false, false, false, 1f, 0f);
    }
}
