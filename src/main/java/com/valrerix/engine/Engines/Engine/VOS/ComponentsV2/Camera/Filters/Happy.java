/*
 * Draws a fixed picture over the camera's finished image after the scene pass, adding it on top so
 * it can only brighten pixels. The texture and full-screen quad are created lazily and then reused
 * across frames. The one inspector slider edits the alpha of color, which sets how strongly the
 * picture is added.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filters;

import JAVARuntime.FilterHappy;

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

public class Happy extends Filter {


    public static final String SERIALIZED_NAME = "Happy";

    /**
     * Full-screen quad that carries the overlay; it is only built once the texture has reached GL.
     */
    public FSQ fsq = null;

    /**
     * Static and shared by every instance, and read only while filterTexture is still null, so
     * changing it later does not affect a filter that already holds its texture.
     */
    public static String filterTextureAddress = "@@ASSET@@/Engine/Filters/happy.jpg";
    public Texture filterTexture;

    /**
     * The only field marked for Gson exposure, so the strength is saved while the quad, texture
     * and runtime wrapper are rebuilt at run time.
     */
    @Expose
    public ColorINT color = new ColorINT(45,255,255,255);

    public Happy() {
        super(SERIALIZED_NAME);
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> entries = new LinkedList<>();
        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable v) {
                // A null variable leaves the current strength unchanged.
                if (v != null) {
                    color.setFAlpha(v.float_value);
                }
            }

            @Override
            public Variable get() {
                return new Variable("", "" + color.getFAlpha());
            }
        }, "Strength ", InsEntry.Type.FloatSlider, 0f, 1f, 0f));
        return entries;
    }

    @Override
    public void posDraw(FrameBuffer buffer, GraphicsEngine engine, Camera camera) {
        super.posDraw(buffer, engine, camera);
        // Requested once; later frames keep the same Texture object and only check its loaded
        // flag.
        if (filterTexture == null) {
            filterTexture = engine.textureManager.loadTexture(filterTextureAddress);
        }

        // Until the texture is in GL nothing is drawn, so the first frames show the scene without
        // the overlay.
        if (filterTexture.loadedInOpenGL) {
            if (fsq == null) {
                fsq = new FSQ();
                fsq.load("Engine/Primitives/Models/fsq.obj", engine.shaderManager);
            }
            // A failure here is only printed, and the draw below still runs.
            try {
                fsq.attributes(engine.shaderManager);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // additive blend
            GLES202.glBlendFunc(GLES202.GL_SRC_ALPHA, GLES202.GL_ONE);

            // With source alpha as the factor, the result is dst + src * alpha; for a texel of
            // 0.6, alpha 0.5 and a scene value of 0.3, that gives 0.3 + 0.3 = 0.6, clamped at 1.
            fsq.draw(filterTexture.ID, color, engine.shaderManager, camera.getScaledRectWidth(), camera.getScaledRectHeight(), camera.getScaledRectDeslocX(), camera.getScaledRectDeslocY(), null);

            // Puts the buffer back to normal blending so later draws are not also added on top.
            buffer.setNormalBlend();
        }
    }

    FilterHappy run;

    /**
     * Builds the runtime wrapper on the first call and returns that same object on every later
     * call.
     */
    @Override
    public FilterHappy toJAVARuntime() {
        if (run == null) {
            run = new FilterHappy(this);
        }
        return run;
    }

    @Override
    public String getTittle() {
        return "Happy";
    }
}
