/*
 * Fetches a room's reward ranking with type 2 and hands it to ShineRankFragment together with a
 * refund time. loadData sends the GET with auth headers. One shared handler shows the loading view
 * on start. The base handler calls parseResponseData only when the reply's code is 100 and its
 * result is a JSON object; that method fills rankItems and refundTime. onSuccess then chooses
 * between rendering and the empty view, and a JSON error raised while parsing is sent to
 * onFailure, which shows the network tip.
 */
package com.renvania.media.im.ui.sunshine.presenter;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.entity.SunshineRankItem;
import com.renvania.media.im.ui.sunshine.ShineRankFragment;
import com.renvania.media.library.asynchttp.IJsonHttpResponseHandler;
import com.renvania.media.library.util.AppUtil;
import com.renvania.media.library.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShineRankPresenter {

    private ShineRankFragment fragment;
    private Context context;
    private AsyncHttpClient client;
    private AsyncHttpResponseHandler handler;
    /**
     * Reused across loads and passed by reference to renderUI, so the fragment holds the same list
     * that the next parse clears and refills.
     */
    private List<SunshineRankItem> rankItems;
    /**
     * Set from refund_time multiplied by 1000, or 0 when the key is absent, which makes onSuccess
     * show the empty view.
     */
    private long refundTime;

    public ShineRankPresenter(Context context, ShineRankFragment fragment) {
        this.context = context;
        this.fragment = fragment;
        rankItems = new ArrayList<>();

        client = new AsyncHttpClient();
        client.setUserAgent(AppUtil.getUA(context));

        // A single handler instance serves every loadData call, so its code, message and the
        // parsed fields carry over between requests.
        handler = new IJsonHttpResponseHandler() {
            @Override
            public void onStart() {
                fragment.showLoadingView();
            }

            @Override
            public void onSuccess() {
                fragment.hideLoadingView();
                if (code == 100) {
                    // Both conditions must hold: a reply with entries but no refund_time still
                    // shows the empty view.
                    if (!rankItems.isEmpty() && refundTime > 0) {
                        fragment.renderUI(rankItems, refundTime);
                    } else {
                        fragment.showEmptyView();
                    }
                } else {
                    // With a non-100 code parseResponseData is skipped, so rankItems still hold
                    // the previous load; showing the empty view keeps them off screen.
                    ToastUtil.show(context, message);
                    fragment.showEmptyView();
                }
            }

            @Override
            public void parseResponseData(JSONObject jsonObject) throws JSONException {
                //当前用户自己
                JSONObject rankMeJson = jsonObject.getJSONObject("rank");
                // Cleared only after "rank" was read, so a reply without it throws first and
                // leaves the earlier list as it was.
                rankItems.clear();
                // The caller's own entry, when present, goes first and keeps the rank the server
                // sent, e.g. a self rank of 37 followed by data entries ranked 1, 2 and 3.
                if (rankMeJson.has("self")) {
                    JSONObject self = rankMeJson.getJSONObject("self");
                    SunshineRankItem item = new SunshineRankItem();
                    item.setUid(self.getString("uid"));
                    item.setUserName(self.getString("author"));
                    item.setUserImage(self.getString("authorImg"));
                    item.setReward(self.getString("value"));
                    item.setRank(self.getInt("rank"));

                    rankItems.add(item);
                }
                //贡献榜
                JSONArray rankArray = rankMeJson.getJSONArray("data");
                for (int i = 0; i < rankArray.length(); i++) {
                    JSONObject obj = rankArray.getJSONObject(i);
                    SunshineRankItem item = new SunshineRankItem();
                    item.setUid(obj.getString("uid"));
                    item.setUserName(obj.getString("author"));
                    item.setUserImage(obj.getString("authorImg"));
                    item.setReward(obj.getString("value"));
                    // Entries from data are ranked by array position, so the server's order is the
                    // ranking.
                    item.setRank(i + 1);
                    rankItems.add(item);
                }
                //退款时间
                if (rankMeJson.has("refund_time")) {
                    // Multiplied by 1000 before it reaches renderUI, e.g. 90 becomes 90000.
                    refundTime = rankMeJson.getLong("refund_time") * 1000;
                } else {
                    refundTime = 0;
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
        params.put("type", 2);
        params.put("room_id", roomId);

        // Read from LiveManager on every call, so each request carries the current auth values.
        client.addHeader("MAUTH", LiveManager.getInstance().getMAuth());
        client.addHeader("MAUTHCODE", LiveManager.getInstance().getMAuthCode());

        client.get(LiveManager.getInstance().getUrl() + "tvReward-sunshineRank.html", params, handler);
    }

}
