package com.rentavia.vwo.view.record;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Toast;

import com.rentavia.vwo.R;

import java.io.File;

/**
 * Press-to-talk button. Pressing starts the recorder, releasing stops it and reports the clip
 * through OnFinish, sliding the finger up cancels. Clips under a second are dropped and clips are
 * cut at maxSeconds().
 */
public class AudioRecordButton extends Button {

	/** Only Finish is required; the other callbacks are optional. */
	public interface OnFinish {
		void Finish(String filePath, float seconds);

		default void start() {
		}

		default void toLongVoice(String filePath, float seconds) {
		}

		default void shortVoice() {
		}

		default void onCancleSend() {
		}

		default void onTouchOver() {
		}
	}

	/** States for changeRecordState. */
	public static final int STATE_RECORDING = 1;
	public static final int STATE_HAS_VOICE = 2;
	public static final int STATE_IDLE = 3;

	private static final float MIN_SECONDS = 1f;
	private static final int END_RELEASE = 0, END_CANCEL = 1, END_TOO_LONG = 2;

	private AudioRecorder recorder;
	protected OnFinish onFinish;
	private String toastString;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** The thread sampling the running recording; null when not recording. */
	private volatile Thread ticker;
	private long startTime;
	private boolean wantCancel;
	private final int cancelDistance;

	public AudioRecordButton(Context context) {
		this(context, null);
	}

	public AudioRecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		cancelDistance = (int) (50 * getResources().getDisplayMetrics().density);
		changeRecordState(STATE_IDLE);
	}

	public void setAudioRecord(AudioRecorder recorder) {
		this.recorder = recorder;
	}

	public void setOnFinish(OnFinish onFinish) {
		this.onFinish = onFinish;
	}

	/** Text shown while the finger is in the cancel zone above the button. */
	public void setToastString(String toastString) {
		this.toastString = toastString;
	}

	/** 1 = recording, 2 = a voice was recorded, 3 = idle. */
	public void changeRecordState(int state) {
		setSelected(state == STATE_RECORDING);
		if (state == STATE_RECORDING) {
			setText(R.string.release_to_send);
		} else if (state == STATE_HAS_VOICE) {
			setText(R.string.press_to_rerecord);
		} else {
			setText(R.string.press_to_talk);
		}
	}

	/** Longest recording in seconds. */
	protected int maxSeconds() {
		return 60;
	}

	/** Called about every 100 ms while recording, off the UI thread, and once with zeros at the end. */
	protected void onFlush(double amplitude, float seconds, int progress) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (ticker == null) {
				startRecording();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (ticker != null) {
				setWantCancel(event.getY() < -cancelDistance);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (ticker != null) {
				finish(wantCancel ? END_CANCEL : END_RELEASE);
			} else if (onFinish != null) {
				// the time limit already ended this recording
				onFinish.onTouchOver();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (ticker != null) {
				finish(END_CANCEL);
			} else if (onFinish != null) {
				onFinish.onTouchOver();
			}
			break;
		}
		return true;
	}

	private void startRecording() {
		if (onFinish != null) {
			onFinish.start();
		}
		recorder.ready();
		recorder.start();
		startTime = SystemClock.elapsedRealtime();
		wantCancel = false;
		changeRecordState(STATE_RECORDING);
		ticker = new Thread(this::tick);
		ticker.start();
	}

	private float elapsedSeconds() {
		return (SystemClock.elapsedRealtime() - startTime) / 1000f;
	}

	private void tick() {
		final Thread self = Thread.currentThread();
		while (ticker == self) {
			float seconds = elapsedSeconds();
			if (seconds >= maxSeconds()) {
				handler.post(() -> {
					if (ticker == self) {
						finish(END_TOO_LONG);
					}
				});
				return;
			}
			onFlush(recorder.getAmplitude(), seconds, (int) (seconds * 100 / maxSeconds()));
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private void setWantCancel(boolean cancel) {
		if (cancel == wantCancel) {
			return;
		}
		wantCancel = cancel;
		if (cancel) {
			setText(toastString != null ? toastString : getContext().getString(R.string.release_to_cancel));
		} else {
			setText(R.string.release_to_send);
		}
	}

	/** Stops the recording and reports how it ended. Runs on the UI thread. */
	private void finish(int how) {
		// wait for the sampling thread so its last onFlush comes before the final one below
		Thread t = ticker;
		ticker = null;
		t.interrupt();
		try {
			t.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		float seconds = Math.min(elapsedSeconds(), maxSeconds());
		recorder.stop();
		changeRecordState(STATE_IDLE);
		onFlush(0, 0, 0);
		if (how == END_CANCEL) {
			recorder.deleteOldFile();
			if (onFinish != null) {
				onFinish.onCancleSend();
			}
		} else if (seconds < MIN_SECONDS) {
			recorder.deleteOldFile();
			Toast.makeText(getContext(), R.string.record_too_short, Toast.LENGTH_SHORT).show();
			if (onFinish != null) {
				onFinish.shortVoice();
			}
		} else if (!new File(recorder.getFilePath()).exists()) {
			// the recorder could not start, so there is nothing to send
			Toast.makeText(getContext(), R.string.record_failed, Toast.LENGTH_SHORT).show();
			if (onFinish != null) {
				onFinish.onCancleSend();
			}
		} else {
			recorder.onSaved();
			if (onFinish == null) {
				return;
			}
			if (how == END_TOO_LONG) {
				onFinish.toLongVoice(recorder.getFilePath(), seconds);
			} else {
				onFinish.Finish(recorder.getFilePath(), seconds);
			}
		}
	}
}
