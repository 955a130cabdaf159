// Stands in for the Yunva voice SDK: the player. No sound device is driven; a file plays
// for its AMR length (20 ms a frame), then completes on the main looper.
package com.yunva.video.sdk.media.voice;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class AudioAmrFilePlayService {
	// AMR-NB frame sizes by frame type, header byte included
	private static final int[] FRAME_SIZES = {13, 14, 16, 18, 20, 21, 27, 32, 6, 1, 1, 1, 1, 1, 1, 1};
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Runnable completion;

	public synchronized boolean isPlaying() {
		return completion != null;
	}

	public synchronized void playAudio(String path, final VoicePlayCompletionListener listener) {
		File file = new File(path);
		if (!file.isFile()) {
			return;
		}
		stopAudio();
		completion = new Runnable() {
			public void run() {
				synchronized (AudioAmrFilePlayService.this) {
					completion = null;
				}
				listener.playCompletion();
			}
		};
		handler.postDelayed(completion, lengthMillis(file));
	}

	public synchronized void stopAudio() {
		if (completion != null) {
			handler.removeCallbacks(completion);
			completion = null;
		}
	}

	private static long lengthMillis(File file) {
		try {
			byte[] data = Files.readAllBytes(file.toPath());
			int frames = 0;
			for (int i = 6; i < data.length; i += FRAME_SIZES[(data[i] >> 3) & 0x0F]) {
				frames++;
			}
			return frames * 20L;
		} catch (IOException e) {
			return 0;
		}
	}
}
