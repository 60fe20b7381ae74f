/*
 * Forwards events from the IM module to callbacks that the host app registers on the LiveManager
 * singleton. Every method reads the relevant listener and returns false when none is set;
 * otherwise it calls that listener and returns true. So true means only that a listener received
 * the call, not that the listener succeeded. Several methods share one listener: login and logout,
 * the two recharge calls, the two share calls, the two active calls, events and page events, and
 * the two protocol calls.
 */
package com.renvania.media.im.util;

import android.content.Context;
import android.net.Uri;

import com.renvania.media.im.LiveManager;
import com.renvania.media.im.entity.Dynamic;
import com.renvania.media.im.entity.LiveShareInfo;
import com.renvania.media.im.entity.ReportInfo;

import java.util.HashMap;
import java.util.Map;

public class ListenerUtil {
	
	public static boolean onLogin(Context context) {
        if (LiveManager.getInstance().getOnLoginListener() == null) {
            return false;
        } else {
        	LiveManager.getInstance().getOnLoginListener().onLogin(context);
            return true;
        }
    }
	
	/**
	 * Logout goes to the same listener as login, and status is passed through unchanged.
	 */
	public static boolean onLogout(int status) {
        if (LiveManager.getInstance().getOnLoginListener() == null) {
            return false;
        } else {
            LiveManager.getInstance().getOnLoginListener().onLogout(status);
            return true;
        }
    }
	
	public static boolean onRecharge(Context context) {
        if (LiveManager.getInstance().getOnRechargeListener() == null) {
            return false;
        } else {
            LiveManager.getInstance().getOnRechargeListener().onRecharge(context);
            return true;
        }
    }

	/**
	 * Same as onRecharge(Context), but it also hands the listener a page value chosen by the
	 * caller.
	 */
	public static boolean onRecharge(Context context, int page) {
		if (LiveManager.getInstance().getOnRechargeListener() == null) {
			return false;
		} else {
			LiveManager.getInstance().getOnRechargeListener().onRecharge(context, page);
			return true;
		}
	}
	
	public static boolean onShare(Context context, LiveShareInfo info, int position) {
        if (LiveManager.getInstance().getOnShareListener() == null) {
            return false;
        } else {
           LiveManager.getInstance().getOnShareListener().onShare(context, info, position);
            return true;
        }
    }
	
	/**
	 * Dynamic shares use the share listener registered for onShare, through its onShareDynamic
	 * callback.
	 */
	public static boolean onShareDynamic(Context context, Dynamic info) {
	    if (LiveManager.getInstance().getOnShareListener() == null) {
	        return false;
	    } else {
	    	LiveManager.getInstance().getOnShareListener().onShareDynamic(context, info);
	        return true;
	    }
    }
	
	/**
	 * Gift-giving status is delivered to the listener that LiveManager returns from
	 * getOnHebiChangeListener.
	 */
	public static boolean onGiftGiving(int status) {
        if (LiveManager.getInstance().getOnHebiChangeListener() == null) {
            return false;
        } else {
            LiveManager.getInstance().getOnHebiChangeListener().onGiftGiving(status);
            return true;
        }
    }
	
	/**
	 * userId, roomId and userNick are passed on in that order with no checks, so null values reach
	 * the listener.
	 */
	public static boolean onToChat(Context context, String userId, String roomId,
			String userNick) {
        if (LiveManager.getInstance().getOnChatListener() == null) {
            return false;
        } else  {
        	LiveManager.getInstance().getOnChatListener().onToChat(context, userId, roomId, userNick);
        	return true;
        }
    }

	public static boolean onToPersonal(Context context, String userId, String roomId) {
		if (LiveManager.getInstance().getOnPersonalListener() == null) {
			return false;
		} else  {
			LiveManager.getInstance().getOnPersonalListener().onToPersonal(context, userId, roomId);
			return true;
		}
	}
	
	/**
	 * This form passes url in the listener's third slot and data in the fourth, which are the
	 * slots the five-argument form uses for title and url. It sends null for the report info.
	 */
	public static boolean onActive(Context context, int what, String url,
			String data) {
        if (LiveManager.getInstance().getOnActiveListener() == null) {
            return false;
        } else  {
           LiveManager.getInstance().getOnActiveListener().onActive(context, what, url, data, null);
            return true;
        }
    }

	public static boolean onActive(Context context, int actionType, String title,
			String url, ReportInfo reportInfo) {
		if (LiveManager.getInstance().getOnActiveListener() == null) {
			return false;
		} else  {
			LiveManager.getInstance().getOnActiveListener().onActive(context, actionType, title, url,reportInfo);
			return true;
		}
	}

	public static boolean onLogOutput(String message) {
        if (LiveManager.getInstance().getOnLogOutputListener() == null) {
            return false;
        } else {
        	LiveManager.getInstance().getOnLogOutputListener().onLogOutput(message);
            return true;
        }
    }

	/**
	 * params goes to the listener as given, including null.
	 */
	public static boolean onReceive(String messageId, HashMap<String, String> params) {
        if (LiveManager.getInstance().getOnEventListener() == null) {
            return false;
        } else {
            LiveManager.getInstance().getOnEventListener().onReceive(messageId, params);
            return true;
        }
    }
	
	/**
	 * For callers that build the parameters as a Map: delivered as a copy in a HashMap.
	 */
	public static boolean onReceive(String messageId, Map<String, String> params) {
		// Java picks the HashMap overload for arguments typed as HashMap, so only other Map types
		// go through this copy; a null map stays null.
		return onReceive(messageId, params == null ? null : new HashMap<>(params));
	}

	/**
	 * Page events go to the same event listener as onReceive, with isRoad and pageName passed
	 * through.
	 */
	public static boolean onPageEvent(Context context, boolean isRoad, String pageName) {
        if (LiveManager.getInstance().getOnEventListener() == null) {
            return false;
        } else {
            LiveManager.getInstance().getOnEventListener().onPageEvent(context, isRoad, pageName);
            return true;
        }
    }

	/**
	 * Calls onBind on the host's bind listener, passing only the context.
	 */
	public static boolean onBindTPA(Context context) {
		if (LiveManager.getInstance().getOnBindTPAListener() == null) {
			return false;
		} else {
			LiveManager.getInstance().getOnBindTPAListener().onBind(context);
			return true;
		}
	}

	public static boolean enterGamePage(Context context, int bundleId, String gameId) {
		if (LiveManager.getInstance().getOnEnterGamePageListener() == null) {
			return false;
		} else {
			LiveManager.getInstance().getOnEnterGamePageListener().enterGamePage(context,bundleId,gameId);
			return true;
		}
	}

	/**
	 * Both protocol calls use one listener: this one passes a parsed Uri, while onProtocolJS
	 * passes a notice id and the URI as text.
	 */
	public static boolean onProtocol(Context context, Uri uri) {
		if (LiveManager.getInstance().getOnActiveProtocolListener() == null) {
			return false;
		} else {
			LiveManager.getInstance().getOnActiveProtocolListener().onProtocol(context, uri);
			return true;
		}
	}

	public static boolean onProtocolJS(Context context, String noticeId, String uri) {
		if (LiveManager.getInstance().getOnActiveProtocolListener() == null) {
			return false;
		} else {
			LiveManager.getInstance().getOnActiveProtocolListener().onProtocolJS(context,noticeId,uri);
			return true;
		}
	}

}
