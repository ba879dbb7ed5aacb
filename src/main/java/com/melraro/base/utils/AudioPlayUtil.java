package com.melraro.base.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.melraro.patients.picc.R;

import java.io.IOException;

/**
 * Plays one recording of a list at a time. setParams points it at an item (its file or URL, its
 * play icon and its loading view); the loading view shows while the file is fetched, the icon
 * shows pause while playing and play again when stopped or finished.
 */
public class AudioPlayUtil {

	private static final String TAG = "AudioPlayUtil";

	private Context context;
	private MediaPlayer mPlayer;
	private boolean isPlaying = false;

	private String audioUrl;
	private ImageView playImg;
	private View loadingView;

	/** The item that is playing, so its views are reset when another item is chosen. */
	private ImageView playingImg;
	private View playingLoadingView;

	public AudioPlayUtil(Context context) {
		this.context = context;
	}

	/**
	 * Chooses the item to act on. Choosing another item while one plays stops that one first.
	 */
	public void setParams(String audioUrl, ImageView playImg, View loadingView) {
		if (isPlaying && playImg != playingImg) {
			stopPlay();
		}
		this.audioUrl = audioUrl;
		this.playImg = playImg;
		this.loadingView = loadingView;
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	/**
	 * Starts the chosen item. Preparing runs in the background; a file that can't be played
	 * resets the item's views.
	 */
	public void playAudio() {
		if (isPlaying) {
			stopPlay();
		}
		playingImg = playImg;
		playingLoadingView = loadingView;
		if (playingLoadingView != null) {
			playingLoadingView.setVisibility(View.VISIBLE);
		}
		if (playingImg != null) {
			playingImg.setImageResource(R.drawable.pause);
		}
		isPlaying = true;
		mPlayer = new MediaPlayer();
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (playingLoadingView != null) {
					playingLoadingView.setVisibility(View.GONE);
				}
				mp.start();
			}
		});
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopPlay();
			}
		});
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				LogUtil.e(TAG, "##-->>play error:" + what + "," + extra);
				stopPlay();
				return true;
			}
		});
		try {
			mPlayer.setDataSource(audioUrl);
			mPlayer.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
			stopPlay();
		} catch (RuntimeException e) {
			e.printStackTrace();
			stopPlay();
		}
	}

	/**
	 * Stops and releases the player and resets the playing item's views.
	 */
	public void stopPlay() {
		if (mPlayer != null) {
			try {
				if (mPlayer.isPlaying()) {
					mPlayer.stop();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			mPlayer.release();
			mPlayer = null;
		}
		isPlaying = false;
		if (playingLoadingView != null) {
			playingLoadingView.setVisibility(View.GONE);
		}
		if (playingImg != null) {
			playingImg.setImageResource(R.drawable.play);
		}
	}
}
