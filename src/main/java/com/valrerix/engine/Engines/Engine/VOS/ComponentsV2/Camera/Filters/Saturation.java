/*
 * Redraws the frame buffer's own colour texture through a saturation shader during the pre-draw
 * step, with a strength passed to the shader as a uniform. The quad and its shader are loaded on
 * first use and reused afterwards. The inspector slider edits strength directly.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filters;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filter;
import com.valrerix.engine.Engines.Graphics.FBOS.FrameBuffer;
import com.valrerix.engine.Engines.Graphics.GraphicsEngine;
import com.valrerix.engine.Engines.Graphics.VOS.FSQ;
import com.valrerix.engine.Engines.Graphics.VOS.GLES202;

import java.util.LinkedList;
import java.util.List;

public class Saturation extends Filter {


    public static final String SERIALIZED_NAME = "Saturation";

    /**
     * Loaded with the saturation shader instead of the default one used by textured overlays.
     */
    public FSQ fsq = null;

    /**
     * Gson-exposed; the default is 1 and the slider covers -3 to 3.
     */
    @Expose
    public float strength = 1;

    public Saturation() {
        super(SERIALIZED_NAME);
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> entries = new LinkedList<>();
        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable v) {
                if (v != null) {
                    // Null input is ignored; any other float is stored without clamping.
                    strength = v.float_value;
                }
            }

            @Override
            public Variable get() {
                return new Variable("", "" + strength);
            }
        }, "Strength ", InsEntry.Type.FloatSlider, -3f, 3f, 0f));
        return entries;
    }

    @Override
    public void preDraw(FrameBuffer buffer, GraphicsEngine engine, Camera camera) {
        super.preDraw(buffer, engine, camera);

        // The quad is built on the first call and kept for the life of the filter.
        if (fsq == null) {
            fsq = new FSQ();
            fsq.load("Engine/Primitives/Models/fsq.obj", "Engine/FSQPos/saturation", engine.shaderManager);
        }
        try {
            // A failure is printed and drawing still goes ahead.
            fsq.attributes(engine.shaderManager);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // glUniform1f writes only to the program currently in use; the location is looked up by
        // name each frame, and if the shader has no u_strength the location is -1 and GL ignores
        // the call.
        GLES202.glUniform1f(GLES202.glGetUniformLocation(fsq.getProgram(), "u_strength"), strength);

        buffer.setNormalBlend();
        // Width and height 1 with offset 0 cover the whole buffer, rather than the camera's scaled
        // rectangle used by the overlay filters.
        fsq.draw(buffer.color.ID, engine.shaderManager, 1f, 1f, 0, 0);

        // Leaves normal blending set for the draws that follow.
        buffer.setNormalBlend();

    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }
}
