/*
 * Drives drawing on the GL thread. Surface creation sets up depth testing and back-face culling,
 * and it makes a scene if none was handed in. Each frame passes the measured frame time to the
 * scene before drawing it. Touch deltas arrive through setXDiff and setYDiff.
 */
package es.brironia.fibflow;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

// *****
// * RENDERER
public class FFRenderer implements GLSurfaceView.Renderer {

	private int _w = 320, _h = 480;
	private FFScene scene = null;
	private FFSettings settings = null;
	private FrameTimer ftimer = null;
	
	public FFRenderer(FFScene scn, FFSettings sets) {
		super();
		scene = scn;
		settings = sets;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		setupView(gl);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_CULL_FACE);
		gl.glFrontFace(GL10.GL_CCW);
		gl.glCullFace(GL10.GL_BACK);
		// do the rest of tuning
		if ( scene == null ) {
			scene = new FFScene(settings);
	    	scene.init();
		}
		// A new surface means a new GL context, so the clear color and lighting must be set again
		// on the next draw.
		scene.mode_applied = false;
		
		ftimer = new FrameTimer();
	}
	
	public FFScene getScene() {
		return scene;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		_w = w; _h = h;
		gl.glViewport(0, 0, w, h);
		setupView(gl);
	}

	public void setupView(GL10 gl) {
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Keeps the half-diagonal at 0.9 and matches the viewport's aspect; for 320x480, w is
		// about 0.50 and h about 0.75.
		float diag_angle = (float)Math.atan( (double)_h/_w );
		float r = 0.9f;
		float w = r * (float)Math.cos(diag_angle);
		float h = r * (float)Math.sin(diag_angle);
		gl.glOrthof(-w, w, -h, h, -100f, 100f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}
	
	public void setXDiff(float diff) {
		scene.modifySpeed(diff);
	}
	
	public void setYDiff(float diff) {
		scene.modifyZoom(diff);
	}
	
	@Override
	public void onDrawFrame(GL10 gl) {
		ftimer.notifyFrame();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		scene.setFrameTime(ftimer.frameTime());
		scene.draw(gl);
	}

}
