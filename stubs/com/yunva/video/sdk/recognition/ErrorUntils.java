// Stands in for the Yunva voice SDK: the messages of its recognition codes.
package com.yunva.video.sdk.recognition;

public class ErrorUntils {
	public static final int RECOGNITION_BUSY = 0x1001;
	public static final int NETWORK_UNAVAILABLE = 0x2001;

	public static String getErrorMsgs(int code) {
		switch (code) {
		case 0:
			return "ok";
		case RECOGNITION_BUSY:
			return "a recognition is already under way";
		case NETWORK_UNAVAILABLE:
			return "network unavailable";
		default:
			return "unknown error 0x" + Integer.toHexString(code);
		}
	}
}
