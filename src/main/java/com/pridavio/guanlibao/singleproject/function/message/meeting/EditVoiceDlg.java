/*
 * A dialog styled with MyDialogStyle whose content is the voice_pad layout; it adds no behaviour
 * of its own beyond that layout.
 */
package com.pridavio.guanlibao.singleproject.function.message.meeting;

import android.app.Dialog;
import android.content.Context;

import com.pridavio.guanlibao.singleproject.R;

/**
 * 语音输入对话框（录音面板 voice_pad）。AddMetting 创建它，离开时关闭它；没有别的调用。
 */
public class EditVoiceDlg extends Dialog {

	public EditVoiceDlg(Context context) {
		super(context, R.style.MyDialogStyle);
		setContentView(R.layout.voice_pad);
	}
}
