/*
 * Shows a modal alert whose title and message come from string resources, with one OK button that
 * only dismisses it.
 */
package es.brironia.fibflow;

import android.app.AlertDialog;
import android.content.Context;

// *****
// * DIALOG HELPER
public class DialogHelper {

	public static void showWarning(Context context, int titleId, int textId) {
		new AlertDialog.Builder(context)
			.setTitle(titleId)
			.setMessage(textId)
			.setPositiveButton(android.R.string.ok, null)
			.show();
	}
}
