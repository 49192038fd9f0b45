/*
 * Measures seconds between successive notifyFrame calls; the first call only records the time, and
 * a negative gap falls back to the 0.05 s default.
 */
package es.brironia.fibflow;

import android.os.SystemClock;

// *****
// * FRAME TIMER
public class FrameTimer {
	public static final float defFrameTime = 0.05f;
	private long prevMillis = -1L;
	private float currFrameTime = defFrameTime;
	public void notifyFrame() {
		long currMillis = SystemClock.uptimeMillis();
		if ( prevMillis < 0L ) {
			prevMillis = currMillis;
		} else {
			long diffMillis = currMillis - prevMillis;
			prevMillis = currMillis;
			if ( diffMillis < 0L ) {
				currFrameTime = defFrameTime;
			} else {
				currFrameTime = 0.001f * diffMillis;
			}
		}
	}
	public float frameTime() {
		return currFrameTime;
	}
}
