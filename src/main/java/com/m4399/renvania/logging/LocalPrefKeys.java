/*
 * Key names for values kept in local preferences: last video info, device id, auth code and token,
 * UA, user type, local video path, and play, personal, activity and game content ids.
 */
package com.m4399.renvania.logging;

public interface LocalPrefKeys {

	static final String LAST_VIDEO_INFO_KEY = "LAST_VIDEO_INFO";
	static final String DEVICE_ID_KEY = "DEVICE_ID";
	static final String AUTH_CODE_KEY = "AUTH_CODE";
	static final String AUTH_TOKEN_KEY = "AUTH_TOKEN";
	static final String UA_KEY = "UA";
	static final String USER_TYPE_KEY = "USER_TYPE";
	static final String LOCAL_VIDEO_PATH_KEY = "LOCAL_VIDEO_PATH";

	static final String PLAY_VIDEO_ID_KEY = "PlayVideoId";
	static final String PERSONAL_UID_KEY = "PersonalUid";
	static final String ACTIVITY_ID_KEY = "ActivityId";
	static final String GAME_CONTENT_ID_KEY = "GameContentId";
}
