// Stands in for the Yunva voice SDK: the speech recognizer, a server, is not played;
// a recognition starts and ends, and its results come from the recognizer to the listener.
package com.yunva.video.sdk.recognition;

import android.content.Context;

import org.json.JSONArray;

public class RecognitionVoiceService {
	private static RecognitionVoiceService instance;
	private OnClientVoiceStatusChangeListener listener;
	private boolean recognizing;

	public static synchronized RecognitionVoiceService getInstance(Context context) {
		if (instance == null) {
			instance = new RecognitionVoiceService();
		}
		return instance;
	}

	public void setOnClientVoiceStatusChangeListener(OnClientVoiceStatusChangeListener listener) {
		this.listener = listener;
	}

	public synchronized int startVoiceRecognition(String filePath, String ext, String expand) {
		if (recognizing) {
			return ErrorUntils.RECOGNITION_BUSY;
		}
		recognizing = true;
		return 0;
	}

	public synchronized void speakFinish() {
		recognizing = false;
	}

	public synchronized void stopVoiceRecognition() {
		recognizing = false;
	}

	public void dealSureSemanticParse(String text) {
	}

	public void dealFuzzySemanticParse(JSONArray items) {
	}
}
