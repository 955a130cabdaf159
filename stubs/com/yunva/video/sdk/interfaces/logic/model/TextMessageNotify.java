// Stands in for the Yunva voice SDK: a text heard in the troop.
package com.yunva.video.sdk.interfaces.logic.model;

public class TextMessageNotify {
	private final String troopsId;
	private final String text;
	private final String expand;

	public TextMessageNotify(String troopsId, String text, String expand) {
		this.troopsId = troopsId;
		this.text = text;
		this.expand = expand;
	}

	public String getTroopsId() {
		return troopsId;
	}

	public String getText() {
		return text;
	}

	public String getExpand() {
		return expand;
	}
}
