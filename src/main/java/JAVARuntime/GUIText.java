/*
 * Holds the settings of one screen text and nothing more: every setter stores its argument as
 * given, with no checks or copies, and every getter returns the stored field. It does not extend
 * GUIElement and keeps its own int layer.
 */
package JAVARuntime;

import annotations.Exposed;

/**
 * A text drawn on the screen by the engine's 2D font renderer: its rectangle in pixels, layer,
 * font, alignment inside the rectangle, scale, color and rotation.
 */
@ClassCategory(cat = "GUI")
public class GUIText {

    /**
     * Nine anchor points, one for each pair of row (top, middle, bottom) and column (left, center,
     * right).
     */
    public enum Alignment {
        TopLeft, TopCenter, TopRight,
        MiddleLeft, MiddleCenter, MiddleRight,
        BottomLeft, BottomCenter, BottomRight
    }

    private String text;
    /**
     * The engine font taken out of a script Font, not the wrapper; transient, so Java
     * serialization skips it.
     */
    private transient com.valrerix.engine.Engines.Engine.TextRender.Font font;
    /**
     * Defaults: top left, scale 1, white, no rotation, and a zero rectangle and layer until they
     * are set.
     */
    private Alignment alignment = Alignment.TopLeft;
    private float scale = 1;
    private Color color = new Color(1f, 1f, 1f);
    private Quaternion rotation;
    private int x, y, width, height, layer;

    /**
     * Leaves text null.
     */
    public GUIText() {
    }

    @MethodArgs("text")
    public GUIText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @MethodArgs("text")
    public void setText(String text) {
        this.text = text;
    }

    /**
     * The engine font, null for the engine's default font.
     */
    @Exposed
    public com.valrerix.engine.Engines.Engine.TextRender.Font getFont() {
        return font;
    }

    @MethodArgs("font")
    public void setFont(Font font) {
        // Unwraps the script Font; a null Font, or one built with the Engine constructor whose
        // font stays null, leaves the default font.
        this.font = font != null ? font.font : null;
    }

    public Alignment getAlignment() {
        return alignment;
    }

    @MethodArgs("alignment")
    public void setAlignment(Alignment alignment) {
        this.alignment = alignment;
    }

    public float getScale() {
        return scale;
    }

    @MethodArgs("scale")
    public void setScale(float scale) {
        this.scale = scale;
    }

    public Color getColor() {
        return color;
    }

    @MethodArgs("color")
    public void setColor(Color color) {
        this.color = color;
    }

    public Quaternion getRotation() {
        return rotation;
    }

    @MethodArgs("rotation")
    public void setRotation(Quaternion rotation) {
        this.rotation = rotation;
    }

    public int getX() {
        return x;
    }

    @MethodArgs("x")
    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    @MethodArgs("y")
    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    @MethodArgs("width")
    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    @MethodArgs("height")
    public void setHeight(int height) {
        this.height = height;
    }

    public int getLayer() {
        return layer;
    }

    @MethodArgs("layer")
    public void setLayer(int layer) {
        this.layer = layer;
    }
}
