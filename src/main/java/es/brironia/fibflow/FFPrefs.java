/*
 * Runs the settings screen and tells its caller, through the activity result, whether any shared
 * preference changed while it was open; an About button opens an information dialog.
 */
package es.brironia.fibflow;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;

// ** 
// ** PREFERENCES ACTIVITY
public class FFPrefs extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts from the no-change result, so leaving without edits reports nothing changed.
		setResult(FFSettings.RESULT_PREFS_NOCHANGE);
		setContentView(R.layout.prefs);
		// Inflating the preferences stores their defaults, so changes are listened for only after it.
		addPreferencesFromResource(R.xml.preferences);
		// Registering after the inflation keeps the stored defaults from counting as changes.
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
		findViewById(R.id.but_about).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogHelper.showWarning(FFPrefs.this, R.string.about_title, R.string.about_text);
			}
		});
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Any key counts, and once set the result stays changed while the activity lives.
		setResult(FFSettings.RESULT_PREFS_CHANGED);
	}
}
