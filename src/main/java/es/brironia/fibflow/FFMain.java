/*
 * Hosts the GL view: onCreate reads FFSettings, applies the fullscreen flag and builds an FFView,
 * reusing the scene kept across a configuration change when there is one. Opening the options menu
 * starts the FFPrefs activity. A CHANGED result rereads the settings and replaces the view with
 * one that builds a fresh scene. onResume and onPause forward to the view, and they take or drop a
 * screen wake lock when screen_awake is set.
 */
package es.brironia.fibflow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

// ** 
// ** MAIN ACTIVITY
public class FFMain extends Activity {

	static final String TAG = "FFMAIN";
    private FFView ffView;
    private FFSettings settings;
    private PowerManager.WakeLock wakeLock = null;
    
    @Override
    public Object onRetainNonConfigurationInstance() {
        // Hands the live scene to the next instance, so a rotation keeps its speed, zoom and color
        // state instead of rebuilding it.
        return ffView.getScene();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Null on a normal start; FFRenderer then creates its own scene when the surface is
        // created.
        FFScene data = (FFScene) getLastNonConfigurationInstance();
    	super.onCreate(savedInstanceState);
    	// Window features must be requested before setContentView below.
    	requestWindowFeature(Window.FEATURE_NO_TITLE); // make sure we don't want the titlebar
    	settings = new FFSettings();
    	settings.readPrefs(this);
    	setFullscreen(settings.fullscreen);
    	ffView = new FFView(this, data, settings);
    	setContentView(ffView);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "FibFlow");
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	Intent iprefs = new Intent(getBaseContext(), FFPrefs.class);
    	// Opens the preferences straight away and returns false, so the system menu itself is not
    	// shown.
    	startActivityForResult(iprefs, FFSettings.RESULT_PREFS_GETCODE);
    	return false;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
        case R.id.settings:
            Intent iprefs = new Intent(getBaseContext(), FFPrefs.class);
            startActivityForResult(iprefs, FFSettings.RESULT_PREFS_GETCODE);
            return true;
        case R.id.info:
        	DialogHelper.showWarning(this, R.string.about_title, R.string.about_text);
            return true;
        case R.id.moar:
        	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExamplePublisher")));
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// see if it was the prefs that closed
    	if (requestCode == FFSettings.RESULT_PREFS_GETCODE) {
    		if (resultCode == FFSettings.RESULT_PREFS_CHANGED) {
    	    	settings.readPrefs(this);
    	    	setFullscreen(settings.fullscreen);
    	    	// Passing null drops the old scene, so the renderer rebuilds the geometry from the
    	    	// new polycount and colors.
    	    	ffView = new FFView(this, null, settings);
    	    	setContentView(ffView);
    		}
    	}
    }
    
    protected void setFullscreen(boolean full) {
    	int flags = full ? WindowManager.LayoutParams.FLAG_FULLSCREEN : WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
    	// The mask covers both flags, so setting one clears the other.
    	int mask = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
    	getWindow().setFlags(flags, mask);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        ffView.onResume();
        // Released in onPause under the same flag, which keeps acquire and release paired.
        if (settings.screen_awake) wakeLock.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ffView.onPause();
        if (settings.screen_awake) wakeLock.release();
    }

}
