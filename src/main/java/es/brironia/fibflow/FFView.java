/*
 * Turns drags into speed and zoom changes: each move measures the pointer delta as a fraction of
 * the view's larger side and queues it onto the GL thread for the renderer.
 */
package es.brironia.fibflow;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

// *****
// * VIEW
public class FFView extends GLSurfaceView {

	private float 
		x = 0, y = 0,
		maxdim = 320;
	private FFRenderer renderer;
	
	public FFView(Context context, FFScene scene, FFSettings settings) {
        super(context);
        renderer = new FFRenderer(scene, settings);
        setRenderer(renderer);
	}
	
	public FFScene getScene() {
		return renderer.getScene();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		maxdim = Math.max( getWidth(), getHeight() );
		if ( event.getAction() == MotionEvent.ACTION_DOWN ) {
			x = event.getX();
			y = event.getY();
		} else if ( event.getAction() == MotionEvent.ACTION_MOVE ) {
			final float xdiff = ( event.getX() - x ) / maxdim;
			final float ydiff = ( event.getY() - y ) / maxdim;
			queueEvent( new Runnable() {
				@Override
				public void run() {
					// Only a clearly dominant axis counts; xdiff 0.1 against ydiff 0.04 changes
					// speed, while a diagonal drag changes nothing.
					if ( Math.abs(xdiff) > Math.abs(ydiff)*2 ) {
						renderer.setXDiff( xdiff );
					} else if ( Math.abs(ydiff) > Math.abs(xdiff)*2 ) {
						renderer.setYDiff( ydiff );
					}
        		}
			} );
			// Moves the anchor, so each move sends only the change since the previous event.
			x = event.getX();
			y = event.getY();
		}
	    return true;
	}
	
}
