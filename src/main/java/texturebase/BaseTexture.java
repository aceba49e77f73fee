package texturebase;

import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.Texture.Utils.TextureConfig;

import java.io.File;

/**
 * A texture whose pixels can be read and written from code: channels as 0..255 ints or 0..1
 * floats, region painting from another texture, upload (apply) and bind on the GL thread, and
 * export to an image file. dispose marks it garbage and frees its buffers.
 */
public abstract class BaseTexture {

    /**
     * Where saveToFile takes the pixels from: the RAM copy, the GPU copy, or whichever exists.
     */
    public enum WriteMode {Automatic, RAMOnly, GPUOnly}

    public enum ImageFormat {PNG, JPG}

    private volatile boolean garbage;

    public boolean isGarbage() {
        return garbage;
    }

    /**
     * Only the first call frees the buffers.
     */
    public void dispose() {
        if (garbage) return;
        garbage = true;
        freeBuffers();
    }

    public abstract int getApplyResult();

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract TextureConfig.TextureFormat getFormat();

    public abstract long getNativePointer();

    public abstract long getPointer();

    public abstract boolean isNative();

    public abstract boolean isLoaded();

    public abstract boolean isApplied();

    public abstract boolean isModifiable();

    public abstract boolean apply();

    public abstract boolean bind();

    public abstract void freeBuffers();

    public abstract void onContextLost();

    public abstract float getRedFloat(int x, int y);

    public abstract float getGreenFloat(int x, int y);

    public abstract float getBlueFloat(int x, int y);

    public abstract float getAlphaFloat(int x, int y);

    public abstract int getRedInt(int x, int y);

    public abstract int getGreenInt(int x, int y);

    public abstract int getBlueInt(int x, int y);

    public abstract int getAlphaInt(int x, int y);

    public abstract void setRedFloat(int x, int y, float red);

    public abstract void setGreenFloat(int x, int y, float green);

    public abstract void setBlueFloat(int x, int y, float blue);

    public abstract void setAlphaFloat(int x, int y, float alpha);

    public abstract void setRedInt(int x, int y, int red);

    public abstract void setGreenInt(int x, int y, int green);

    public abstract void setBlueInt(int x, int y, int blue);

    public abstract void setAlphaInt(int x, int y, int alpha);

    public abstract void setRGBFloat(int x, int y, float red, float green, float blue);

    public abstract void setRGBAFloat(int x, int y, float red, float green, float blue, float alpha);

    public abstract void setRGBInt(int x, int y, int red, int green, int blue);

    public abstract void setRGBAInt(int x, int y, int red, int green, int blue, int alpha);

    public abstract void setColor(int x, int y, ColorINT color);

    public abstract ColorINT getColor(int x, int y);

    public abstract ColorINT readColor(int x, int y, ColorINT color);

    /**
     * Copies texture, scaled, into the region starting at startX, startY.
     */
    public abstract void paint(BaseTexture texture, int startX, int startY, int width, int height);

    public abstract void saveToFile(File whereToSave, int quality, WriteMode writeMode, ImageFormat imageFormat);
}
