/*
 * Records chat voice clips to WAV through UtilsRecordWav and plays clips back with MediaPlayer. If
 * setShowRecordAnima(true) is called before recording(), a dialog appears and a Timer posts frame
 * indices every 700 ms to a Handler that swaps the dialog image. stopRec must then be called to
 * cancel the timer and dismiss the dialog, since stopRecord only stops the recorder. Playback
 * switches the bound ImageView between pause and play icons and keeps isPlaying up to date.
 */
package com.melraro.base.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.melnevex.base.utils.UtilsRecordWav;
import com.melnevex.base.utils.UtilsSDCard;
import com.melraro.base.ui.view.Record_Anima;
import com.melraro.patients.picc.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MediaRecordUtil {
	private Context mContext;
	private static final String TAG = "MediaRecordUtil";
	private MediaPlayer mPlayer;
	private ImageView mImg;
	/**
	 * True only between a successful start and a stop, a completion or a playback error.
	 */
	public boolean isPlaying = false;

	/* ------------------ 录制声音文件 ------------------- */
	private MediaRecorder mRecorder;
	private UtilsRecordWav extRecorder;

	private File mRecAudioFile;

	private Record_Anima mRecord_Anima;

	private boolean isShowRecordAnima;
	private long duration;

	private long startTime;

	/**
	 * Path of the last WAV started by recording(); getAudioPath returns it, and palyAudioMedia
	 * plays it for URLs that do not start with "http".
	 */
	private String recordPath;

	private Handler volumeHandler;

	private TimerTask timerTask;

	private Timer timer;

	// 当前录音动画帧
	private int i = 0;

	/**
	 * Static so the static ShowVolumeHandler can reach it; it holds the image from the most recent
	 * dialog built by any instance.
	 */
	private static ImageView view;

	private Dialog recordIndicator;

	private static int[] res = {R.drawable.vm_sending_1, R.drawable.vm_sending_2, R.drawable.vm_sending_3,
			R.drawable.vm_sending_4 };

	public MediaRecordUtil(Context con) {
		mContext = con;
		File fPath = new File(FileUtil.getDiskCacheDir(mContext) + File.separator + "WJ_RecordList");
		fPath.mkdirs();
		mRecAudioFile = fPath;
		try {
			// If creating the file fails, mRecAudioFile stays pointing at the directory instead of
			// a file.
			mRecAudioFile = File.createTempFile(String.valueOf("tmp_record"), ".3gp", mRecAudioFile);
		} catch (IOException e) {
			Log.e("Jarvis", "mRec", e);
		}
	}

	public void setImageView(ImageView img) {
		mImg = img;
	}

	public void setShowRecordAnima(boolean isShowRecordAnima) {
		this.isShowRecordAnima = isShowRecordAnima;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void recording() {
		String savePath = UtilsSDCard.getExternalFilesDirMusic(mContext);
		// Recordings are named by their start time in milliseconds.
		String fileName = System.currentTimeMillis() + ".wav";
		extRecorder = UtilsRecordWav.getInstanse(true);
		File file = extRecorder.recordChat(savePath, fileName);
		recordPath = file.getPath();
		// Runs after recordPath is set, and shows the indicator only if setShowRecordAnima(true)
		// was called earlier.
		this.isShowRecordAnima();
	}

	public void stopRecord() {
		extRecorder.stopRecord();
	}

	private void isShowRecordAnima() {
		// 未开启动画时不显示录音指示
		if (this.isShowRecordAnima) {
			this.initDialogAndStartRecord();
			this.volumeHandler = new ShowVolumeHandler();
			long x = duration;
			LogUtil.d(TAG, "录音时长==x is " + x);
			this.timerTask = new TimerTask() {

				@Override
				public void run() {
					// 循环切换录音动画帧
					if (i > 3) {
						i = 0;
					}
					// The timer thread must not touch views, so the index goes through the
					// Handler, which runs on the looper of the thread that called recording().
					volumeHandler.sendEmptyMessage(i);
					i++;
				}
			};
			this.timer = new Timer();
			timer.schedule(timerTask, 0, 700);
		}
	}

	public void stopRec() {
		extRecorder.stopRecord();
		// 如果开启了动画，就将定时器和定时器任务关闭
		if (this.isShowRecordAnima) {
			// Cancelling both stops further frames; the next animated recording() creates new
			// ones.
			this.timerTask.cancel();
			this.timer.cancel();
			this.timerTask = null;
			this.timer = null;
		}
		// 将录音的Dialog关闭
		if (this.recordIndicator != null && this.recordIndicator.isShowing()) {
			this.recordIndicator.dismiss();
		}
	}

	/**
	 * 播放录音文件
	 */
	public void playAudio(String audio_url) {
		LogUtil.d(TAG, "开始播放录音==audio_url is " + audio_url);
		if (mImg != null) {
			mImg.setImageResource(R.drawable.pause);
		}
		// The player and its completion listener are created once and reused until stopPlayAudio
		// releases the player.
		if (this.mPlayer == null) {
			this.mPlayer = new MediaPlayer();
			this.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					showStopped();
				}
			});
		}
		try {
			// reset returns a reused player to the idle state, which setDataSource needs after an
			// earlier playback.
			mPlayer.reset();
			mPlayer.setDataSource(audio_url);
			// prepare blocks until the source is ready, so a remote URL holds up the calling
			// thread.
			mPlayer.prepare();
			mPlayer.start();
			// Set only when start succeeds; an exception clears it and restores the play icon.
			this.isPlaying = true;// 开始播放
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			showStopped();
		} catch (SecurityException e) {
			e.printStackTrace();
			showStopped();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			showStopped();
		} catch (IOException e) {
			e.printStackTrace();
			showStopped();
		}
	}

	private void showStopped() {
		this.isPlaying = false;
		if (mImg != null) {
			mImg.setImageResource(R.drawable.play);
		}
	}

	private void playAudioBySoundPool(String fileName) {
		// Allows up to 10 streams at once on the music stream; the clip plays only after its load
		// completes.
		SoundPool soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		final int soundId = soundPool.load(fileName, 1);
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				// Stops every stream this instance started before playing, so only one clip sounds
				// at a time.
				for (int id : streamList) {
					soundPool.stop(id);
				}
				// Plays at full left and right volume, priority 1, with no loop, at normal rate.
				int streamID = soundPool.play(soundId, 1, 1, 1, 0, 1);
				if (!streamList.contains(streamID)) {
					streamList.add(streamID);
				}
			}
		});
	}

	List<Integer> streamList = new ArrayList<Integer>();

	private class AsyPlay extends AsyncTask<Void, Void, Void> {

		String audio_url;

		AsyPlay(String audio_url) {
			this.audio_url = audio_url;
		}

		@Override
		protected Void doInBackground(Void... params) {
			palyAudioMedia(audio_url);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

	}

	private void palyAudioMedia(String audio_url) {
		try {
			String url = null;
			// Only URLs that start with "http" are streamed; anything else, including null, falls
			// back to the last recording path.
			if (StringUtil.checkStr(audio_url) && audio_url.startsWith("http")) {
				url = audio_url;
			} else {
				// 本地
				url = getAudioPath();
			}

			if (StringUtil.checkStr(url)) {
				mPlayer.setDataSource(url);
				mPlayer.prepare();
				mPlayer.start();
				mPlayer.setLooping(false);
				this.isPlaying = true;// 开始播放
			}

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void stopPlayAudio() {
		if (mImg != null) {
			mImg.setImageResource(R.drawable.play);
		}
		if (mPlayer != null) {
			// stop is called only while the player is playing; release frees the player, and
			// setting it to null makes the next playAudio build a new one.
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
			}
			this.isPlaying = false;
			mPlayer.release();
			mPlayer = null;
		}
	}

	public String getAudioPath() {
		return recordPath;
	}

	private void initDialogAndStartRecord() {
		this.startTime = System.currentTimeMillis();
		this.recordIndicator = new Dialog(mContext, R.style.like_toast_dialog_style);
		view = new ImageView(mContext);
		view.setImageResource(R.drawable.vm_sending_0);
		// The image fills the dialog and starts on vm_sending_0 until the timer's first tick
		// replaces it.
		recordIndicator.setContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT));
		recordIndicator.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (recordIndicator.isShowing()) {
					recordIndicator.dismiss();
				}
			}
		});
		recordIndicator.getWindow().getAttributes().gravity = Gravity.CENTER;
		recordIndicator.show();
	}

	static class ShowVolumeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			LogUtil.d(TAG, "更新录音视图==msg.what is " + msg.what);
			// msg.what is the frame index 0..3 sent by the timer task.
			view.setImageResource(res[msg.what]);
		}
	}

}
