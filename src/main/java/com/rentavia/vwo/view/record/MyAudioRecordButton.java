package com.rentavia.vwo.view.record;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Chat press-to-talk button: at most 15 s, and it reports the level and progress while recording.
 */
public class MyAudioRecordButton extends AudioRecordButton {

	public interface OnFinish extends AudioRecordButton.OnFinish {
		/** Called off the UI thread; progress is 0..100 of the 15 s limit, 0 when recording ends. */
		void onFlushUI(double amplitude, float seconds, int progress);
	}

	public MyAudioRecordButton(Context context) {
		super(context);
	}

	public MyAudioRecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnFinish(OnFinish onFinish) {
		super.setOnFinish(onFinish);
	}

	@Override
	protected int maxSeconds() {
		return 15;
	}

	@Override
	protected void onFlush(double amplitude, float seconds, int progress) {
		if (onFinish instanceof OnFinish) {
			((OnFinish) onFinish).onFlushUI(amplitude, seconds, progress);
		}
	}
}
