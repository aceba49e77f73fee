/*
 * Holds static profiler readings that the engine loop refreshes. PreUpdate resets frameTimes.
 * Update derives frameRate from the unscaled delta time and refreshes frameTime at most once per
 * second. updateMemory creates the shared Memory object on first use. Every field is static, so
 * all callers share one set of readings.
 */
package com.valrerix.engine.Engines.Engine.Profiller;

import android.content.Context;

import com.valrerix.engine.Engines.Engine.Profiller.Extends.FrameTimes;
import com.valrerix.engine.Engines.Engine.Profiller.Extends.Memory;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

public class Profiller {

	private static long startTime = System.nanoTime();
	public static int frameRate = 60;
	public static float frameTime = 0;
	public static FrameTimes frameTimes = new FrameTimes();

	public static void PreUpdate(Context ctx) {
		frameTimes.Reset();
	}

	public static void Update(Context ctx) {
		addFrame();
		// The frame rate is the reciprocal of the frame duration, truncated by the int cast; a
		// delta of 0.0167 gives 59.88, stored as 59.
		frameRate = (int) (1f / com.valrerix.engine.Engines.Engine.Time.getUnscaledDeltaTime());

	}

	public static Memory memory;

	public static void updateMemory(Context ctx) {
		// Created on the first call, so memory stays null until updateMemory has run once.
		if (memory == null) memory = new Memory();
		memory.update(ctx);
	}

	public static void addFrame() {
		// Samples only after at least 1,000,000,000 ns (one second) has passed, so frameTime shows
		// one frame's delta per second, not an average.
		if (System.nanoTime() - startTime >= 1000000000) {
			startTime = System.nanoTime();
			frameTime = Mathf.floatDecimals((com.valrerix.engine.Engines.Engine.Time.getUnscaledDeltaTime()) * 1000, 2);
		}
	}
}
