/*
 * Darkens and tints the camera's finished image by drawing a fixed picture over it after the scene
 * pass, using a blend that multiplies by what is already in the buffer. The texture and quad are
 * made on demand and reused. Unlike the similar filters, the slider is remapped before it reaches
 * color's alpha, which keeps the effect from reaching full alpha.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filters;

import JAVARuntime.FilterSuspicious;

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
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

import java.util.LinkedList;
import java.util.List;

public class Suspicious extends Filter {


    public static final String SERIALIZED_NAME = "Suspicious";

    /**
     * Built lazily once the texture is ready, and never serialized.
     */
    public FSQ fsq = null;

    /**
     * Static and shared; it is read only while this instance has no texture yet.
     */
    public static String filterTextureAddress = "@@ASSET@@/Engine/Filters/suspicious.jpg";
    public Texture filterTexture;

    /**
     * The only Gson-exposed field, so the stored alpha is what gets saved.
     */
    @Expose
    public ColorINT color = new ColorINT(50,255,255,255);

    public Suspicious() {
        super(SERIALIZED_NAME);
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> entries = new LinkedList<>();
        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable v) {
                if (v != null) {
                    // Maps the slider's 0 to 1 range onto an alpha of 0 to 0.8, so a slider value
                    // of 1 is stored as 0.8 and 0 stays 0.
                    color.setFAlpha(Mathf.rangeConverter(v.float_value, 0, 1, 0, 0.8f));
                }
            }

            @Override
            public Variable get() {
                // Maps the stored alpha back from 0 to 0.8 into 0 to 1, so the slider shows the
                // value the user set.
                return new Variable("", "" + Mathf.rangeConverter(color.getFAlpha(), 0, 0.8f, 0, 1));
            }
        }, "Strength ", InsEntry.Type.FloatSlider, 0f, 1f, 0f));
        return entries;
    }

    @Override
    public void posDraw(FrameBuffer buffer, GraphicsEngine engine, Camera camera) {
        super.posDraw(buffer, engine, camera);
        if (filterTexture == null) {
            // Requested once; later frames only check whether it has finished loading.
            filterTexture = engine.textureManager.loadTexture(filterTextureAddress);
        }

        // The overlay is skipped entirely until the texture is in GL.
        if (filterTexture.loadedInOpenGL) {
            if (fsq == null) {
                fsq = new FSQ();
                fsq.load("Engine/Primitives/Models/fsq.obj", engine.shaderManager);
            }
            try {
                // Errors are printed and not rethrown.
                fsq.attributes(engine.shaderManager);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // multiply-style blend
            GLES202.glBlendFunc(GLES202.GL_DST_COLOR, GLES202.GL_ONE_MINUS_SRC_ALPHA);

            // Gives src * dst + dst * (1 - src alpha); at the maximum alpha of 0.8, a source of
            // 0.5 over a scene value of 1 gives 0.5 + 0.2 = 0.7.
            fsq.draw(filterTexture.ID, color, engine.shaderManager, camera.getScaledRectWidth(), camera.getScaledRectHeight(), camera.getScaledRectDeslocX(), camera.getScaledRectDeslocY(), null);

            // Restores normal blending for later passes.
            buffer.setNormalBlend();
        }
    }

    FilterSuspicious run;

    @Override
    public FilterSuspicious toJAVARuntime() {
        // Creates the wrapper once and returns the cached one afterwards.
        if (run == null) {
            run = new FilterSuspicious(this);
        }
        return run;
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }
}
