/*
 * A Robolectric shadow that replaces the VoiceChat native notify methods listed here. Each
 * replacement appends the method name and its arguments to a static list, so tests can check what
 * the game would have been told without a native library.
 */
package com.brinetor.gjwow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

// The game's native side: records what it receives through VoiceChat's native methods.
@Implements(VoiceChat.class)
public class ShadowVoiceChat {
	/**
	 * Static and shared by every test in the JVM, so each test or printed step clears it before
	 * reading.
	 */
	public static final List<String> calls = new ArrayList<String>();

	private static void record(String name, Object... args) {
		// Arrays.toString sets the format the tests match on: record("nativeNotifyLogoutResult",
		// 0, "logout ok") adds "nativeNotifyLogoutResult[0, logout ok]".
		calls.add(name + Arrays.toString(args));
	}

	@Implementation
	protected static void nativeNotifySendTextMessage(int status, String msg) {
		record("nativeNotifySendTextMessage", status, msg);
	}

	@Implementation
	protected static void nativeNotifyReceiveTextMessage(String troopsId, String text, String expand) {
		record("nativeNotifyReceiveTextMessage", troopsId, text, expand);
	}

	@Implementation
	protected static void nativeNotifyBdMineTxtMsg(String text) {
		record("nativeNotifyBdMineTxtMsg", text);
	}

	@Implementation
	protected static void nativeNotifyLoginResult(int status, String msg, Long userId) {
		record("nativeNotifyLoginResult", status, msg, userId);
	}

	@Implementation
	protected static void nativeNotifyLogoutResult(int status, String msg) {
		record("nativeNotifyLogoutResult", status, msg);
	}

	@Implementation
	protected static void nativeNotifyUploadVoiceMessage(int status, String fileId, long playTime, String expand) {
		record("nativeNotifyUploadVoiceMessage", status, fileId, playTime, expand);
	}

	@Implementation
	protected static void nativeNotifyUploadBdVoiceMessage(int status, String msg, String fileId, int playTime, String filePath, String expand, String text) {
		// Arguments are recorded in this method's parameter order, which the tests compare against
		// directly.
		record("nativeNotifyUploadBdVoiceMessage", status, msg, fileId, playTime, filePath, expand, text);
	}

	@Implementation
	protected static void nativeNotifyVoiceMessage(String troopsId, String voiceUrl, long voiceTime, String text, String expand) {
		record("nativeNotifyVoiceMessage", troopsId, voiceUrl, voiceTime, text, expand);
	}
}
