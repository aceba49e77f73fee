/*
 * Measures elapsed intervals in milliseconds using System.nanoTime. Start stamps a keyframe, and
 * finish stores the time since that stamp in intervalTime. Reset copies that interval to
 * lastFrameValue and clears it. The appendTime and setIntervalTime methods let callers accumulate
 * or set intervals by hand, for example to sum several counters.
 */
package com.valrerix.engine.Engines.Engine.Profiller.Extends;

import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

public class TimeCounter {
	private long keyframe;
	public float intervalTime;
	public float lastFrameValue;

	public TimeCounter() {
		keyframe = System.nanoTime();
		intervalTime = 0;
		lastFrameValue = 0;
	}

	public void start(){
		keyframe = System.nanoTime();
	}

	public void finish(){
		intervalTime = System.nanoTime() - keyframe;
		// Dividing nanoseconds by 1,000,000 gives milliseconds, and the float keeps the fraction,
		// e.g. 16,600,000 ns becomes 16.6 ms.
		intervalTime /= 1000000;
	}

	public void reset(){
		lastFrameValue = intervalTime;
		intervalTime = 0;
	}

	public void appendTime(float i) {
		intervalTime += i;
	}

	public void appendTime(TimeCounter i) {
		intervalTime += i.getTime();
	}

	public void setIntervalTime(float i) {
		intervalTime = i;
	}

	public float getTime() {
		return intervalTime;
	}

	public void dump(String prefix) {
		System.out.println(prefix + ":" + Mathf.floatToString(intervalTime, 0) + " ms");
	}

	@Override
	public String toString() {
		// Reports lastFrameValue, the interval saved by the most recent reset, not the interval
		// currently being measured.
		return Mathf.floatToString(lastFrameValue, 0) + " ms";
	}
}
