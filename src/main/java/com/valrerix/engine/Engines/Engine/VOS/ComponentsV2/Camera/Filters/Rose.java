/*
 * Brightens the camera's finished image with a fixed picture added on top after the scene pass.
 * The overlay texture and the full-screen quad are built lazily on the first frames that need them
 * and kept for later frames. The inspector's single slider changes the alpha of color, which
 * scales how much of the picture is added.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filters;

import JAVARuntime.FilterRose;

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

public class Rose extends Filter {


    public static final String SERIALIZED_NAME = "Rose";

    /**
     * Full-screen quad, created in posDraw only once the texture is ready.
     */
    public FSQ fsq = null;

    /**
     * Static and shared; it is consulted only while filterTexture is null.
     */
    public static String filterTextureAddress = "@@ASSET@@/Engine/Filters/rose.jpg";
    public Texture filterTexture;

    /**
     * The only Gson-exposed field, so the strength is what survives saving.
     */
    @Expose
    public ColorINT color = new ColorINT(80,255,255,255);

    public Rose() {
        super(SERIALIZED_NAME);
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> entries = new LinkedList<>();
        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable v) {
                // Null input leaves the alpha unchanged.
                if (v != null) {
                    color.setFAlpha(v.float_value);
                }
            }

            @Override
            public Variable get() {
                // The alpha is returned as text, built by string concatenation.
                return new Variable("", "" + color.getFAlpha());
            }
        }, "Strength ", InsEntry.Type.FloatSlider, 0f, 1f, 0f));
        return entries;
    }

    @Override
    public void posDraw(FrameBuffer buffer, GraphicsEngine engine, Camera camera) {
        super.posDraw(buffer, engine, camera);
        if (filterTexture == null) {
            // Loaded once; every later frame reuses the stored Texture.
            filterTexture = engine.textureManager.loadTexture(filterTextureAddress);
        }

        // No overlay is drawn until the texture is in GL.
        if (filterTexture.loadedInOpenGL) {
            if (fsq == null) {
                fsq = new FSQ();
                fsq.load("Engine/Primitives/Models/fsq.obj", engine.shaderManager);
            }
            try {
                // An exception is printed and swallowed so the frame carries on.
                fsq.attributes(engine.shaderManager);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // additive blend
            GLES202.glBlendFunc(GLES202.GL_SRC_ALPHA, GLES202.GL_ONE);

            // Blended as dst + src * alpha: a texel of 0.5 at alpha 0.4 over a scene value of 0.2
            // gives 0.2 + 0.2 = 0.4.
            fsq.draw(filterTexture.ID, color, engine.shaderManager, camera.getScaledRectWidth(), camera.getScaledRectHeight(), camera.getScaledRectDeslocX(), camera.getScaledRectDeslocY(), null);

            // Resets normal blending so the additive mode does not leak into later draws.
            buffer.setNormalBlend();
        }
    }

    FilterRose run;

    @Override
    public FilterRose toJAVARuntime() {
        // The first call builds the wrapper; each later call returns the same one.
        if (run == null) {
            run = new FilterRose(this);
        }
        return run;
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }
}
