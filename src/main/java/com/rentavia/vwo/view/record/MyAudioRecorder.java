package com.rentavia.vwo.view.record;

import java.io.File;

/**
 * Chat recorder: every recording goes to its own <filesDir>/TestRecord/<time>.amr, since each one
 * becomes a separate chat message, and a kept recording is reported through OnRecordListener.
 */
public class MyAudioRecorder extends AudioRecorder {

	public interface OnRecordListener {
		void sucRecord(String filePath);
	}

	private static MyAudioRecorder instance;
	private OnRecordListener onRecordListener;

	private MyAudioRecorder() {
	}

	public static synchronized MyAudioRecorder getInstance() {
		if (instance == null) {
			instance = new MyAudioRecorder();
		}
		return instance;
	}

	public void setOnRecordListener(OnRecordListener onRecordListener) {
		this.onRecordListener = onRecordListener;
	}

	@Override
	protected String newFilePath() {
		return new File(recordDir(), System.currentTimeMillis() + ".amr").getAbsolutePath();
	}

	@Override
	protected void onSaved() {
		if (onRecordListener != null) {
			onRecordListener.sucRecord(filePath);
		}
	}
}
