package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing camera component over the engine's Camera; scripts reach the engine camera
 * through component.
 */
@ClassCategory(cat = "Components")
public class Camera extends Component {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera component;

    @Exposed
    public Camera(com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera component) {
        super(component);
        this.component = component;
    }

    /**
     * Saves the frame last drawn on the screen as folder/name.jpg (the folder is created). Called
     * on the engine thread, it captures what this camera shows when it is the one drawing the
     * screen, as the editor camera does in the editor. Nothing is saved before the screen has a
     * size.
     */
    @MethodArgs({"folder", "name"})
    public void takeScreenShot(String folder, String name) {
        final int width = com.valrerix.engine.Engines.Graphics.GraphicsEngine.width;
        final int height = com.valrerix.engine.Engines.Graphics.GraphicsEngine.height;
        if (width <= 0 || height <= 0) return;

        java.nio.ByteBuffer pixels = java.nio.ByteBuffer.allocateDirect(width * height * 4).order(java.nio.ByteOrder.nativeOrder());
        com.valrerix.engine.Engines.Graphics.OGL.OGLES.glReadPixels(0, 0, width, height,
                com.valrerix.engine.Engines.Graphics.OGL.OGLES.GL_RGBA, com.valrerix.engine.Engines.Graphics.OGL.OGLES.GL_UNSIGNED_BYTE, pixels);
        pixels.rewind();
        android.graphics.Bitmap read = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
        read.copyPixelsFromBuffer(pixels);
        // GL rows start at the bottom of the screen.
        android.graphics.Matrix flip = new android.graphics.Matrix();
        flip.preScale(1, -1);
        android.graphics.Bitmap image = android.graphics.Bitmap.createBitmap(read, 0, 0, width, height, flip, false);

        java.io.File dir = new java.io.File(folder);
        dir.mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(dir, name + ".jpg"))) {
            image.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
        if (image != read) image.recycle();
        read.recycle();
    }
}
