/*
 * Shows diagnostic messages as alert dialogs or long toasts. The varargs overloads join each
 * argument's toString() with no separator and hand the result to the String overload. That
 * overload posts dialog building to the activity's UI thread, so it can be called off that thread.
 */
package com.obretec.connect4ai.debug;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.obretec.connect4ai.R;

public class Debug {
	
	/**
	 * A call with exactly one String message resolves to this overload rather than the varargs
	 * one.
	 */
	public static void showAlertBox(final Activity activity, final String title, final String message) {
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {

				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			    builder.setMessage(message)
			           .setTitle(title);
			    // The listener is empty, so the OK button just dismisses the dialog.
			    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			           }
			       });
			    AlertDialog dialog = builder.create();
			    dialog.show();
				
			}
		});
	}
	
	public static void showAlertBox(Activity activity, String title, Object... message) {
		String msg = "";
		// A null argument throws NullPointerException at toString().
		for (Object o : message)
			msg += o.toString();
		showAlertBox(activity, title, msg);
	}
	
	public static void showDebugBox(Activity activity, Object... message) {
		// The title names the calling screen, for example "DEBUG - MainActivity".
		String title = "DEBUG - " + activity.getClass().getSimpleName();
		String msg = "";
		for (Object o : message)
			msg += o.toString();
		showAlertBox(activity, title, msg);
	}
	
	/**
	 * Unlike the dialogs, the toast is made and shown on the caller's thread.
	 */
	public static void showToast(Context context, Object... message) {
		String msg = "";
		for (Object o : message)
			msg += o.toString();
		int duration = Toast.LENGTH_LONG;
		Toast toast = Toast.makeText(context, msg, duration);
		toast.show();
	}
	
}
