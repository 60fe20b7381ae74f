/*
 * Fetches IM connection details and accepts them only when the response's signature matches.
 * onStart clears the previous result. parseResponseData recomputes an MD5 over selected fields
 * and, on a match, fills an IMInfo and updates LiveManager's visitor flag. getIMInfo returns null
 * when the sign is empty or does not match.
 */
package com.renvania.media.im.request;

import android.text.TextUtils;

import com.renvania.media.im.LiveManager;
import com.renvania.media.im.entity.IMInfo;
import com.renvania.media.library.asynchttp.IJsonHttpResponseHandler;
import com.renvania.media.library.util.LogUtil;
import com.renvania.media.library.util.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

public class IMInfoResponseHandler extends IJsonHttpResponseHandler {

    private IMInfo imInfo;

    @Override
    public void onStart() {
        imInfo = null;
    }

    @Override
    public void parseResponseData(JSONObject response)
            throws JSONException {
        String sign = response.optString("sign");
        if (!TextUtils.isEmpty(sign)) {
            // A missing "isVisitor" counts as 1, which means a visitor.
            int isVisitor = response.optInt("isVisitor", 1);
            boolean isVisitorTrue = isVisitor == 1;
            String nickName = response.optString("nickname", "游客");
            int time = response.getInt("time");
            String token = response.getString("token");
            String socketUrl = response.getString("url");
            String commonChannel = response.optString("commonChannel");
            String userChannel = response.optString("userChannel");
            String pushChannel = response.optString("pushChannel");
            // The digest covers the fields in a fixed order, with isVisitor written as its digits
            // (for example "1"), and ends with a fixed suffix; pushChannel and notice are not part
            // of it.
            String md5 = MD5Util.getMD5String(commonChannel + isVisitor + nickName
                    + time + token + socketUrl + userChannel + "<IM_SIGN_SALT>");
            // On a mismatch imInfo stays null, because onStart cleared it, and LiveManager's
            // visitor flag is left untouched.
            if (!sign.equals(md5)){
                LogUtil.e(TAG,"验签失败！");
            }
            else {
                imInfo = new IMInfo();
                LiveManager.getInstance().setVisitor(isVisitorTrue);
                if (isVisitorTrue){
                    // Visitors always get uid "0"; logged-in users take the uid held by
                    // LiveManager.
                    imInfo.setUid("0");
                }else {
                    imInfo.setUid(LiveManager.getInstance().getUid());
                }
                imInfo.setTime(time);
                imInfo.setUrl(socketUrl);
                imInfo.setToken(token);
                imInfo.setCommonChannel(commonChannel);
                imInfo.setUserChannel(userChannel);
                imInfo.setPushChannel(pushChannel);
                imInfo.setNotice(response.optString("notice"));
                imInfo.setNickName(nickName);
            }
        }
    }

    public IMInfo getIMInfo() {
        return imInfo;
    }

    public static String getRequestUrl(){
        return LiveManager.getInstance().getUrl()+ "user-channel.html";
    }
}
