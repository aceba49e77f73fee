/*
 * Draws a fixed texture overlay over the camera's rectangle after the scene. The texture comes
 * from the static filterTextureAddress and is tinted by color. The blend multiplies with the
 * destination. The only inspector control is strength, which is the alpha of color. toJAVARuntime
 * returns a cached FilterFlora wrapper in place of the base CameraFilter.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filters;

import JAVARuntime.FilterFlora;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filter;
import com.valrerix.engine.Engines.Engine.VOS.Texture.Texture;
import com.valrerix.engine.Engines.Graphics.FBOS.FrameBuffer;
import com.valrerix.engine.Engines.Graphics.GraphicsEngine;
import com.valrerix.engine.Engines.Graphics.VOS.FSQ;
import com.valrerix.engine.Engines.Graphics.VOS.GLES202;

import java.util.LinkedList;
import java.util.List;

public class Flora extends Filter{


    public FSQ fsq = null;
    public Texture filterTexture;
    /**
     * Static, so every Flora instance uses the same path. A change affects only instances that
     * have not loaded their texture yet.
     */
    public static String filterTextureAddress = "@@ASSET@@/Engine/Filters/rose.jpg";

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> list = new LinkedList<>();

        // The slider reads and writes the alpha of color, so strength and tint live in the same
        // saved field.
        list.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if(variable != null)
                    color.setFAlpha(variable.float_value);
            }

            @Override
            public Variable get() {
                return new Variable("", color.getFAlpha() + "");
            }
        }, "Strength ", InsEntry.Type.FloatSlider, 0, 1, 0));

        return list;
    }

    @Override
    public void posDraw(FrameBuffer efBuffer, GraphicsEngine engine, Camera camera) {
        super.posDraw(efBuffer, engine, camera);

        // The texture is requested once per instance and reused afterwards. The next line
        // dereferences the result, so loadTexture must return an object even before the upload
        // finishes.
        if(filterTexture == null){
            filterTexture = engine.textureManager.loadTexture(filterTextureAddress);
        }

        // Drawing is skipped on every frame until the texture has reached OpenGL, and it starts on
        // its own once loadedInOpenGL turns true.
        if(filterTexture.loadedInOpenGL){

            if (fsq == null) {
                fsq = new FSQ();
                fsq.load("Engine/Primitives/Models/fsq.obj", engine.shaderManager);
            }

            try {
                fsq.attributes(engine.shaderManager);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Source times destination plus destination times (1 − source alpha). Example:
            // destination 0.6, source 0.5 and alpha 0.4 give 0.3 + 0.36 = 0.66, so the texture
            // tints the image.
            GLES202.glBlendFunc(GLES202.GL_DST_COLOR, GLES202.GL_ONE_MINUS_SRC_ALPHA);

            // The quad covers only the camera's scaled rectangle, not the whole frame buffer.
            fsq.draw(filterTexture.ID, color, engine.shaderManager, camera.getScaledRectWidth(), camera.getScaledRectHeight(), camera.getScaledRectDeslocX(), camera.getScaledRectDeslocY(), null);

            // Normal blending is restored after the overlay.
            efBuffer.setNormalBlend();
        }
    }

    /**
     * The return type narrows to FilterFlora. The wrapper is created on the first call and cached
     * in this class's own run field, not in the inherited one.
     */
    @Override
    public FilterFlora toJAVARuntime() {
        if(run == null) run = new FilterFlora(this);
        return run;
    }
    FilterFlora run;

    @Override
    public String getTittle() {
        return "Flora";
    }

    @Expose
    public ColorINT color = new ColorINT(147, 255, 255, 255);

    public Flora() {
        super(SERIALIZED_NAME);
    }

    public static final String SERIALIZED_NAME = "Flora";


}
