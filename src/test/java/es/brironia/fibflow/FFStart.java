package es.brironia.fibflow;

import java.lang.reflect.Field;
import java.nio.FloatBuffer;

import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// *****
// * START: runs FFMain in Robolectric and does the GL thread's part, which Robolectric can't:
// * hands the view's renderer the GL10 stand-in and draws a few frames.
// * Run it with: mvn -q test -Dtest=FFStart
@RunWith(RobolectricTestRunner.class)
public class FFStart {

	/** The view that FFMain shows. */
	static FFView view(FFMain main) {
		// The content frame's first child is FFMain's view.
		return (FFView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** The renderer that the view gave its GLSurfaceView. */
	static FFRenderer renderer(FFMain main) throws Exception {
		// GLSurfaceView's private field; a rename in the platform or Robolectric breaks this
		// lookup.
		Field f = GLSurfaceView.class.getDeclaredField("mRenderer");
		f.setAccessible(true);
		return (FFRenderer) f.get(view(main));
	}

	/** Creates the surface at the view's size, as the GL thread would. */
	static RecordingGL surface(FFMain main) throws Exception {
		RecordingGL rec = new RecordingGL();
		FFRenderer r = renderer(main);
		// The config is null, so the renderer must not read it.
		r.onSurfaceCreated(rec.gl, null);
		// Uses whatever size Robolectric laid the view out at.
		r.onSurfaceChanged(rec.gl, view(main).getWidth(), view(main).getHeight());
		return rec;
	}

	static boolean fullscreen(FFMain main) {
		return (main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}

	static String colors(FloatBuffer c, int... points) {
		StringBuilder s = new StringBuilder();
		for (int p : points) {
			// Four floats per point; alpha is skipped.
			s.append(String.format(" %d:(%.3f %.3f %.3f)", p, c.get(p*4), c.get(p*4+1), c.get(p*4+2)));
		}
		return s.toString();
	}

	@Test
	public void start() throws Exception {
		FFMain main = Robolectric.buildActivity(FFMain.class).setup().get();
		System.out.println("FibFlow: " + (fullscreen(main) ? "fullscreen" : "windowed"));
		RecordingGL rec = surface(main);
		FFRenderer r = renderer(main);
		System.out.println("surface " + view(main).getWidth() + "x" + view(main).getHeight());
		for (int frame = 1; frame <= 5; frame++) {
			// Robolectric's clock stands still unless told; frames come 50 ms apart.
			SystemClock.sleep(50);
			r.onDrawFrame(rec.gl);
			// Only the first and last frames are printed.
			if (frame > 1 && frame < 5) continue;
			FloatBuffer vertices = (FloatBuffer) rec.last("glVertexPointer")[3];
			FloatBuffer colors = (FloatBuffer) rec.last("glColorPointer")[3];
			System.out.println("frame " + frame + ": " + vertices.capacity()/3 + " points, "
					+ rec.last("glDrawElements")[1] + " indices drawn; colours of points"
					+ colors(colors, 30, 101, 202, 303, 399));
		}
	}
}
