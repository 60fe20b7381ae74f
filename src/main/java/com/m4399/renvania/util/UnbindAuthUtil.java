/*
 * Reads which identity fields a server JSON marks as "unbind" and opens the YPBindUtil
 * authorization dialog with one flag per field, skipping destroyed contexts.
 */
package com.m4399.renvania.util;

import android.content.Context;
import android.text.TextUtils;

import com.renvania.framework.util.ActivityUtil;
import com.renvania.media.im.util.YPBindUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号及身份证授权工具类
 */

public class UnbindAuthUtil {
    /**
     * 显示授权弹窗
     *
     * @param context 上下文
     */
    public static void showUnbindAuthDialog(Context context, String ypId, String fieldJson) {
        if (ActivityUtil.isContextDestroyed(context)) {
            return;
        }
        boolean isNeedPhone = false;
        boolean isIdCard = false;
        boolean isServerIdCard = false;
        // An empty or unparsable fieldJson leaves all three flags false, and the dialog is still
        // shown.
        if (!TextUtils.isEmpty(fieldJson)) {
            try {
                JSONObject object = new JSONObject(fieldJson);
                JSONArray unbindArray = object.optJSONArray("unbind");
                if (unbindArray != null) {
                    // Each array entry sets at most one flag; unknown names are ignored and
                    // non-string or null entries become "" through optString, matching nothing.
                    // For example ["phone","s_id_number"] gives phone true, id card false, server
                    // id card true.
                    for (int i = 0; i < unbindArray.length(); i++) {
                        String fild = unbindArray.optString(i);
                        if (fild.equals("phone")) {
                            isNeedPhone = true;
                        }  else if(fild.equals("id_number")){
                            isIdCard = true;
                        }else if(fild.equals("s_id_number")){
                            isServerIdCard = true;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs after parsing in every case, so a bad payload still opens the dialog with no fields
        // requested.
        YPBindUtil.showAuthDialog(context,ypId,isNeedPhone,isIdCard,isServerIdCard);
    }
}
