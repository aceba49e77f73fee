/*
 * Lays a fixed picture over the camera's finished image after the scene pass, using the buffer's
 * normal blending rather than a custom blend. The texture and full-screen quad are created only
 * when first needed and then reused. One inspector slider edits the alpha of color, which sets how
 * visible the picture is.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filters;

import JAVARuntime.FilterPikmin;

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

import java.util.LinkedList;
import java.util.List;

public class Pikmin extends Filter {


    public static final String SERIALIZED_NAME = "Pikmin";

    /**
     * Created only after the texture has finished loading, so a failed or slow load never builds
     * it.
     */
    public FSQ fsq = null;

    /**
     * Static, so one path is shared by every instance; it matters only for the first load.
     */
    public static String filterTextureAddress = "@@ASSET@@/Engine/Filters/pikmin.png";
    public Texture filterTexture;

    /**
     * Gson-exposed, so this colour and its alpha are what a saved filter keeps.
     */
    @Expose
    public ColorINT color = new ColorINT(100,255,255,255);

    public Pikmin() {
        super(SERIALIZED_NAME);
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> entries = new LinkedList<>();
        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable v) {
                if (v != null) {
                    // A null variable is ignored.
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
        // The Texture is requested once and stored; the same object is checked on every later
        // frame.
        if (filterTexture == null) {
            filterTexture = engine.textureManager.loadTexture(filterTextureAddress);
        }

        // Nothing is drawn until the texture reports it is loaded in GL.
        if (filterTexture.loadedInOpenGL) {
            if (fsq == null) {
                fsq = new FSQ();
                fsq.load("Engine/Primitives/Models/fsq.obj", engine.shaderManager);
            }
            try {
                // Failures are only printed; the draw still follows.
                fsq.attributes(engine.shaderManager);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Sets normal blending before the draw so this overlay does not inherit a blend mode
            // left by an earlier filter.
            buffer.setNormalBlend();

            // Drawn over the camera's scaled rectangle with color, whose alpha comes from the
            // strength slider.
            fsq.draw(filterTexture.ID, color, engine.shaderManager, camera.getScaledRectWidth(), camera.getScaledRectHeight(), camera.getScaledRectDeslocX(), camera.getScaledRectDeslocY(), null);

            // Leaves normal blending in place for later passes.
            buffer.setNormalBlend();
        }
    }

    FilterPikmin run;

    @Override
    public FilterPikmin toJAVARuntime() {
        // The wrapper is created once and returned on every later call.
        if (run == null) {
            run = new FilterPikmin(this);
        }
        return run;
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }
}
