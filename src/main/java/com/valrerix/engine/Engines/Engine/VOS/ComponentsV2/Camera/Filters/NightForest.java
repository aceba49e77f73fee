/*
 * Darkens and tints the camera's finished image by drawing a fixed picture over it after the scene
 * pass, using a blend that multiplies by the colour already in the buffer. The texture and the
 * full-screen quad are made on demand and kept for later frames. The inspector exposes one slider
 * that edits the alpha of color, which sets how much of the original image is kept.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filters;

import JAVARuntime.FilterNightForest;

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

public class NightForest extends Filter {


    public static final String SERIALIZED_NAME = "NightForest";

    /**
     * Built lazily inside posDraw and never serialized.
     */
    public FSQ fsq = null;

    /**
     * Static and shared by all instances; it is read only while this instance's texture is still
     * null.
     */
    public static String filterTextureAddress = "@@ASSET@@/Engine/Filters/forest.jpg";
    public Texture filterTexture;

    /**
     * The only field marked for Gson exposure, so only the strength persists.
     */
    @Expose
    public ColorINT color = new ColorINT(147,255,255,255);

    public NightForest() {
        super(SERIALIZED_NAME);
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> entries = new LinkedList<>();
        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable v) {
                // Null input is ignored, so the stored alpha stays as it was.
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
        if (filterTexture == null) {
            // The load is started once, and later frames only poll the returned object's loaded
            // flag.
            filterTexture = engine.textureManager.loadTexture(filterTextureAddress);
        }

        // While the texture is not yet in GL the whole overlay step is skipped for that frame.
        if (filterTexture.loadedInOpenGL) {
            if (fsq == null) {
                fsq = new FSQ();
                fsq.load("Engine/Primitives/Models/fsq.obj", engine.shaderManager);
            }
            try {
                // Errors are printed and not rethrown, so the draw is still attempted.
                fsq.attributes(engine.shaderManager);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // multiply-style blend
            GLES202.glBlendFunc(GLES202.GL_DST_COLOR, GLES202.GL_ONE_MINUS_SRC_ALPHA);

            // The result is src * dst + dst * (1 - src alpha); for a source of 0.4, alpha 0.5 and
            // a scene value of 0.8, that is 0.32 + 0.40 = 0.72, so a higher alpha darkens the
            // scene more.
            fsq.draw(filterTexture.ID, color, engine.shaderManager, camera.getScaledRectWidth(), camera.getScaledRectHeight(), camera.getScaledRectDeslocX(), camera.getScaledRectDeslocY(), null);

            // Restores normal blending for whatever is drawn after this filter.
            buffer.setNormalBlend();
        }
    }

    FilterNightForest run;

    @Override
    public FilterNightForest toJAVARuntime() {
        // Caches a single wrapper per filter instance.
        if (run == null) {
            run = new FilterNightForest(this);
        }
        return run;
    }

    @Override
    public String getTittle() {
        // Returns SERIALIZED_NAME, so the title shown always matches the serialized name.
        return SERIALIZED_NAME;
    }
}
