package com.common.util;

import android.app.Activity;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pridavio.guanlibao.singleproject.R;

import java.lang.ref.WeakReference;

/**
 * Reads and writes the fields of a form row: a LinearLayout, found by its id in the screen's root
 * view, that holds up to two label/input pairs, tv_1 + et_1 (first) and tv_2 + et_2 (second).
 * A date row shows its value in tv_2. A missing row or field is skipped by the setters and reads
 * back as "".
 */
public class LinearLayoutContain {
	private static WeakReference<Activity> current = new WeakReference<Activity>(null);

	/** Called by each screen when it is created; rows are then looked up in it when no view is given. */
	public static void init(Activity activity) {
		current = new WeakReference<Activity>(activity);
	}

	public static void setFirstText(View root, int rowId, CharSequence text) {
		setText(find(root, rowId, R.id.tv_1), text);
	}

	public static void setSecondText(View root, int rowId, CharSequence text) {
		setText(find(root, rowId, R.id.tv_2), text);
	}

	public static String getSecondText(View root, int rowId) {
		return getText(find(root, rowId, R.id.tv_2));
	}

	public static void setFirstEdit(View root, int rowId, CharSequence text) {
		setText(find(root, rowId, R.id.et_1), text);
	}

	public static void setSecondEdit(View root, int rowId, CharSequence text) {
		setText(find(root, rowId, R.id.et_2), text);
	}

	public static String getFirstEdit(View root, int rowId) {
		return getText(find(root, rowId, R.id.et_1));
	}

	public static String getSecondEdit(View root, int rowId) {
		return getText(find(root, rowId, R.id.et_2));
	}

	public static void setFirstEditHint(View root, int rowId, CharSequence hint) {
		View v = find(root, rowId, R.id.et_1);
		if (v instanceof TextView) {
			((TextView) v).setHint(hint);
		}
	}

	/** At most maxLength characters can be typed into the first input. */
	public static void setFirstEditLength(View root, int rowId, int maxLength) {
		View v = find(root, rowId, R.id.et_1);
		if (v instanceof TextView) {
			((TextView) v).setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		}
	}

	public static void setFirstEditInputType(View root, int rowId, int inputType) {
		setInputType(find(root, rowId, R.id.et_1), inputType);
	}

	public static void setSecondEditInputType(View root, int rowId, int inputType) {
		setInputType(find(root, rowId, R.id.et_2), inputType);
	}

	private static View find(View root, int rowId, int fieldId) {
		View row = null;
		if (root != null) {
			row = root.getId() == rowId ? root : root.findViewById(rowId);
		}
		if (row == null) {
			Activity activity = current.get();
			if (activity != null) {
				row = activity.findViewById(rowId);
			}
		}
		return row == null ? null : row.findViewById(fieldId);
	}

	private static void setText(View v, CharSequence text) {
		if (v instanceof TextView) {
			((TextView) v).setText(text == null ? "" : text);
		}
	}

	private static String getText(View v) {
		if (v instanceof TextView) {
			CharSequence cs = ((TextView) v).getText();
			return cs == null ? "" : cs.toString().trim();
		}
		return "";
	}

	private static void setInputType(View v, int inputType) {
		if (v instanceof EditText) {
			((EditText) v).setInputType(inputType);
		}
	}
}
