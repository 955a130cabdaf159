// Stands in for the Yunva voice SDK: a voice message heard in the troop.
package com.yunva.video.sdk.interfaces.logic.model;

public class VoiceMessageNotify {
	private final String troopsId;
	private final String voiceUrl;
	private final long voiceTime;
	private final String text;
	private final String expand;

	public VoiceMessageNotify(String troopsId, String voiceUrl, long voiceTime, String text, String expand) {
		this.troopsId = troopsId;
		this.voiceUrl = voiceUrl;
		this.voiceTime = voiceTime;
		this.text = text;
		this.expand = expand;
	}

	public String getTroopsId() {
		return troopsId;
	}

	public String getVoiceUrl() {
		return voiceUrl;
	}

	public long getVoiceTime() {
		return voiceTime;
	}

	public String getText() {
		return text;
	}

	public String getExpand() {
		return expand;
	}
}
