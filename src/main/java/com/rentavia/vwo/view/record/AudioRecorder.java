package com.rentavia.vwo.view.record;

import android.media.MediaRecorder;

import com.rentavia.vwo.application.MyApplication;

import java.io.File;
import java.io.IOException;

/**
 * Records AMR voice clips with MediaRecorder into <filesDir>/TestRecord/SendVoice.amr, the file
 * BabyChatActivity sends and GreetCardVoiceservice copies.
 */
public class AudioRecorder implements RecordImp {

	private static AudioRecorder instance;
	private MediaRecorder recorder;
	protected String filePath;

	protected AudioRecorder() {
	}

	public static synchronized AudioRecorder getInstance() {
		if (instance == null) {
			instance = new AudioRecorder();
		}
		return instance;
	}

	/** <filesDir>/TestRecord, created when missing. */
	protected static File recordDir() {
		File dir = new File(MyApplication.getContext().getFilesDir(), "TestRecord");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/** Path of the next recording; this recorder always reuses one file. */
	protected String newFilePath() {
		return new File(recordDir(), "SendVoice.amr").getAbsolutePath();
	}

	public String getFilePath() {
		return filePath;
	}

	@Override
	public synchronized void ready() {
		filePath = newFilePath();
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(filePath);
		try {
			recorder.prepare();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public synchronized void start() {
		try {
			recorder.start();
		} catch (RuntimeException e) {
			// e.g. the microphone is unavailable or its permission was denied: no file is left,
			// so that the record button reports nothing to send
			e.printStackTrace();
			deleteOldFile();
		}
	}

	@Override
	public synchronized void stop() {
		if (recorder == null) {
			return;
		}
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// stop() right after start() throws and leaves no usable file
			deleteOldFile();
		}
		recorder.release();
		recorder = null;
	}

	/** Peak amplitude (0..32767) since the previous call; 0 when not recording. */
	@Override
	public synchronized double getAmplitude() {
		if (recorder == null) {
			return 0;
		}
		try {
			return recorder.getMaxAmplitude();
		} catch (RuntimeException e) {
			return 0;
		}
	}

	@Override
	public void deleteOldFile() {
		if (filePath != null) {
			new File(filePath).delete();
		}
	}

	/** Called by the record button when the recording is kept, before its Finish callback. */
	protected void onSaved() {
	}
}
