// Stands in for the Yunva voice SDK: its troop server is played here, on this device.
// Every answer is posted to the main looper, as the server's answer comes later.
package com.yunva.video.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yunva.video.sdk.interfaces.logic.model.TextMessageNotify;
import com.yunva.video.sdk.interfaces.logic.model.VoiceMessageNotify;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class YunvaVideoTroops {
	private static YunvaVideoTroops instance;
	private static final Map<String, Long> userIds = new HashMap<String, Long>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final String troopsId;
	private final VideoTroopsRespondListener listener;
	private Long userId;
	private boolean supportVoiceAndTxt;

	private YunvaVideoTroops(String appId, VideoTroopsRespondListener listener) {
		this.troopsId = appId;
		this.listener = listener;
	}

	public static YunvaVideoTroops getInstance(Context context, String appId, VideoTroopsRespondListener listener, boolean isTest, boolean isVideo) {
		instance = new YunvaVideoTroops(appId, listener);
		instance.handler.post(new Runnable() {
			public void run() {
				listener.initComplete();
			}
		});
		return instance;
	}

	public static YunvaVideoTroops getInstance() {
		return instance;
	}

	public void login(final String seq, boolean isVideo, byte position, int mode) {
		synchronized (userIds) {
			userId = seq == null || seq.isEmpty() ? null : userIds.computeIfAbsent(seq, s -> userIds.size() + 1L);
		}
		final Long id = userId;
		handler.post(new Runnable() {
			public void run() {
				listener.onLoginResp(id == null ? 1 : 0, id == null ? "empty seq" : "login ok", id);
			}
		});
	}

	public void logout() {
		userId = null;
		handler.post(new Runnable() {
			public void run() {
				listener.onLogoutResp(0, "logout ok");
			}
		});
	}

	public void sendTextMessage(final String text, final String expand) {
		final boolean loggedIn = userId != null;
		handler.post(new Runnable() {
			public void run() {
				listener.onSendTextMessageResp(loggedIn ? 0 : 1, loggedIn ? "sent" : "not logged in");
				if (loggedIn) {
					listener.onTextMessageNotify(new TextMessageNotify(troopsId, text, expand));
				}
			}
		});
	}

	public void uploadVoiceMessage(String filePath, final int voiceDuration, final String expand) {
		final File file = new File(filePath);
		final boolean exists = file.isFile();
		final String fileId = UUID.randomUUID().toString();
		handler.post(new Runnable() {
			public void run() {
				if (!exists) {
					listener.onUploadVoiceMessageResp(1, "no such file", file.getName(), voiceDuration, null, expand);
					return;
				}
				listener.onUploadVoiceMessageResp(0, "uploaded", file.getName(), voiceDuration, fileId, expand);
				listener.onVoiceMessageNotify(new VoiceMessageNotify(troopsId, file.toURI().toString(), voiceDuration, "", expand));
			}
		});
	}

	public void setSupportVoiceAndTxt(boolean isSupport) {
		supportVoiceAndTxt = isSupport;
	}
}
