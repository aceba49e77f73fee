package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing frame buffer over the engine's FrameBuffer. resize replaces the engine buffer
 * (its size is fixed when it is made), so a color texture taken earlier belongs to the old one.
 */
@ClassCategory(cat = "Graphics")
public class FrameBuffer {

    @Exposed
    public transient com.valrerix.engine.Engines.Graphics.FBOS.FrameBuffer instance;

    private transient Texture colorTexture;

    @Exposed
    public FrameBuffer(com.valrerix.engine.Engines.Graphics.FBOS.FrameBuffer instance) {
        this.instance = instance;
    }

    @MethodArgs({"width", "height"})
    public FrameBuffer(int width, int height) {
        this(new com.valrerix.engine.Engines.Graphics.FBOS.FrameBuffer(width, height));
    }

    public int getMaxWidth() {
        return instance.width;
    }

    public int getMaxHeight() {
        return instance.height;
    }

    @MethodArgs({"width", "height"})
    public void resize(int width, int height) {
        instance.delete();
        instance = new com.valrerix.engine.Engines.Graphics.FBOS.FrameBuffer(width, height);
        colorTexture = null;
    }

    public void bind() {
        instance.bind();
    }

    public void unbind() {
        instance.unbind();
    }

    public Texture getColorTexture() {
        if (colorTexture == null || colorTexture.instance != instance.getColorTexture()) {
            colorTexture = new Texture(instance.getColorTexture());
        }
        return colorTexture;
    }
}
