/*
 * Loads a brush image lazily as a texture, turns its pixels into a table of alpha values, and
 * answers intensity lookups at normalized coordinates. getIntensity calls getAlphaMatrix, which
 * calls getTexture, and each access resets an idle counter. Every update call adds one idle tick,
 * and after 500 ticks without access the texture is marked garbage and the table is dropped, to be
 * rebuilt on the next access. The blockUpdate lock guards the loading and the releasing.
 */
package com.valrerix.engine.Engines.Engine.Brush;

import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.Texture.Manager.TextureManager;
import com.valrerix.engine.Engines.Engine.Texture.TextureInstance;
import com.valrerix.engine.Engines.Engine.Texture.Utils.TextureConfig;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

public class Brush {

    public int id;
    public String name;
    public String path;

    public NativeFloatBuffer alphaMatrix;
    public TextureInstance texture;

    public int w, h;

    /**
     * Idle ticks since the last access. The texture and the table each have their own counter
     * because getIntensity can keep the table alive while the texture is not touched.
     */
    private int unusedMatrixFrames = 0;
    private int unusedTextureFrames = 0;
    private final Object blockUpdate = new Object();

    public Brush() {
    }

    public Brush(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public void update(){
        synchronized (blockUpdate){
            unusedMatrixFrames++;
            unusedTextureFrames++;

            // Release the texture and alpha matrix after 500 updates without use
            if(unusedTextureFrames >= 500){
                invalidateTexture();
            }

            if(unusedMatrixFrames >= 500){
                // w and h keep their old values here, so they are stale until the table is
                // rebuilt.
                alphaMatrix = null;
            }
        }
    }
    public void invalidateTexture(){
        if(texture!=null){
            texture.setGarbage();
        }

        // Clearing the field makes the next getTexture call load a fresh instance instead of
        // reusing one already marked as garbage.
        texture = null;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getPath() {
        return path;
    }
    public void setPath(String path) {
        this.path = path;
    }

    public TextureInstance getTexture() {
        synchronized (blockUpdate){
            if(texture == null){
                TextureConfig config = new TextureConfig();
                config.genMipmaps = false;
                config.filter = TextureConfig.Filter.BiLinear;
                config.wrap = TextureConfig.Wrap.Clamp;
                config.allowModifications = true;

                // The path is taken relative to the asset marker, and the load settings disable
                // mipmaps and allow modifications.
                this.texture = TextureManager.loadTexture("@@ASSET@@/"+this.path, config);
            }

            unusedTextureFrames = 0;
            return texture;
        }

    }

    public NativeFloatBuffer getAlphaMatrix() {
        // If the texture is not loaded yet, the table stays null, this check runs again on the
        // next call, and getIntensity returns 0.
        if(alphaMatrix == null) {
            this.texture = getTexture();

            synchronized (blockUpdate) {
                if (this.texture.isLoaded()) {
                    this.w = this.texture.getWidth();
                    this.h = this.texture.getHeight();

                    this.alphaMatrix = new NativeFloatBuffer(w * h);

                    ColorINT colorhelper = new ColorINT();
                    int counter = 0;
                    // v runs outer and u inner, so the value for (u, v) is at index u + v * w.
                    for (int v = 0; v < h; v++) {
                        for (int u = 0; u < w; u++) {
                            texture.get(u, v, colorhelper);
                            float alpha = colorhelper.getFAlpha();

                            this.alphaMatrix.set(counter, alpha);
                            counter++;
                        }
                    }
                }
            }
        }

        unusedMatrixFrames = 0;
        return alphaMatrix;
    }

    public float getIntensity(float x, float y) {
        float u = Mathf.clamp01(x);
        float v = Mathf.clamp01(y);
        NativeFloatBuffer matrix = getAlphaMatrix();

        int nu = (int) (u * this.w);
        // Example: with w=4, h=2, x=0.5 and y=0.75, nu=2 and nv=1*4=4, so the index is 6. With
        // x=y=1 the index is w+h*w, which is past the end.
        int nv = ((int) (v * this.h)) * w;

        if(matrix != null) {
            int limit = matrix.capacity();
            int location = nu + nv;
            // This bound check turns the out-of-range corner case into the 0 result below.
            if (limit > location) {
                return matrix.get(nu + nv);
            }
        }

        return 0f;
    }
}
