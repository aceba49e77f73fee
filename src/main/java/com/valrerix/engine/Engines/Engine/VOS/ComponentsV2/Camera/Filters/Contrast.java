/*
 * Adjusts contrast the same way Brightness does. On each preDraw a full-screen quad with a
 * contrast shader redraws the frame buffer's colour texture, using the saved strength as
 * u_strength. The inspector edits strength through a float slider.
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

public class Contrast extends Filter{

	/**
	 * Null until the first preDraw, then reused on every later frame.
	 */
	public FSQ fsq = null;

	public Contrast() {
		super(SERIALIZED_NAME);
	}

	@Override
	public List<InsEntry> getInspectorEntries(Context context) {
		List<InsEntry> list = new LinkedList<>();

		// A null variable leaves strength unchanged. get reports the value as a string.
		list.add(new InsEntry(new InsEntryCallBack() {
			@Override
			public void set(Variable variable) {
				if(variable != null)
					strength = variable.float_value;
			}

			@Override
			public Variable get() {
				return new Variable("", strength + "");
			}
		}, "Strength ", InsEntry.Type.FloatSlider, 0, 2, 0));

		return list;
	}

	@Override
	public void preDraw(FrameBuffer efBuffer, GraphicsEngine engine, Camera camera) {
		super.preDraw(efBuffer, engine, camera);

		// The shader is loaded once, and only on the first preDraw.
		if(fsq == null){
			fsq = new FSQ();
			fsq.load("Engine/Primitives/Models/fsq.obj", "Engine/FSQPos/contrast", engine.shaderManager);
		}

		// Errors are printed, not thrown, so the frame still draws.
		try {
			fsq.attributes(engine.shaderManager);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// If the uniform is not found, its location is -1 and this call has no effect.
		GLES202.glUniform1f(GLES202.glGetUniformLocation(fsq.getProgram(), "u_strength"), strength);

		efBuffer.setNormalBlend();
		// The quad samples the frame buffer's own colour texture.
		fsq.draw(efBuffer.color.ID, engine.shaderManager, 1, 1, 0, 0);

		// Normal blending is restored for whatever is drawn next.
		efBuffer.setNormalBlend();
	}

	@Override
	public String getTittle() {
		return "Contrast";
	}

	@Expose
	public float strength = 1f;
	public static final String SERIALIZED_NAME = "Contrast";

}
