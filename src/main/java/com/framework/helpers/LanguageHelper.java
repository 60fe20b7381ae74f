/*
 * Decides whether the UI should be in Thai, caching the answer until the stored display language
 * is changed through this class.
 */
package com.framework.helpers;

import android.text.TextUtils;

import com.framework.config.ConfigFacade;
import com.framework.config.SysConfigKey;

import java.util.Locale;

public class LanguageHelper { 
    private static Boolean cachedIsThai = null;
    
    private static String getDisplayLanguage() {
        return (String)ConfigFacade.get(SysConfigKey.DISPLAY_LANGUAGE);
    }
    
    /**
     * A non-empty stored language wins: "th" gives true, and anything else gives false even on a
     * Thai device. Only an empty setting falls back to the default Locale.
     */
    public static boolean isThai() {
        if (cachedIsThai != null) return cachedIsThai;
        String v = getDisplayLanguage();
        if (!TextUtils.isEmpty(v)) {
            if (v.equals("th")) {
                cachedIsThai = true;
                return cachedIsThai;
            }
        } else {            
            if (Locale.getDefault().getLanguage().equals("th")) {
                cachedIsThai = true;
                return  cachedIsThai;
            }
        }
        
        cachedIsThai = false;
        return cachedIsThai;
    }
    
    public static void setDisplayLanguage(String v) {
        if (TextUtils.isEmpty(v)) {
            v = "";            
        }
        ConfigFacade.set(SysConfigKey.DISPLAY_LANGUAGE, v);
        // Clears the cache so the next isThai call reads the new setting; null is stored as "".
        cachedIsThai = null;
    }  
}
