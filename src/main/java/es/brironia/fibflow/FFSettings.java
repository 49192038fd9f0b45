/*
 * Holds the user options read from the default shared preferences, the request and result codes
 * FFMain uses for the preferences screen, and the lookup tables FFGeoset indexes by polycount.
 */
package es.brironia.fibflow;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class FFSettings {

    public static final String TAG = "FFSETTINGS";
    public static final int RESULT_PREFS_GETCODE = 10;
    public static final int RESULT_PREFS_NOCHANGE = 20;
    public static final int RESULT_PREFS_CHANGED = 30;

    /**
     * constants *
     */
    public static final int fibonacci[] = new int[]{0, 1, 1, 2, 3, 5, 8, 13, 21, 34, 55, 89, 144, 233, 377, 610, 987};
    /**
     * Element counts and starting color periods share the polycount index; entries below 6 are
     * zero.
     */
    public static final int elemtable[] = new int[]{0, 0, 0, 0, 0, 0, 100, 200, 400, 800, 2400};
    public static final float[] initialPeriod = {0, 0, 0, 0, 0, 0, 65, 57, 48, 48, 32};

    /**
     * settings *
     */
    public int polycount = 8; // represents a Fibonacci number position (0,1,1,2,3,5,8,...)
    public boolean fullscreen = true;
    public int palette = 0;
    public boolean hardedge = false;
    public boolean darken = false;
    public boolean lighten = false;
    public boolean desat = false;
    public boolean screen_awake = false; // stay awake option

    public void readPrefs(Context context) {
        SharedPreferences prefsContainer = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            fullscreen = prefsContainer.getBoolean("fullscreen", true);
            // List preferences are stored as strings, so these are parsed; a malformed value
            // throws, and the empty catch then leaves every later field at its previous value
            // while earlier fields keep what was just read.
            polycount = Integer.parseInt(prefsContainer.getString("polycount", "8"));
            palette = Integer.parseInt(prefsContainer.getString("palette", "0"));
            hardedge = prefsContainer.getBoolean("hardedge", false);
            darken = prefsContainer.getBoolean("darken", false);
            lighten = prefsContainer.getBoolean("lighten", false);
            desat = prefsContainer.getBoolean("desat", false);
            screen_awake = prefsContainer.getBoolean("screen_awake", false);
        } catch (Exception e) {
        }
    }

}
