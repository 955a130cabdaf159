// Stands in for the Yunva voice SDK.
package com.yunva.video.sdk.recognition;

public interface OnClientVoiceStatusChangeListener {
	void onClientStatusChange(int targetState, Object data);

	void onError(int errorType, int errorCode);

	void onNetworkStatusChange(int eventType, Object data);
}
