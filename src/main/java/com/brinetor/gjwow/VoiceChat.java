/*
 * Bridges a voice-chat SDK to native code. init registers the SDK listener, creates the AMR record
 * and play services and fixes the storage root, and the static methods then forward login, text,
 * voice-upload and recognition calls to YunvaVideoTroops. Listener callbacks pass SDK responses to
 * the native methods declared at the end. The recognition service is created only when the SDK
 * reports initComplete, so recognition calls before that either do nothing or start initialisation
 * again. Playback tries a local file first, then a cached download named by the MD5 of the URL,
 * and otherwise downloads the file and then plays it.
 */
package com.brinetor.gjwow;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.yunva.video.sdk.VideoTroopsRespondListener;
import com.yunva.video.sdk.YunvaVideoTroops;
import com.yunva.video.sdk.interfaces.logic.model.InviteUserVideoNotify;
import com.yunva.video.sdk.interfaces.logic.model.InviteUserVideoRespNotify;
import com.yunva.video.sdk.interfaces.logic.model.ModeSettingResp;
import com.yunva.video.sdk.interfaces.logic.model.QueryBlackUserResp;
import com.yunva.video.sdk.interfaces.logic.model.QueryUserListResp;
import com.yunva.video.sdk.interfaces.logic.model.RealTimeVoiceMessageNotify;
import com.yunva.video.sdk.interfaces.logic.model.TextMessageNotify;
import com.yunva.video.sdk.interfaces.logic.model.TroopsModeChangeNotify;
import com.yunva.video.sdk.interfaces.logic.model.TroopsUser;
import com.yunva.video.sdk.interfaces.logic.model.UserLoginNotify;
import com.yunva.video.sdk.interfaces.logic.model.UserStateNotify;
import com.yunva.video.sdk.interfaces.logic.model.VideoStateNotify;
import com.yunva.video.sdk.interfaces.logic.model.VoiceMessageNotify;
import com.yunva.video.sdk.media.voice.AudioAmrFilePlayService;
import com.yunva.video.sdk.media.voice.AudioAmrFileRecordService;
import com.yunva.video.sdk.media.voice.VoicePlayCompletionListener;
import com.yunva.video.sdk.recognition.ErrorUntils;
import com.yunva.video.sdk.recognition.OnClientVoiceStatusChangeListener;
import com.yunva.video.sdk.recognition.RecognitionVoiceService;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceChat {
	private static final String TAG = "VoiceChat";
	private static final String appid = "YOUR_APP_ID";
	private static final boolean isTest = false;
	/**
	 * Holds the single instance; getInstance creates it on first use, and init must run on it
	 * before any playback call, because the play service stays null until then.
	 */
	private static VoiceChat mInstance = null;
	private static Context mContext; 
	private static YunvaVideoTroops mYunvaVideoTroops; 
	/**
	 * Stays null until the SDK calls initComplete, so every recognition call checks it first.
	 */
	private static RecognitionVoiceService mRecognitionVoiceService;
	private static boolean isRecognition = false;
	private VoiceChat() {};
	public static VoiceChat getInstance() {
		if (mInstance == null)
			mInstance = new VoiceChat();
		return mInstance;
	}
	/**
	 * The context is kept for the whole process and is later cast to Activity in
	 * startVoiceRecognition, so an Activity must be passed here; call this before login or any
	 * playback call.
	 */
	public void init(Context context) {
		mContext = context;
		YunvaVideoTroops.getInstance(mContext, appid, mVideoTroopsRespondListener, isTest, false);
		mAudioAmrFileRecordService = new AudioAmrFileRecordService(mContext);
		mAudioAmrFilePlayService = new AudioAmrFilePlayService();
		// For the package com.example this gives the external storage directory followed by
		// /Android/data/com.example/files/, under which downloads go into the audio folder.
		rootPath = Environment.getExternalStorageDirectory() + "/Android/data/" + mContext.getPackageName() + "/files/";
	}
	public static void login(String seq) {
		Log.v("", "VoiceChatManager-login java:" + seq);
		// The sequence string is the only caller-supplied value; the flag and the two numeric
		// arguments are fixed.
		YunvaVideoTroops.getInstance().login(seq, false, (byte)0, 0);
	}
	public static void logout(String seq) {
		// The seq argument is ignored.
		YunvaVideoTroops.getInstance().logout();
	}
	
	static AudioAmrFilePlayService mAudioAmrFilePlayService;
	private static AudioAmrFileRecordService mAudioAmrFileRecordService;
	
	/**
	 * Empty until init runs, so paths built before init become relative, such as audio/<hash>.amr.
	 */
	private static String rootPath = "";
	
	/**
	 * Acts as a toggle: if something is already playing, the call stops it and plays nothing.
	 */
	public static void playAudio(String voiceUrl) {
		// For a URL this gives rootPath + "audio/" + 32 hex digits + ".amr"; a null or empty URL
		// gives "audio/.amr" under rootPath, because the hash part is empty.
		String filePath = rootPath + "audio" + File.separator + getNewFileNameByUrl(voiceUrl) + ".amr";
		if (!mAudioAmrFilePlayService.isPlaying()) {
			// voiceUrl may already be a local file path, and that case is checked before the
			// download cache.
			File file = new File(voiceUrl);
			File downFile = new File(filePath);
			if (file.exists()) {
				mAudioAmrFilePlayService.playAudio(voiceUrl, new VoicePlayCompletionListener() {
					@Override
					public void playCompletion() {
						
					}
				});
			} else if (downFile.exists()) {
				mAudioAmrFilePlayService.playAudio(filePath, new VoicePlayCompletionListener() {
					@Override
					public void playCompletion() {
						
					}
				});
			} else {
				// The download runs on its own thread, and playback starts from onDownloadFinished
				// only when it reports 1.
				new FileDownloadThread("1", voiceUrl, filePath, new FileDownloadThread.OnDownloadListener() {
		    		@Override
		    		public void onDownloadProgress(String voiceId, int percent, int downloaded, int total) {
		    			
		    		}
		    		
		    		@Override
		    		public void onDownloadFinished(int value, final String voiceId, String filePath, int fileType) {
		    			switch (value) {
		    			case 1:
		    				Log.d(TAG, "语音留言下载成功："+ filePath);
		    				mAudioAmrFilePlayService.playAudio(filePath, new VoicePlayCompletionListener() {
		    					@Override
		    					public void playCompletion() {
		    						
		    					}
		    				});
		    				break;
		    			// Deleting the failed file matters because the next call would otherwise
		    			// find it through downFile.exists() and play a truncated file.
		    			default:
		    				//删除下载失败的数据源
		    				Log.d(TAG, "语音留言下载失败："+ filePath);
		    				deleteDownloadFile(filePath);
		    				break;
		    			}
		    		}
		    	}, 0).start();
			}
		} else {
			mAudioAmrFilePlayService.stopAudio();
		}
	}
	/**
	 * Also ends the current speech input for recognition, if the recognition service exists.
	 */
	public static void stopAudio() {
		mAudioAmrFilePlayService.stopAudio();
		if (mRecognitionVoiceService != null) {
			mRecognitionVoiceService.speakFinish();
		}
	}
	public static boolean isPlayingAudio() {
		return mAudioAmrFilePlayService.isPlaying();
	}
	public static void uploadVoiceMessage(String filePath, int voiceDuration, String expand) {
		YunvaVideoTroops.getInstance().uploadVoiceMessage(filePath, voiceDuration, expand);
	}
	public static void setSupportVoiceAndTxt(boolean isSupport) {
		YunvaVideoTroops.getInstance().setSupportVoiceAndTxt(isSupport);
	}
	/**
	 * Recognition needs the service that initComplete creates. Without it, the call asks the SDK
	 * to initialise again, shows a toast on the UI thread and starts nothing, so the caller has to
	 * try again later.
	 */
	public static void startVoiceRecognition(String expand) {
		Log.v("", "VoiceChatManager-login java startVoiceRecognition:");
		if (mRecognitionVoiceService == null) {
			YunvaVideoTroops.getInstance(mContext, appid, mVideoTroopsRespondListener, isTest, false);
			((Activity)mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mContext, "语音初始化失败，正在为您重新初始化", Toast.LENGTH_SHORT).show();
				}
			});
			
		} else {
			// A nonzero return means recognition did not start; the code is logged in hex.
			int code = mRecognitionVoiceService.startVoiceRecognition(null, null, expand);
			if(code != 0){
				Log.e(TAG, "startVoiceRecognition-出错:0x%1$s" + Integer.toHexString(code));
			}
		}
	}
	public static void sendTextMessage(String text, String expand) {
		YunvaVideoTroops.getInstance().sendTextMessage(text, expand);
	}
	
	/**
	 * Signals the end of speech input so that recognition can finish; without the service the call
	 * does nothing.
	 */
	public static void speakFinish() {
		Log.v("", "VoiceChatManager:onUploadBdVoiceMessageResp:speakFinish：" + (mRecognitionVoiceService != null));
		if (mRecognitionVoiceService != null) {
			mRecognitionVoiceService.speakFinish();
		}
	}
	public static void stopVoiceRecognition() {
		Log.v("", "VoiceChatManager:onUploadBdVoiceMessageResp:stopVoiceRecognition：" + (mRecognitionVoiceService != null));
		if (mRecognitionVoiceService != null) {
			mRecognitionVoiceService.stopVoiceRecognition();
		}
	}
	
	/**
	 * Only state 5 is handled. The first element of the result list is parsed by
	 * getRecognitionStr, which also starts semantic parsing on the service. The extracted text is
	 * only logged.
	 */
	static OnClientVoiceStatusChangeListener mClientVoiceStatusChangeListener = new OnClientVoiceStatusChangeListener() {
		@Override
		public void onClientStatusChange(int targetState, Object data) {
			String temp_str = "";
			switch (targetState) {
			// recognition finished
			case 5:
				if(data != null && (data instanceof List<?>)){
					List<?> results = (List<?>) data;
					if(results.size() > 0){
						temp_str = results.get(0).toString();
						temp_str = getRecognitionStr(temp_str);
					}
				}
				break;
			default:
				break;
			}
			Log.v("", "VoiceChatManager-login java onClientStatusChange:" + temp_str);
		}

		
		@Override
		public void onError(int errorType, int errorCode) {
			// Errors are only turned into a message and logged; nothing is passed to the native
			// side.
			String errorMsgs = ErrorUntils.getErrorMsgs(errorCode);
			Log.v("", "VoiceChatManager-login java onClientStatusChange errorCode:" + errorMsgs);
		}
		@Override
		public void onNetworkStatusChange(int eventType, Object data) {
			String errorMsgs = ErrorUntils.getErrorMsgs(eventType);
			Log.v("", "VoiceChatManager-login java onClientStatusChange errorCode:" + errorMsgs);
		}
		
	};
	
	/**
	 * Callbacks that have a native counterpart are forwarded unchanged, and every other
	 * notification is ignored. They run on whichever thread the SDK uses to call them.
	 */
	static VideoTroopsRespondListener mVideoTroopsRespondListener = new VideoTroopsRespondListener(){
		 
    	
    	@Override
    	public void onSendTextMessageResp(final int result, String msg) {
    		nativeNotifySendTextMessage(result, msg);
    	}

    	@Override
    	public void onLogoutResp(final int status, String msg) {
    		nativeNotifyLogoutResult(status, msg);
    	}

    	@Override
    	public void onInviteUserVideoNotify(InviteUserVideoNotify inviteUserVideoNotify) {
    	}

    	@Override
    	public void onLoginResp(final int status, String msg, Long userId) {
    		nativeNotifyLoginResult(status, msg, userId);
    		Log.v("", "VoiceChatManager-login java:" + status);
    	}

    	@Override
    	public void onInviteUserVideoRespNotify(InviteUserVideoRespNotify inviteUserVideoRespNotify) {
    	
    	}

    	@Override
    	public void onTroopsKickOutNotify(String troopsId) {
    		
    	}

    	@Override
    	public void onTroopsModeChangeNotify(TroopsModeChangeNotify troopsModeChangeNotify) {
    		
    	}

    	@Override
    	public void onUploadVoiceMessageResp(int status, String msg, String fileName, long playTimeRsp, String fileId, String expand) {
    		// Forwards status, fileName, play time and expand; msg and fileId are not passed on.
    		nativeNotifyUploadVoiceMessage(status, fileName, playTimeRsp, expand);
    	}

    	@Override
    	public void onUserLoginNotify(UserLoginNotify userLoginNotify) {
    		
    	}

    	@Override
    	public void onUserStateNotify(UserStateNotify userStateNotify) {
    		
    	}

    	@Override
    	public void onUserVideoManageNotify(int arg0) {
    		
    	}

    	@Override
    	public void onUsersVideoStateNotify(List<TroopsUser> users) {
    		
    	}

    	@Override
    	public void onVideoStateNotify(VideoStateNotify videoStateNotify) {
    		
    	}

    	@Override
    	public void onVoiceMessageNotify(VoiceMessageNotify voiceMessageNotify) {
    		// Arguments go in this order: troops id, voice URL, duration, recognised text, expand.
    		nativeNotifyVoiceMessage(voiceMessageNotify.getTroopsId(), voiceMessageNotify.getVoiceUrl(), voiceMessageNotify.getVoiceTime(), 
    				voiceMessageNotify.getText(), voiceMessageNotify.getExpand());
    	}

    	@Override
    	public void onQueryUserListResp(QueryUserListResp resp) {
    		
    	}

    	@Override
    	public void initComplete() {
    		Log.v("", "VoiceChatManager-initComplete java:");
    		// This is the only place the recognition service is assigned, which makes recognition
    		// available from this point on.
    		mRecognitionVoiceService = RecognitionVoiceService.getInstance(mContext);
    		mRecognitionVoiceService.setOnClientVoiceStatusChangeListener(mClientVoiceStatusChangeListener);
    	}

    	@Override
    	public void onTextMessageNotify(TextMessageNotify textMessageNotify){
    		nativeNotifyReceiveTextMessage(textMessageNotify.getTroopsId(), textMessageNotify.getText(), textMessageNotify.getExpand());
    	}

    	@Override
    	public void onSendRealTimeVoiceMessageResp(int errorCode, String errorMsg) {
    		
    	}

    	@Override
    	public void onMicResp(int errorCode, String errorMsg, String expand){
    		
    	}

    	@Override
    	public void onRealTimeVoiceMessageNotify(RealTimeVoiceMessageNotify realTimeVoiceMessageNotify) {
    		
    	}

    	@Override
    	public void onQueryBlackUserResp(QueryBlackUserResp resp) {
    		
    	}

    	@Override
    	public void onModeSettingResp(ModeSettingResp resp) {
    		
    	}

    	@Override
    	public void onBdMineTxtMsg(String text) {
    		nativeNotifyBdMineTxtMsg(text);
    	}

    	@Override
    	public void onUploadBdVoiceMessageResp(int status, String msg, String filePath, long playTime, String fileId, String expand, String text){
    		Log.v("", "VoiceChatManager:onUploadBdVoiceMessageResp:" + msg);
    		// playTime is narrowed to int, so values above Integer.MAX_VALUE wrap around.
    		nativeNotifyUploadBdVoiceMessage(status, msg, filePath, (int)playTime, fileId, expand, text);
    	}

    };
    
    // 消息发送返回
    public static native void nativeNotifySendTextMessage(int status, String msg);
    // 接收到的文本消息
    public static native void nativeNotifyReceiveTextMessage(String troopsId, String textMessageNotify, String expand);
    /**
     * Receives the recognised text of the user's own speech from onBdMineTxtMsg.
     */
    public static native void nativeNotifyBdMineTxtMsg(String text);
    // 登录返回
    public static native void nativeNotifyLoginResult(int status, String msg, Long userId);
    // 登出返回
    public static native void nativeNotifyLogoutResult(int status, String msg);
    // 语音留言发送返回
    public static native void nativeNotifyUploadVoiceMessage(int status, String fileId, long playTimeRsp, String expand);
    /**
     * Implemented natively; arguments are passed in the order that onUploadBdVoiceMessageResp
     * supplies them.
     */
    public static native void nativeNotifyUploadBdVoiceMessage(int status, String msg, String fileId, int playTimeRsp, String filePath,String expand,String text);
    // 语音留言接收
    public static native void nativeNotifyVoiceMessage(String troopsId, String text, long voiceTime, String attach, String expand);
	
	/**
	 * 获取新的以（MD5(url)）为名称的文件名
	 */
	public static String getNewFileNameByUrl(String voiceUrl) {
		// Stays empty for a null or empty URL.
		String result = "";
		if(voiceUrl != null && voiceUrl.length() > 0){
			try {
	            // MD5 yields 16 bytes, which become 32 lowercase hex digits; getBytes uses the
	            // platform default charset.
	            MessageDigest mDigest = MessageDigest.getInstance("MD5");
	            mDigest.update(voiceUrl.getBytes());
	            result = bytesToHexString(mDigest.digest());
	        } catch (NoSuchAlgorithmException e) {
	            // Fallback name is the decimal hashCode and may start with a minus sign, for
	            // example "-12345".
	            result = String.valueOf(voiceUrl.hashCode());
	        }
		}
		return result;
	}
	
	private static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < src.length; i++) {
			// Masking turns the signed byte into 0–255, so byte -1 becomes 255, which prints as
			// "ff".
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			// Pads one-digit values so that each byte takes two characters; byte 10 gives "a",
			// which becomes "0a".
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}
	
	/**
     * 删除文件
     */
    static boolean deleteDownloadFile(String path){
    	// Returns true when there is nothing to delete (null or empty path, or missing file),
    	// false for a directory, and otherwise the result of File.delete.
    	boolean result = false;
    	if(path != null && path.length() > 0){
    		File file = new File(path);
            if(!file.exists()){//不存在
            	result = true;
            } else {
               if(file.isFile()){//文件
                	result = file.delete();
                }
            }
    	} else {
    		result = true;
    	}
    	
    	return result;
    }
    
    /**
     * Expects a JSON object whose "json_res" field is itself a JSON string holding "raw_text".
     * When json_res is non-empty, the method returns raw_text, or "" if that is absent, after a
     * sure semantic parse. Only when json_res is empty does it pass the "item" array to the fuzzy
     * parse and return "".
     */
    private static String getRecognitionStr(String result) {
    	String result_str = "";
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject temp_json = new JSONObject(result);
				String temp_str = temp_json.optString("json_res");
				JSONArray results_items = temp_json.optJSONArray("item");
				
				if(!TextUtils.isEmpty(temp_str)){
					JSONObject temp_json_1 = new JSONObject(temp_str);
					if (temp_json_1 != null) {
						result_str = temp_json_1.optString("raw_text", "");
						if(mRecognitionVoiceService != null){
							mRecognitionVoiceService.dealSureSemanticParse(result_str);
				        }
						if(result_str != null){
							return result_str;
						}
					}
				}
				
				if(mRecognitionVoiceService != null){
					mRecognitionVoiceService.dealFuzzySemanticParse(results_items);
		        }	
				
			} catch (JSONException e) {
				Log.w(TAG, e);
			}
		}
		return result_str;
    }
}
