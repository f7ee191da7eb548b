// Stand-in for the jdsoft helper library (com.jdsoft), not served by any registry: only the members this app calls.
package com.jdsoft.os.view;

import android.content.Context;
import android.widget.Toast;

/** Small view helpers. */
public class ViewAction {
	private ViewAction() {
	}

	public static void showToast(Context ct, String msg) {
		Toast.makeText(ct, msg, Toast.LENGTH_SHORT).show();
	}
}
