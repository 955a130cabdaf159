// Stands in for the Yunva voice SDK: the answers of YunvaVideoTroops.
package com.yunva.video.sdk;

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

import java.util.List;

public interface VideoTroopsRespondListener {
	void initComplete();

	void onLoginResp(int status, String msg, Long userId);

	void onLogoutResp(int status, String msg);

	void onSendTextMessageResp(int result, String msg);

	void onTextMessageNotify(TextMessageNotify textMessageNotify);

	void onUploadVoiceMessageResp(int status, String msg, String fileName, long playTime, String fileId, String expand);

	void onVoiceMessageNotify(VoiceMessageNotify voiceMessageNotify);

	void onInviteUserVideoNotify(InviteUserVideoNotify inviteUserVideoNotify);

	void onInviteUserVideoRespNotify(InviteUserVideoRespNotify inviteUserVideoRespNotify);

	void onTroopsKickOutNotify(String troopsId);

	void onTroopsModeChangeNotify(TroopsModeChangeNotify troopsModeChangeNotify);

	void onUserLoginNotify(UserLoginNotify userLoginNotify);

	void onUserStateNotify(UserStateNotify userStateNotify);

	void onUserVideoManageNotify(int state);

	void onUsersVideoStateNotify(List<TroopsUser> users);

	void onVideoStateNotify(VideoStateNotify videoStateNotify);

	void onQueryUserListResp(QueryUserListResp resp);

	void onSendRealTimeVoiceMessageResp(int errorCode, String errorMsg);

	void onMicResp(int errorCode, String errorMsg, String expand);

	void onRealTimeVoiceMessageNotify(RealTimeVoiceMessageNotify notify);

	void onQueryBlackUserResp(QueryBlackUserResp resp);

	void onModeSettingResp(ModeSettingResp resp);

	void onBdMineTxtMsg(String text);

	void onUploadBdVoiceMessageResp(int status, String msg, String filePath, long playTime, String fileId, String expand, String text);
}
