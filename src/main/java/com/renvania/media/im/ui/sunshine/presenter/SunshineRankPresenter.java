/*
 * Fetches a room's contributor ranking with type 1 and hands it to SunshineRankFragment. loadData
 * sends the GET, and one shared handler shows the loading view on start. For a code-100 reply with
 * an object result, parseResponseData rebuilds rankItems from rank.data. onSuccess then renders
 * the list or shows the empty view, and a JSON error during parsing is sent to onFailure and shows
 * the network tip.
 */
package com.renvania.media.im.ui.sunshine.presenter;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.entity.SunshineRankItem;
import com.renvania.media.im.ui.sunshine.SunshineRankFragment;
import com.renvania.media.library.asynchttp.IJsonHttpResponseHandler;
import com.renvania.media.library.util.AppUtil;
import com.renvania.media.library.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SunshineRankPresenter {

    private Context context;
    private SunshineRankFragment fragment;
    private AsyncHttpClient client;
    private AsyncHttpResponseHandler handler;
    /**
     * The same list is refilled on each load and passed by reference to renderUI.
     */
    private List<SunshineRankItem> rankItems;

    public SunshineRankPresenter(Context context, SunshineRankFragment fragment) {
        this.context = context;
        this.fragment = fragment;
        rankItems = new ArrayList<>();

        client = new AsyncHttpClient();
        client.setUserAgent(AppUtil.getUA(context));

        handler = new IJsonHttpResponseHandler() {
            @Override
            public void onStart() {
                fragment.showLoadingView();
            }

            @Override
            public void onSuccess() {
                fragment.hideLoadingView();
                if (code == 100) {
                    // Unlike the type 2 ranking, no refund time is needed: any entry at all is
                    // rendered.
                    if (rankItems.size() > 0) {
                        fragment.renderUI(rankItems);
                    } else {
                        fragment.showEmptyView();
                    }
                } else {
                    // A non-100 code only toasts the message; the loading view is already hidden
                    // and whatever the fragment showed before stays.
                    ToastUtil.show(context, message);
                }
            }

            @Override
            public void parseResponseData(JSONObject jsonObject) throws JSONException {
                JSONObject rankMeJson = jsonObject.getJSONObject("rank");
                JSONArray rankArray = rankMeJson.getJSONArray("data");
                // Cleared after "rank" and "data" are both read, so a reply missing either throws
                // and keeps the previous list.
                rankItems.clear();
                for (int i = 0; i < rankArray.length(); i++) {
                    JSONObject obj = rankArray.getJSONObject(i);
                    SunshineRankItem item = new SunshineRankItem();
                    item.setUid(obj.getString("uid"));
                    item.setUserName(obj.getString("author"));
                    item.setUserImage(obj.getString("authorImg"));
                    // org.json's getInt also accepts a numeric string such as "12"; anything else
                    // throws and the load ends in onFailure. Items get no rank, so list order is
                    // the only ordering.
                    item.setContributeCount(obj.getInt("value"));
                    rankItems.add(item);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable) {
                fragment.showNetworkTipView();
            }
        };
    }

    public void loadData(String roomId) {
        RequestParams params = new RequestParams();
        params.put("type", 1);
        params.put("room_id", roomId);

        // Only the user agent set in the constructor goes with this request; no auth headers are
        // added.
        client.get(LiveManager.getInstance().getUrl() + "tvReward-sunshineRank.html", params, handler);
    }
}
