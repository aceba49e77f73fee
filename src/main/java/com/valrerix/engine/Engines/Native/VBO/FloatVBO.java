/*
 * Holds an integer buffer handle plus flags for existence, pending update and enablement.
 */
package com.valrerix.engine.Engines.Native.VBO;

public class FloatVBO {
	
	public int oglVBO;
	
	public boolean hasVBO = false;
	public boolean pendingVBOUpdate = false;
	public boolean enableVBO = true;
	
	public FloatVBO() {
	
	}
	
}
