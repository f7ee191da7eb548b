package com.pridavio.guanlibao.singleproject.function.message.meeting;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.common.util.Logs;
import com.common.util.Tools;
import com.pridavio.guanlibao.singleproject.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 语音输入对话框：btn_record 开始录音，再点一次停止；用 MediaRecorder 录成 .amr 文件。
 * tv_yes（完成）把录好的文件交回：show(onDone) 的 onDone 被调用，文件路径由 getVoicePath() 取得；
 * tv_no（取消）或返回键丢弃录音并删掉文件。
 */
public class EditVoiceDlg extends Dialog {
	private MediaRecorder recorder;
	private boolean recording = false;
	private long startTime = 0;
	private String voicePath = "";// 录好的文件，"" 表示还没有录音
	private View.OnClickListener onDone;

	private TextView tv_voice_state;
	private Button btn_record;

	public EditVoiceDlg(Context context) {
		super(context, R.style.MyDialogStyle);
		setContentView(R.layout.voice_pad);
		tv_voice_state = (TextView) findViewById(R.id.tv_voice_state);
		btn_record = (Button) findViewById(R.id.btn_record);
		btn_record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (recording) {
					stopRecording();
				} else {
					startRecording();
				}
			}
		});
		TextView tv_yes = (TextView) findViewById(R.id.tv_yes);
		tv_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (recording) {
					stopRecording();
				}
				if ("".equals(voicePath)) {
					Tools.showToast("请先录音", getContext());
				} else if (onDone != null) {
					onDone.onClick(v);
				} else {
					dismiss();
				}
			}
		});
		TextView tv_no = (TextView) findViewById(R.id.tv_no);
		tv_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (recording) {
					stopRecording();
				}
				discard();
			}
		});
	}

	/**
	 * Opens the dialog for a new recording. onDone runs when 完成 is tapped with a recording; it
	 * reads getVoicePath() and dismisses the dialog.
	 */
	public void show(View.OnClickListener onDone) {
		this.onDone = onDone;
		discard();
		tv_voice_state.setText("点击开始录音");
		btn_record.setText("开始录音");
		show();
	}

	/**
	 * 录好的语音文件的完整路径；没有录音时为 ""。
	 */
	public String getVoicePath() {
		return voicePath;
	}

	@Override
	public void dismiss() {
		// Closing while recording keeps what was recorded so far.
		if (recording) {
			stopRecording();
		}
		super.dismiss();
	}

	private void startRecording() {
		discard();
		File dir = getContext().getExternalFilesDir(Environment.DIRECTORY_MUSIC);
		if (dir == null) {
			dir = new File(getContext().getFilesDir(), "voice");
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String name = "VOICE_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date())
				+ ".amr";
		File f = new File(dir, name);
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(f.getAbsolutePath());
			recorder.prepare();
			recorder.start();
			recording = true;
			startTime = System.currentTimeMillis();
			voicePath = f.getAbsolutePath();
			tv_voice_state.setText("正在录音…");
			btn_record.setText("停止录音");
		} catch (Exception e) {
			Logs.p(e);
			releaseRecorder();
			f.delete();
			Tools.showToast("无法录音，请检查录音权限", getContext());
		}
	}

	private void stopRecording() {
		recording = false;
		long seconds = (System.currentTimeMillis() - startTime) / 1000;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// stop() fails when nothing was recorded, e.g. right after start.
			Logs.p(e);
			releaseRecorder();
			discard();
			tv_voice_state.setText("录音时间太短");
			btn_record.setText("开始录音");
			return;
		}
		releaseRecorder();
		tv_voice_state.setText("已录音" + Math.max(seconds, 1) + "秒");
		btn_record.setText("重新录音");
	}

	private void releaseRecorder() {
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
	}

	/** Deletes the recorded file, if any. */
	private void discard() {
		if (!"".equals(voicePath)) {
			new File(voicePath).delete();
			voicePath = "";
		}
	}
}
