/*
 * Draws a fixed picture over the camera's finished image after the scene pass, using the buffer's
 * normal blending. The texture and full-screen quad are created when first needed and then reused.
 * The inspector's single slider edits the alpha of color, which sets how visible the picture is.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filters;

import JAVARuntime.FilterVignette;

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

public class Vignette extends Filter {


    public static final String SERIALIZED_NAME = "Vignette";

    /**
     * Created in posDraw only after the texture has loaded.
     */
    public FSQ fsq = null;

    /**
     * Static and shared by every instance, and used only for the first load.
     */
    public static String filterTextureAddress = "@@ASSET@@/Engine/Filters/vignette.png";
    public Texture filterTexture;

    /**
     * Gson-exposed, so only this colour and its alpha are saved.
     */
    @Expose
    public ColorINT color = new ColorINT(100,255,255,255);

    public Vignette() {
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
                // Returned as text built by string concatenation.
                return new Variable("", "" + color.getFAlpha());
            }
        }, "Strength ", InsEntry.Type.FloatSlider, 0f, 1f, 0f));
        return entries;
    }

    @Override
    public void posDraw(FrameBuffer buffer, GraphicsEngine engine, Camera camera) {
        super.posDraw(buffer, engine, camera);
        if (filterTexture == null) {
            // The load is requested once and its Texture kept for later frames.
            filterTexture = engine.textureManager.loadTexture(filterTextureAddress);
        }

        // Frames before the texture reaches GL get no overlay.
        if (filterTexture.loadedInOpenGL) {
            if (fsq == null) {
                fsq = new FSQ();
                fsq.load("Engine/Primitives/Models/fsq.obj", engine.shaderManager);
            }
            try {
                // A failure is printed and the draw below still runs.
                fsq.attributes(engine.shaderManager);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Normal blending is set first so a blend mode left by an earlier filter does not
            // apply to this overlay.
            buffer.setNormalBlend();

            // Covers the camera's scaled rectangle with the picture, tinted by color.
            fsq.draw(filterTexture.ID, color, engine.shaderManager, camera.getScaledRectWidth(), camera.getScaledRectHeight(), camera.getScaledRectDeslocX(), camera.getScaledRectDeslocY(), null);

            // Leaves normal blending in place afterwards.
            buffer.setNormalBlend();
        }
    }

    FilterVignette run;

    @Override
    public FilterVignette toJAVARuntime() {
        // Builds the runtime wrapper once and returns that same instance on each later call.
        if (run == null) {
            run = new FilterVignette(this);
        }
        return run;
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }
}
