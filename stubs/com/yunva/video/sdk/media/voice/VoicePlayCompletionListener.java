// Stands in for the Yunva voice SDK.
package com.yunva.video.sdk.media.voice;

public interface VoicePlayCompletionListener {
	void playCompletion();
}
