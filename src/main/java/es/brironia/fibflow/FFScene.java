/*
 * Holds the spiral geoset together with speed, zoom and display mode. On each draw it advances the
 * geoset's colorPeriod by an amount scaled by frame time and speed, regenerates the colors and
 * draws the geoset scaled by zoom. init runs lazily on the first draw or after refresh.
 */
package es.brironia.fibflow;

import javax.microedition.khronos.opengles.GL10;

// *****
// * SCENE
class FFScene {

	static final String TAG = "FFSCENE";
	
	// params
	float speed = 1.0f;
	float lspeed = 0.0f;
	/**
	 * Speed and zoom are stored as base-2 logarithms clamped to these ranges, so speed spans 0.125
	 * to about 2.83 and zoom spans 0.5 to 8.
	 */
	float lspdmin = -3f, lspdmax = 1.5f;
	float zoom = 1.0f;
	float lzoom = 0.0f;
	float lzmin = -1f, lzmax = 3f;
	float frameTime = FrameTimer.defFrameTime;
	boolean inited = false;
	boolean mode_applied = false;
	boolean normal_mode = true;
	private boolean zoomActive = false;
	
	FFGeoset ffgset = null;
	
	FFScene(FFSettings settings) {
		ffgset = new FFGeoset(settings);
	}
	
	int log_iters = 0;
	
	public void modifyZoom(float diff) {
		if ( zoomActive ) {
			// Zoom changes only while zoomActive is set.
			lzoom += 1.0f * diff;
			if ( lzoom < lzmin ) lzoom = lzmin;
			if ( lzoom > lzmax ) lzoom = lzmax;
			zoom = (float)Math.pow(2.0, lzoom);
		}
	}
	
	public void modifySpeed(float diff) {
		lspeed += 4.0f * diff;
		if ( lspeed < lspdmin ) lspeed = lspdmin;
		if ( lspeed > lspdmax ) lspeed = lspdmax;
		speed = (float)Math.pow(2.0, lspeed);
	}

	public void init() {
		ffgset.init();
		inited = true;
		mode_applied = false;
	}
	
	public void refresh() {
		inited = false;
	}
	
	public void mode() {
		mode_applied = false;
		normal_mode = !normal_mode;
	}

	private void apply_mode(GL10 gl) {
		if ( normal_mode ) {
			gl.glDisable(GL10.GL_LIGHTING);
			gl.glClearColor(0f, 0f, 0f, 1f);
		} else {
			gl.glClearColor(1f, 1f, 1f, 1f);
			gl.glEnable(GL10.GL_LIGHTING);
			gl.glDisable(GL10.GL_LIGHT0);
		}
		mode_applied = true;
	}
	
	public void draw(GL10 gl) {
		if ( !inited ) init();
		if ( !mode_applied ) apply_mode(gl);
		// With the default speed of 1 and frame time of 0.05 this comes to 0.2 divided by the
		// color count, so larger palettes advance more slowly per frame.
		float speedFactor = 0.2f * speed * frameTime / (ffgset.getNumColors() * 0.05f);
		ffgset.colorPeriod += speedFactor;
		ffgset.recalcColors();
		gl.glPushMatrix();
		gl.glScalef(zoom,zoom,zoom);
		ffgset.draw(gl);
		gl.glPopMatrix();
	}
	
	public void setFrameTime(float t) {
		frameTime = t;
	}
}
