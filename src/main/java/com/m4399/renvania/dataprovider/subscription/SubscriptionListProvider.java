/*
 * request works out whether the call is a first page, based on whether "startKey" is absent, and
 * adds the client id. parseResult then clears the list on a first page and appends the games.
 * removeItem edits the same list in place.
 */
package com.m4399.renvania.dataprovider.subscription;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.GameListParser;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Game;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's subscribed games ("rss-list.html"), paged; the push client id goes with each request
 * so the server can push their updates.
 */
public class SubscriptionListProvider extends NetworkDataProvider {
    /**
     * One list object for the provider's lifetime, so getData callers see later pages and
     * removals.
     */
    private final List<Game> games = new ArrayList<>();
    private String clientId;
    /**
     * Written in request and read in parseResult, so request must run before the response is
     * parsed.
     */
    private boolean firstPage = true;

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    @Override
    public void request(String url, int mode, RequestParams params) {
        // A null params gets a new object so clientId can still be added. A caller's params object
        // is modified in place.
        RequestParams requestParams = params == null ? new RequestParams() : params;
        // Must be set before super.request, because parseResult decides from it whether to clear
        // the list.
        firstPage = !requestParams.has("startKey");
        // Without a client id, the key is not sent.
        if (clientId != null) {
            requestParams.put("clientId", clientId);
        }
        super.request(url, mode, requestParams);
    }

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        if (firstPage) {
            games.clear();
        }
        games.addAll(GameListParser.parseGames(jsonObject.optJSONArray("data")));
    }

    public List<Game> getData() {
        return games;
    }

    public boolean hasSubscription() {
        return !games.isEmpty();
    }

    /**
     * Positions outside the list are ignored; with three games, removeItem(3) does nothing.
     */
    public void removeItem(int position) {
        if (position >= 0 && position < games.size()) {
            games.remove(position);
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return !games.isEmpty();
    }
}
