/*
 * Drives the main activity through Robolectric to check drawing, touch speed control, the settings
 * round trip, menus, the wake lock, GL pause and resume, and recreation. Frames are drawn by
 * calling the renderer directly with a recording GL10, and the recorded calls give the point
 * counts, index counts and colours. Settings are opened from the menu and edited in a separately
 * built preference activity, and their result code is handed back to the main activity by hand.
 */
package es.brironia.fibflow;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.nio.FloatBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class FFMainTest {

	/** Robolectric's GLSurfaceView ignores pause and resume; this one tells whether the GL thread should run. */
	@Implements(GLSurfaceView.class)
	public static class GLRunning extends ShadowGLSurfaceView {
		/**
		 * Static, so a test can read it without the shadow instance; the last pause or resume sets
		 * it.
		 */
		static boolean running;

		@Implementation
		protected void onPause() {
			running = false;
		}

		@Implementation
		protected void onResume() {
			running = true;
		}
	}

	/**
	 * Takes the activity from create through resume, using defaults or whatever preferences a test
	 * committed first.
	 */
	private static FFMain launch() {
		return Robolectric.buildActivity(FFMain.class).setup().get();
	}

	/**
	 * Tests commit through this editor before launching, so the activity reads those values.
	 */
	private static SharedPreferences.Editor prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
	}

	/**
	 * Creates the surface and draws one frame, returning the recorder that holds every GL call
	 * made.
	 */
	private static RecordingGL drawFrame(FFMain main) throws Exception {
		RecordingGL rec = FFStart.surface(main);
		FFStart.renderer(main).onDrawFrame(rec.gl);
		return rec;
	}

	private static int points(RecordingGL rec) {
		// Argument 3 of glVertexPointer is the buffer, and three floats per vertex give the point
		// count.
		return ((FloatBuffer) rec.last("glVertexPointer")[3]).capacity() / 3;
	}

	private static float[] colors(RecordingGL rec) {
		// Reading through a duplicate leaves the recorded buffer's position as it was.
		FloatBuffer b = (FloatBuffer) rec.last("glColorPointer")[3];
		float[] c = new float[b.capacity()];
		b.duplicate().get(c);
		return c;
	}

	private static void drag(FFView view, float dx, float dy) throws InterruptedException {
		// Down and then move, both at time 0; the move's offset from the down point is the drag
		// distance.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
		// The drag is handled on the GL thread; an event queued after it tells when it is done.
		final CountDownLatch done = new CountDownLatch(1);
		view.queueEvent(new Runnable() {
			@Override
			public void run() {
				done.countDown();
			}
		});
		// Fails if the GL thread has not run the queued marker within ten seconds.
		assertTrue(done.await(10, TimeUnit.SECONDS));
	}

	private static void assertAboutShows(Activity a) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(a.getString(R.string.about_title), shadowOf(dialog).getTitle().toString());
		assertEquals(a.getString(R.string.about_text), shadowOf(dialog).getMessage().toString());
		// Pressing OK must dismiss the dialog once the main looper has run its pending work.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	private static IntentForResult assertPrefsRequested(FFMain main) {
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(FFPrefs.class.getName(), started.intent.getComponent().getClassName());
		// The settings must be started for a result under the request code FFMain checks for.
		assertEquals(FFSettings.RESULT_PREFS_GETCODE, started.requestCode);
		return started;
	}

	/** Opens the settings from the menu item, as FFMain does. */
	private static FFPrefs openSettings(FFMain main) {
		shadowOf(main).clickMenuItem(R.id.settings);
		// Builds the settings activity from the very intent the main activity started.
		return Robolectric.buildActivity(FFPrefs.class, assertPrefsRequested(main).intent).setup().get();
	}

	/** Leaves the settings and hands their result to FFMain. */
	private static int closeSettings(FFMain main, FFPrefs prefs) {
		prefs.finish();
		// This code, set by the settings before finishing, is what FFMain receives.
		int result = shadowOf(prefs).getResultCode();
		shadowOf(main).receiveResult(prefs.getIntent(), result, null);
		return result;
	}

	@Test
	public void launchDrawsTheSunflowerWithFlowingColours() throws Exception {
		FFMain main = launch();
		assertTrue(FFStart.fullscreen(main));
		RecordingGL rec = drawFrame(main);
		float[] first = colors(rec);
		// The clock moves 50 ms between the two frames, so flowing colours must differ.
		SystemClock.sleep(50);
		FFStart.renderer(main).onDrawFrame(rec.gl);
		// The defaults give 400 points and 2196 drawn indices.
		assertEquals(400, points(rec));
		assertEquals(2196, rec.last("glDrawElements")[1]);
		assertFalse(java.util.Arrays.equals(first, colors(rec)));
	}

	@Test
	public void horizontalDragsChangeTheSpeedWithinItsBounds() throws Exception {
		FFMain main = launch();
		FFStart.surface(main);
		FFView view = FFStart.view(main);
		FFScene scene = view.getScene();
		float maxdim = Math.max(view.getWidth(), view.getHeight());
		drag(view, 40, 0);
		// A 40 pixel drag on the larger view side gives 2 to the power 4·40/maxdim.
		float speed = (float) Math.pow(2, 4 * 40 / maxdim);
		assertEquals(speed, scene.speed, 1e-4f);
		// A vertical drag, and one with a larger vertical part, must leave the speed unchanged and
		// the zoom at 1.
		drag(view, 0, 100);
		drag(view, 50, 60);
		assertEquals(speed, scene.speed, 0f);
		assertEquals(1f, scene.zoom, 0f);
		// A full-side drag left is a factor of 2^-4, which takes the speed below 0.125, so it is
		// held at 0.125.
		drag(view, -maxdim, 0);
		assertEquals(0.125f, scene.speed, 0f);
		// Two full-side drags right, each a factor of 16, would go past 2^1.5, which the test
		// expects as the cap.
		drag(view, maxdim, 0);
		drag(view, maxdim, 0);
		assertEquals((float) Math.pow(2, 1.5), scene.speed, 1e-6f);
	}

	@Test
	public void menuKeyOpensTheSettingsForAResult() {
		FFMain main = launch();
		assertNull(shadowOf(main).getNextStartedActivity());
		// A menu key press on the decor view must start the settings.
		main.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertPrefsRequested(main);
	}

	@Test
	public void changedSettingsGiveANewViewBuiltFromThem() throws Exception {
		FFMain main = launch();
		FFView old = FFStart.view(main);
		FFPrefs prefs = openSettings(main);
		((ListPreference) prefs.findPreference("polycount")).setValue("6");
		assertEquals(FFSettings.RESULT_PREFS_CHANGED, closeSettings(main, prefs));
		// A changed result makes FFMain replace its view.
		assertNotSame(old, FFStart.view(main));
		RecordingGL rec = drawFrame(main);
		// Polycount 6 gives 100 points and 522 indices, against 400 and 2196 by default.
		assertEquals(100, points(rec));
		assertEquals(522, rec.last("glDrawElements")[1]);
	}

	@Test
	public void unchangedSettingsKeepTheView() {
		FFMain main = launch();
		FFView old = FFStart.view(main);
		FFPrefs prefs = openSettings(main);
		for (String key : new String[] { "fullscreen", "screen_awake", "polycount", "palette", "hardedge", "darken", "lighten", "desat" }) {
			// Every listed key must exist in the preference screen.
			assertNotNull(key, prefs.findPreference(key));
		}
		// Opening and closing with no edit must give the no-change result and keep the same view.
		assertEquals(FFSettings.RESULT_PREFS_NOCHANGE, closeSettings(main, prefs));
		assertSame(old, FFStart.view(main));
	}

	@Test
	public void aboutButtonShowsTheAboutDialog() {
		// Built without a caller's intent, because the About button needs none.
		FFPrefs prefs = Robolectric.buildActivity(FFPrefs.class).setup().get();
		prefs.findViewById(R.id.but_about).performClick();
		assertAboutShows(prefs);
	}

	@Test
	public void infoAndMoreMenuItems() {
		FFMain main = launch();
		shadowOf(main).clickMenuItem(R.id.info);
		assertAboutShows(main);
		shadowOf(main).clickMenuItem(R.id.moar);
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The more item must open a market link.
		assertEquals("market", store.getData().getScheme());
	}

	@Test
	public void wakeLockIsHeldWhileResumedOnlyWithScreenAwake() {
		launch();
		// With default preferences the wake lock is not held.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		prefs().putBoolean("screen_awake", true).commit();
		ActivityController<FFMain> controller = Robolectric.buildActivity(FFMain.class).setup();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		controller.pause();
		// Pausing must release the lock.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	@Config(shadows = GLRunning.class)
	public void theGLThreadPausesWithTheActivity() {
		ActivityController<FFMain> controller = Robolectric.buildActivity(FFMain.class).setup();
		// The GL view must resume and pause together with the activity.
		assertTrue(GLRunning.running);
		controller.pause();
		assertFalse(GLRunning.running);
		controller.resume();
		assertTrue(GLRunning.running);
	}

	@Test
	public void rotationKeepsTheLiveScene() throws Exception {
		ActivityController<FFMain> controller = Robolectric.buildActivity(FFMain.class).setup();
		FFStart.surface(controller.get());
		FFScene scene = FFStart.view(controller.get()).getScene();
		controller.recreate();
		drawFrame(controller.get());
		// The scene taken once the surface existed must be the one the recreated activity's view
		// holds.
		assertSame(scene, FFStart.view(controller.get()).getScene());
	}

	@Test
	public void polycountThatIsNotANumberKeepsTheLaterDefaults() throws Exception {
		prefs().putBoolean("fullscreen", false).putString("polycount", "many").putBoolean("screen_awake", true).commit();
		FFMain main = launch();
		// With a polycount that is not a number, fullscreen false still takes effect, but
		// screen_awake is ignored and the point count stays at 400.
		assertFalse(FFStart.fullscreen(main));
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals(400, points(drawFrame(main)));
	}
}
