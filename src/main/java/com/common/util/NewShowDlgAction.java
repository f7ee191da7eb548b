/*
 * Builds and shows modal pop-ups on the platform AlertDialog, one at a time, for a single Context.
 * Each show method creates a dialog through AlertDialog.Builder and shows it. It then swaps the
 * window content for an app layout and wires that layout's views by id, either to a caller's click
 * listener or to a closing listener. All methods share the curAlertDialog field: most call
 * dismiss() first, so a new dialog closes the previous one, and callers also close the current one
 * through dismiss(). The cancelable flag must be set before a show call to affect it, and only
 * some methods read it.
 */
package com.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.function.message.filebox.BaoMiGuiFragment;
import com.pridavio.guanlibao.singleproject.rengong.gongrentype.WorkTypeManager;
import com.pridavio.guanlibao.singleproject.set.EmployeeInforActivity;

public class NewShowDlgAction {


	/**
	 * Context that every builder is made from and that supplies the InputMethodManager; showing a
	 * dialog needs a context with a window, such as an Activity.
	 */
	private Context pContext = null;
	/**
	 * The dialog most recently created by a show method, or null after dismiss(); each new show
	 * call overwrites it.
	 */
	private AlertDialog curAlertDialog = null;
	/**
	 * Defaults to false and is read only by showAlertDialog, showAlertDialogIKown,
	 * showAlertConfirm and showVisitAlertConfirm while they build; the other methods fix their own
	 * value.
	 */
	private boolean cancelable = false;
	/**
	 * Stores the context only; no dialog exists until a show method runs.
	 */
	public NewShowDlgAction(Context ct) {
		pContext = ct;
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	/**
	 * Closes the current dialog, if any, and clears the field so a repeated call does nothing;
	 * every show method that starts with it keeps at most one of its dialogs on screen.
	 */
	public void dismiss() {
		if (curAlertDialog != null) {
			curAlertDialog.dismiss();
			curAlertDialog = null;
		}
	}

	/**
	 * Shared closing listener: it dismisses whatever dialog the field holds at click time but
	 * leaves the field set, unlike dismiss(), so the reference stays until the next dismiss() or
	 * show call replaces it.
	 */
	private View.OnClickListener dlgCancel = new View.OnClickListener() {
		public void onClick(View v) {
			if (curAlertDialog != null) {
				curAlertDialog.dismiss();
			}
		}
	};

	/**
	 * Shows a one-button message box; a null message only closes the previous dialog and shows
	 * nothing.
	 */
	public void showAlertDialog(String sMsg) {
		dismiss();

		if (sMsg != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
			builder.setIcon(R.drawable.alert_1);
			builder.setTitle("");
			builder.setCancelable(cancelable);
			builder.setMessage(sMsg);
			
			curAlertDialog = builder.create();
			
			// Consuming every key, Back included, stops the default key handling, so even with
			// cancelable true Back cannot close this dialog; the close icon and tv_yes still can.
			curAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {  
					return true;  
				}           
			});  
			
			// show() has to come before setContentView, since the AlertDialog lays out its own
			// content when first shown and would replace a custom view set earlier; so the
			// builder's icon, title and message never appear.
			curAlertDialog.show();
			
			// Each id looked up below must exist in this layout, or findViewById returns null and
			// the next call throws NullPointerException.
			curAlertDialog.getWindow().setContentView(R.layout.layout_alert_dialog);
			
			ImageView ic_cancle = (ImageView)curAlertDialog.getWindow().findViewById(R.id.ic_cancle);
			ic_cancle.setOnClickListener(dlgCancel);
			
			ImageView iv_1 = (ImageView)curAlertDialog.getWindow().findViewById(R.id.iv_1);
			// Hiding iv_1 here and tv_no below leaves tv_yes as the single button; both it and the
			// close icon run dlgCancel.
			iv_1.setVisibility(View.GONE);
			
			TextView alert_msg = (TextView)curAlertDialog.getWindow().findViewById(R.id.alert_msg);
			alert_msg.setText(sMsg);
			
			TextView tv_no = (TextView)curAlertDialog.getWindow().findViewById(R.id.tv_no);
			tv_no.setVisibility(View.GONE);
			
			TextView tv_yes = (TextView)curAlertDialog.getWindow().findViewById(R.id.tv_yes);
			tv_yes.setOnTouchListener(new TouchChangeForeColor());
			tv_yes.setBackgroundResource(R.drawable.selector_press_white_gray_edge_1);
			tv_yes.setOnClickListener(dlgCancel);
		}
	}
	
	/**
	 * Shows a fixed layout with no wired views; being cancelable with no key listener, it closes
	 * through Back or dismiss().
	 */
	public void showPunchSuccessDialog() {
		dismiss();

		AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setCancelable(true);

		curAlertDialog = builder.create();
		curAlertDialog.show();

		// AlertDialog keeps the soft keyboard away from its window when its own content has no
		// text field; clearing these flags and asking for a visible keyboard state lets the
		// keyboard open for an input field in the layout set afterwards. The later methods repeat
		// this same setup.
		curAlertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		curAlertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		curAlertDialog.getWindow().setContentView(R.layout.show_punch_success);
	}
	
	/**
	 * Same build as showPunchSuccessDialog with another layout, plus a close icon wired to
	 * dlgCancel.
	 */
	public void showpkInfoDialog2() {
		dismiss();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setCancelable(true);

		curAlertDialog = builder.create();
		curAlertDialog.show();

		curAlertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		curAlertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		// Unlike show_punch_success, this layout must hold ic_cancle, or the lookup below yields
		// null.
		curAlertDialog.getWindow().setContentView(R.layout.show_pk2);
		ImageView ic_cancle = (ImageView)curAlertDialog.getWindow().findViewById(R.id.ic_cancle);
		ic_cancle.setOnClickListener(dlgCancel);
	}
	/**
	 * Shows a text box prefilled with oldName under the given title and returns right after
	 * wiring; what happens to the entered text is left to dlgLsn.
	 */
	public void showInputDialog(final BaoMiGuiFragment.PassOnClickListener dlgLsn,String oldName,String title) {
		dismiss();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setCancelable(true);

		curAlertDialog = builder.create();
		curAlertDialog.show();

		curAlertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		curAlertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		curAlertDialog.getWindow().setContentView(R.layout.layout_edit_dialog);
		ImageView ic_cancle = (ImageView)curAlertDialog.getWindow().findViewById(R.id.ic_cancle);
		ic_cancle.setOnClickListener(dlgCancel);

		TextView tv_title = (TextView)curAlertDialog.getWindow().findViewById(R.id.tv_title);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText(title);

		TextView tv_no = (TextView)curAlertDialog.getWindow().findViewById(R.id.tv_no);
		// tv_no is hidden, so apart from tv_yes the close icon and Back are what close this
		// dialog.
		tv_no.setVisibility(View.GONE);

		TextView tv_yes = (TextView)curAlertDialog.getWindow().findViewById(R.id.tv_yes);
		tv_yes.setOnTouchListener(new TouchChangeForeColor());

		EditText et_1 = (EditText)curAlertDialog.getWindow().findViewById(R.id.et_1);
		et_1.setText(oldName);
		tv_yes.setBackgroundResource(R.drawable.selector_press_white_gray_edge_1);
		// The listener gets the EditText before it is attached to tv_yes, so it already holds the
		// field when any click arrives; this method adds no closing step to tv_yes.
		dlgLsn.setEt_1(et_1);
		tv_yes.setOnClickListener(dlgLsn);

	}
	/**
	 * Message box with a caller-supplied heading and a single acknowledge button; a null message
	 * only closes the previous dialog, while the title goes to setText as given.
	 */
	public void showAlertDialogIKown(String title, String sMsg) {
		dismiss();

		if (sMsg != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
			builder.setIcon(R.drawable.alert_1);
			builder.setTitle("");
			builder.setCancelable(cancelable);
			builder.setMessage(sMsg);

			// No key listener is set here, so unlike showAlertDialog, Back closes this dialog
			// whenever cancelable is true.
			curAlertDialog = builder.create();

			curAlertDialog.show();

			curAlertDialog.getWindow().setContentView(R.layout.layout_alert_i_kown_dialog);

			ImageView ic_cancle = (ImageView)curAlertDialog.getWindow().findViewById(R.id.ic_cancle);
			ic_cancle.setOnClickListener(dlgCancel);

			TextView alert_title = (TextView)curAlertDialog.getWindow().findViewById(R.id.alert_title);
			alert_title.setText(title);

			TextView alert_msg = (TextView)curAlertDialog.getWindow().findViewById(R.id.alert_msg);
			alert_msg.setText(sMsg);

			TextView tv_i_kown = (TextView)curAlertDialog.getWindow().findViewById(R.id.tv_i_kown);
			tv_i_kown.setOnTouchListener(new TouchChangeForeColor());
			tv_i_kown.setBackgroundResource(R.drawable.selector_press_white_gray_edge_1);
			tv_i_kown.setOnClickListener(dlgCancel);
		}
	}
	/**
	 * Asks for confirmation with a fixed sentence around oldName; tv_yes runs dlgLsn and tv_no
	 * closes through dismiss().
	 */
	public void showInfoDialog(View.OnClickListener dlgLsn,String oldName) {
		dismiss();

		AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setCancelable(true);

		curAlertDialog = builder.create();
		curAlertDialog.show();

		curAlertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		curAlertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		curAlertDialog.getWindow().setContentView(R.layout.layout_alert_edit_people);
		TextView set_title = (TextView)curAlertDialog.getWindow().findViewById(R.id.set_title);
		// INVISIBLE hides the heading but keeps its space in the layout, unlike GONE.
		set_title.setVisibility(View.INVISIBLE);

		TextView tv_no = (TextView)curAlertDialog.getWindow().findViewById(R.id.tv_no);
		// This listener calls dismiss(), which also clears curAlertDialog, whereas dlgCancel
		// leaves it set.
		tv_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		TextView tv_yes = (TextView)curAlertDialog.getWindow().findViewById(R.id.tv_yes);
		tv_yes.setOnTouchListener(new TouchChangeForeColor());

		// The cast to TextView holds whether the layout declares a TextView or an EditText, since
		// EditText extends TextView.
		TextView et_1 = (TextView)curAlertDialog.getWindow().findViewById(R.id.et_1);
		// Concatenation puts oldName between the single quotes, e.g. "Li" gives '...'Li'...'; a
		// null oldName becomes the text null there, as Java string concatenation does.
		String name = "是否将管理员权限转移给'" + oldName + "'!" ;
		et_1.setText(name);

		tv_yes.setOnClickListener(dlgLsn);
	}

	/**
	 * Same confirmation dialog as showInfoDialog, with a fixed prompt and no name.
	 */
	public void showInfosDialog(View.OnClickListener dlgLsn) {
		dismiss();

		AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setCancelable(true);

		curAlertDialog = builder.create();
		curAlertDialog.show();

		curAlertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		curAlertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		curAlertDialog.getWindow().setContentView(R.layout.layout_alert_edit_people);
		TextView set_title = (TextView)curAlertDialog.getWindow().findViewById(R.id.set_title);
		set_title.setVisibility(View.INVISIBLE);

		TextView tv_no = (TextView)curAlertDialog.getWindow().findViewById(R.id.tv_no);
		tv_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
            }
        });

		TextView tv_yes = (TextView)curAlertDialog.getWindow().findViewById(R.id.tv_yes);
		tv_yes.setOnTouchListener(new TouchChangeForeColor());

		TextView et_1 = (TextView)curAlertDialog.getWindow().findViewById(R.id.et_1);
		String name = "是否确定以上员工今日都已出勤！";
		et_1.setText(name);

		tv_yes.setOnClickListener(dlgLsn);
	}

	/**
	 * Same confirmation dialog, with oldName shown unchanged as the whole prompt.
	 */
	public void showDealHTDialog(View.OnClickListener dlgLsn,String oldName) {
		dismiss();

		AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setCancelable(true);

		curAlertDialog = builder.create();
		curAlertDialog.show();

		curAlertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		curAlertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		curAlertDialog.getWindow().setContentView(R.layout.layout_alert_edit_people);
		TextView set_title = (TextView)curAlertDialog.getWindow().findViewById(R.id.set_title);
		set_title.setVisibility(View.INVISIBLE);

		TextView tv_no = (TextView)curAlertDialog.getWindow().findViewById(R.id.tv_no);
		tv_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		TextView tv_yes = (TextView)curAlertDialog.getWindow().findViewById(R.id.tv_yes);
		tv_yes.setOnTouchListener(new TouchChangeForeColor());

		TextView et_1 = (TextView)curAlertDialog.getWindow().findViewById(R.id.et_1);
		String name = oldName;
		et_1.setText(name);

		tv_yes.setOnClickListener(dlgLsn);
	}

	/**
	 * Same confirmation dialog with a fixed prompt; only tv_yes passes control to the caller.
	 */
	public void showAddInfosDialog(View.OnClickListener dlgLsn) {
		dismiss();

		AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setCancelable(true);

		curAlertDialog = builder.create();
		curAlertDialog.show();

		curAlertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		curAlertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		curAlertDialog.getWindow().setContentView(R.layout.layout_alert_edit_people);
		TextView set_title = (TextView)curAlertDialog.getWindow().findViewById(R.id.set_title);
		set_title.setVisibility(View.INVISIBLE);

		TextView tv_no = (TextView)curAlertDialog.getWindow().findViewById(R.id.tv_no);
		tv_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		TextView tv_yes = (TextView)curAlertDialog.getWindow().findViewById(R.id.tv_yes);
		tv_yes.setOnTouchListener(new TouchChangeForeColor());

		TextView et_1 = (TextView)curAlertDialog.getWindow().findViewById(R.id.et_1);
		String name = "您还没有工人哦，请添加！";
		et_1.setText(name);

		tv_yes.setOnClickListener(dlgLsn);
	}

	/**
	 * Two-choice dialog whose rows r1 and r2 share dlgLsn, so the listener tells them apart by the
	 * clicked View's id. It does not call dismiss() first, so a dialog already shown stays on
	 * screen while the field moves to the new one.
	 */
	public void showPayDialog(View.OnClickListener dlgLsn) {

		AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		// Not cancelable, so default handling never cancels it; the key listener below consumes
		// only events whose action value equals 4 and passes all others on.
		builder.setCancelable(false);
		builder.setOnKeyListener(new DialogInterface.OnKeyListener(){
			@Override
			public boolean onKey(DialogInterface arg0, int arg1, KeyEvent event) {
				return (event.getAction() == 4);
			}
		});

		curAlertDialog = builder.create();
		curAlertDialog.show();

		curAlertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		curAlertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		curAlertDialog.getWindow().setContentView(R.layout.layout_alert_show_pay);

		LinearLayout r1 = (LinearLayout)curAlertDialog.getWindow().findViewById(R.id.r1);
		r1.setOnTouchListener(new TouchChanForLin());
		r1.setOnClickListener(dlgLsn);
		LinearLayout r2 = (LinearLayout)curAlertDialog.getWindow().findViewById(R.id.r2);
		r2.setOnTouchListener(new TouchChanForLin());
		r2.setOnClickListener(dlgLsn);
	}
	/**
	 * Same construction as showPayDialog with the login layout; it also skips dismiss(), and
	 * nothing here closes it, so closing is up to dlgLsn or a later dismiss().
	 */
	public void showLoginDialog(View.OnClickListener dlgLsn) {

		AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setCancelable(false);
		builder.setOnKeyListener(new DialogInterface.OnKeyListener(){
			@Override
			public boolean onKey(DialogInterface arg0, int arg1, KeyEvent event) {
				return (event.getAction() == 4);
			}
		});

		curAlertDialog = builder.create();
		curAlertDialog.show();

		curAlertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		curAlertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		curAlertDialog.getWindow().setContentView(R.layout.layout_alert_login_show);

		LinearLayout r1 = (LinearLayout)curAlertDialog.getWindow().findViewById(R.id.r1);
		r1.setOnTouchListener(new TouchChanForLin());
		r1.setOnClickListener(dlgLsn);
		LinearLayout r2 = (LinearLayout)curAlertDialog.getWindow().findViewById(R.id.r2);
		r2.setOnTouchListener(new TouchChanForLin());
		r2.setOnClickListener(dlgLsn);
	}
	/**
	 * Reuses the pay layout and its two rows, but is cancelable with no key listener, so Back
	 * closes it; like the two methods above, it skips dismiss() before showing.
	 */
	public void showCallDialog(View.OnClickListener dlgLsn) {

		AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setCancelable(true);

		curAlertDialog = builder.create();
		curAlertDialog.show();

		curAlertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		curAlertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		curAlertDialog.getWindow().setContentView(R.layout.layout_alert_show_pay);

		LinearLayout r1 = (LinearLayout)curAlertDialog.getWindow().findViewById(R.id.r1);
		r1.setOnTouchListener(new TouchChanForLin());
		r1.setOnClickListener(dlgLsn);
		LinearLayout r2 = (LinearLayout)curAlertDialog.getWindow().findViewById(R.id.r2);
		r2.setOnTouchListener(new TouchChanForLin());
		r2.setOnClickListener(dlgLsn);
	}
	/**
	 * Confirmation dialog with a fixed prompt; unlike showInfoDialog, it leaves set_title as the
	 * layout defines it.
	 */
	public void showEidtplaceDialog(View.OnClickListener dlgLsn) {
		dismiss();

		AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setCancelable(true);

		curAlertDialog = builder.create();
		curAlertDialog.show();

		curAlertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		curAlertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		curAlertDialog.getWindow().setContentView(R.layout.layout_alert_edit_people);

		TextView tv_no = (TextView)curAlertDialog.getWindow().findViewById(R.id.tv_no);
		tv_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		TextView tv_yes = (TextView)curAlertDialog.getWindow().findViewById(R.id.tv_yes);
		tv_yes.setOnTouchListener(new TouchChangeForeColor());

		TextView et_1 = (TextView)curAlertDialog.getWindow().findViewById(R.id.et_1);
		String name = "为保证员工正常打卡，请先进行考勤设置！ ";
		et_1.setText(name);

		tv_yes.setOnClickListener(dlgLsn);
	}
	/**
	 * Same flow with the staff layout, which must also hold tv_no, tv_yes and et_1.
	 */
	public void showstaffDialog(View.OnClickListener dlgLsn) {
		dismiss();

		AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setCancelable(true);

		curAlertDialog = builder.create();
		curAlertDialog.show();

		curAlertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		curAlertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		curAlertDialog.getWindow().setContentView(R.layout.layout_alert_staff_people);

		TextView tv_no = (TextView)curAlertDialog.getWindow().findViewById(R.id.tv_no);
		tv_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		TextView tv_yes = (TextView)curAlertDialog.getWindow().findViewById(R.id.tv_yes);
		tv_yes.setOnTouchListener(new TouchChangeForeColor());

		TextView et_1 = (TextView)curAlertDialog.getWindow().findViewById(R.id.et_1);
		String name = "为保证员工正常使用，请先添加员工！ ";
		et_1.setText(name);

		tv_yes.setOnClickListener(dlgLsn);
	}

	/**
	 * Delete confirmation on the shared layout: tv_yes hands the decision to dlgLsn and tv_no
	 * closes through dismiss().
	 */
	public void showDeleteEmplyeeDialog(View.OnClickListener dlgLsn) {
		dismiss();

		AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setCancelable(true);

		curAlertDialog = builder.create();
		curAlertDialog.show();

		curAlertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		curAlertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		curAlertDialog.getWindow().setContentView(R.layout.layout_alert_edit_people);

		TextView tv_no = (TextView)curAlertDialog.getWindow().findViewById(R.id.tv_no);
		tv_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		TextView tv_yes = (TextView)curAlertDialog.getWindow().findViewById(R.id.tv_yes);
		tv_yes.setOnTouchListener(new TouchChangeForeColor());

		TextView et_1 = (TextView)curAlertDialog.getWindow().findViewById(R.id.et_1);
		String name = "是否删除该员工!";
		et_1.setText(name);

		tv_yes.setOnClickListener(dlgLsn);
	}

	/**
	 * Name editor: prefills oldName, asks for the keyboard and gives the field to dlgLsn before
	 * wiring tv_yes; the close icon runs dlgCancel and tv_no runs dismiss().
	 */
	public void shownameInfoDialog(final EmployeeInforActivity.ShowNameDlg dlgLsn,String oldName) {
		dismiss();

		AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setCancelable(true);

		curAlertDialog = builder.create();
		curAlertDialog.show();

		curAlertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		curAlertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		curAlertDialog.getWindow().setContentView(R.layout.layout_alert_voice_pad);
		ImageView ic_cancle = (ImageView)curAlertDialog.getWindow().findViewById(R.id.ic_cancle);
		ic_cancle.setOnClickListener(dlgCancel);

		TextView tv_no = (TextView)curAlertDialog.getWindow().findViewById(R.id.tv_no);
		tv_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		TextView tv_yes = (TextView)curAlertDialog.getWindow().findViewById(R.id.tv_yes);
		tv_yes.setOnTouchListener(new TouchChangeForeColor());

		EditText et_1 = (EditText)curAlertDialog.getWindow().findViewById(R.id.et_1);
		InputMethodManager imm = (InputMethodManager)pContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Requests the keyboard for et_1 directly, on top of the window-level visible state set
		// above; the text is filled in after this request.
		imm.showSoftInput(et_1, 0);
		et_1.setText(oldName);
		dlgLsn.setEt_1(et_1);
		tv_yes.setOnClickListener(dlgLsn);
	}

	/**
	 * Like shownameInfoDialog without prefill and without a close icon; the field starts with
	 * whatever text the layout gives it.
	 */
	public void showAddWorkTypeDialog(final WorkTypeManager.ShowNameDlg showNameDlg) {
		dismiss();

		AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setCancelable(true);

		curAlertDialog = builder.create();
		curAlertDialog.show();

		curAlertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		curAlertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		curAlertDialog.getWindow().setContentView(R.layout.layout_add_work_type);

		TextView tv_no = (TextView)curAlertDialog.getWindow().findViewById(R.id.tv_no);
		tv_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		TextView tv_yes = (TextView)curAlertDialog.getWindow().findViewById(R.id.tv_yes);
		tv_yes.setOnTouchListener(new TouchChangeForeColor());

		EditText et_1 = (EditText)curAlertDialog.getWindow().findViewById(R.id.et_1);
		InputMethodManager imm = (InputMethodManager)pContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(et_1, 0);
		showNameDlg.setEt_1(et_1);
		tv_yes.setOnClickListener(showNameDlg);
	}

	/**
	 * Same one-button box as showAlertDialog, but tv_yes runs dlgLsn instead of closing; the close
	 * icon still runs dlgCancel, and a null message shows nothing.
	 */
	public void showAlertConfirm(String sMsg, View.OnClickListener dlgLsn) {
		dismiss();

		if (sMsg != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
			builder.setIcon(R.drawable.alert_1);
			builder.setTitle("");
			builder.setCancelable(cancelable);
			builder.setMessage(sMsg);

			curAlertDialog = builder.create();
			curAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
					return true;
				}           
			});

			curAlertDialog.show();

			curAlertDialog.getWindow().setContentView(R.layout.layout_alert_dialog);

			ImageView ic_cancle = (ImageView)curAlertDialog.getWindow().findViewById(R.id.ic_cancle);
			ic_cancle.setOnClickListener(dlgCancel);

			ImageView iv_1 = (ImageView)curAlertDialog.getWindow().findViewById(R.id.iv_1);
			iv_1.setVisibility(View.GONE);

			TextView alert_msg = (TextView)curAlertDialog.getWindow().findViewById(R.id.alert_msg);
			alert_msg.setText(sMsg);

			TextView tv_no = (TextView)curAlertDialog.getWindow().findViewById(R.id.tv_no);
			tv_no.setVisibility(View.GONE);

			TextView tv_yes = (TextView)curAlertDialog.getWindow().findViewById(R.id.tv_yes);
			tv_yes.setOnTouchListener(new TouchChangeForeColor());
			tv_yes.setBackgroundResource(R.drawable.selector_press_white_gray_edge_1);
			tv_yes.setOnClickListener(dlgLsn);
		}
	}

	/**
	 * Two-button variant: the close icon is made invisible, tv_no closes via dlgCancel and tv_yes
	 * runs dlgLsn; since every key is consumed, Back does nothing.
	 */
	public void showVisitAlertConfirm(String sMsg, View.OnClickListener dlgLsn) {
		dismiss();

		if (sMsg != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
			builder.setIcon(R.drawable.alert_1);
			builder.setTitle("");
			builder.setCancelable(cancelable);
			builder.setMessage(sMsg);

			curAlertDialog = builder.create();
			curAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					return true;
				}
			});

			curAlertDialog.show();

			curAlertDialog.getWindow().setContentView(R.layout.layout_alert_dialog);

			ImageView ic_cancle = (ImageView)curAlertDialog.getWindow().findViewById(R.id.ic_cancle);
			ic_cancle.setVisibility(View.INVISIBLE);

			ImageView iv_1 = (ImageView)curAlertDialog.getWindow().findViewById(R.id.iv_1);
			iv_1.setVisibility(View.GONE);

			TextView alert_msg = (TextView)curAlertDialog.getWindow().findViewById(R.id.alert_msg);
			alert_msg.setText(sMsg);

			TextView tv_no = (TextView)curAlertDialog.getWindow().findViewById(R.id.tv_no);
			tv_no.setOnClickListener(dlgCancel);

			TextView tv_yes = (TextView)curAlertDialog.getWindow().findViewById(R.id.tv_yes);
			tv_yes.setOnTouchListener(new TouchChangeForeColor());
			tv_yes.setBackgroundResource(R.drawable.selector_press_white_gray_edge_1);
			tv_yes.setOnClickListener(dlgLsn);
		}
	}

	/**
	 * Confirm-or-cancel with dlgCancel as the cancel action, so cancelling only closes the dialog
	 * and leaves the field set.
	 */
	public void showInfoDialogConfirm(String sTitle, String sMsg, View.OnClickListener dlgLsn) {
		showInfoDialogConfirmOrCancel(sTitle, sMsg, dlgLsn, dlgCancel);
	}
	
	/**
	 * Shows nothing unless both title and message are non-null; the previous dialog is closed
	 * either way.
	 */
	public void showInfoDialogConfirmOrCancel(String sTitle, String sMsg, View.OnClickListener dlgLsn,View.OnClickListener cancelgLsn) {
		dismiss();

		if (sTitle != null && sMsg != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setCancelable(false);
			// The title and message set on the builder are replaced by setContentView below; only
			// sMsg reaches the screen, through alert_msg.
			builder.setTitle(sTitle);
			builder.setMessage(sMsg);
	
			curAlertDialog = builder.create();
			curAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
					return true;
				}           
			});
	
			curAlertDialog.show();
	
			curAlertDialog.getWindow().setContentView(R.layout.layout_alert_dialog);

			TextView alert_msg = (TextView)curAlertDialog.getWindow().findViewById(R.id.alert_msg);
			alert_msg.setText(sMsg);

			// The close icon and tv_no share cancelgLsn, so both cancel paths run the same code;
			// unlike showAlertDialog, iv_1 and tv_no keep the layout's visibility.
			ImageView ic_cancle = (ImageView)curAlertDialog.getWindow().findViewById(R.id.ic_cancle); 
			ic_cancle.setOnClickListener(cancelgLsn);
			
			TextView tv_no = (TextView)curAlertDialog.getWindow().findViewById(R.id.tv_no);
			tv_no.setOnTouchListener(new TouchChangeForeColor());
			tv_no.setOnClickListener(cancelgLsn);
	
			TextView tv_yes = (TextView)curAlertDialog.getWindow().findViewById(R.id.tv_yes);
			tv_yes.setOnTouchListener(new TouchChangeForeColor());
			tv_yes.setOnClickListener(dlgLsn);
		}
	}

	/**
	 * Same as showInfoDialogConfirmOrCancel, except that tv_no gets a fixed label; cancelgLsn
	 * still receives both the close icon and that button, told apart by the clicked View's id.
	 */
	public void showInfoDialogConfirmOrReSet(String sTitle, String sMsg, View.OnClickListener dlgLsn,View.OnClickListener cancelgLsn) {
		dismiss();

		if (sTitle != null && sMsg != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setCancelable(false);
			builder.setTitle(sTitle);
			builder.setMessage(sMsg);

			curAlertDialog = builder.create();
			curAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
					return true;
				}
			});

			curAlertDialog.show();

			curAlertDialog.getWindow().setContentView(R.layout.layout_alert_dialog);

			TextView alert_msg = (TextView)curAlertDialog.getWindow().findViewById(R.id.alert_msg);
			alert_msg.setText(sMsg);

			ImageView ic_cancle = (ImageView)curAlertDialog.getWindow().findViewById(R.id.ic_cancle);
			ic_cancle.setOnClickListener(cancelgLsn);

			TextView tv_no = (TextView)curAlertDialog.getWindow().findViewById(R.id.tv_no);
			tv_no.setText("重置");
			tv_no.setOnTouchListener(new TouchChangeForeColor());
			tv_no.setOnClickListener(cancelgLsn);

			TextView tv_yes = (TextView)curAlertDialog.getWindow().findViewById(R.id.tv_yes);
			tv_yes.setOnTouchListener(new TouchChangeForeColor());
			tv_yes.setOnClickListener(dlgLsn);
		}
	}

	/**
	 * Shows registration details: tips parsed as HTML, phone and pass each passed to
	 * Utils.getPartBoldStr with 0 and 4, and the company id row hidden. Only the title is checked
	 * for null; the other strings go straight to the views.
	 */
	public void showRegeistInfoDialogConfirm(String sTitle, String tips, String phone,String pass, View.OnClickListener dlgLsn) {
		dismiss();

		if (sTitle != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setCancelable(false);
			builder.setTitle(sTitle);

			curAlertDialog = builder.create();
			// Not cancelable, every key consumed, and tv_yes the one control wired here, so
			// nothing in this method closes the dialog; dlgLsn or a later dismiss() must.
			curAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
					return true;
				}
			});

			curAlertDialog.show();

			curAlertDialog.getWindow().setContentView(R.layout.layout_alert_regeistinfor_dialog);

			TextView tv_tip = (TextView)curAlertDialog.getWindow().findViewById(R.id.tv_tip);
			// Html.fromHtml turns the tip's markup into styled text before it is set.
			tv_tip.setText(Html.fromHtml(tips));

			TextView tv_company_id = (TextView)curAlertDialog.getWindow().findViewById(R.id.tv_company_id);
			tv_company_id.setVisibility(View.GONE);

			TextView tv_phone = (TextView)curAlertDialog.getWindow().findViewById(R.id.tv_phone);
			tv_phone.setText(Utils.getPartBoldStr(phone, 0, 4));

			TextView tv_pass = (TextView)curAlertDialog.getWindow().findViewById(R.id.tv_pass);
			tv_pass.setText(Utils.getPartBoldStr(pass, 0, 4));

			TextView tv_yes = (TextView)curAlertDialog.getWindow().findViewById(R.id.tv_yes);
			tv_yes.setOnClickListener(dlgLsn);
		}
	}


	/**
	 * Shows nothing; it only closes the current dialog, as dismiss() does.
	 */
	public void showAddCodeDialog() {
		dismiss();
	}
}
