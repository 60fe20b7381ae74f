/*
 * Reads help text and two tiers of levels, throw levels and gain levels, from a rules response.
 * Each tier entry needs a non-empty hb range, which parseLevelRange turns into a start and an end.
 * Entries without hb, or that are not objects, are skipped and use up no level number. Throw
 * levels are numbered from 1 and gain levels from 0. Both lists are appended to on every parse and
 * never cleared here, and hasData stays false, so results are read through the three getters.
 */
package com.m4399.renvania.dataprovider.account;

import android.text.TextUtils;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.LuckyFishGainLevel;
import com.m4399.renvania.entity.LuckyFishThrowLevel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LuckyFishRuleProvider extends NetworkDataProvider {

    private String helpContent;
    private List<LuckyFishThrowLevel> throwLevels = new ArrayList<>();
    private List<LuckyFishGainLevel> gainLevels = new ArrayList<>();

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        JSONObject helpObject = jsonObject.optJSONObject("help");
        // helpContent keeps its previous value, null before any parse, when help or its content
        // key is missing.
        if (helpObject != null && helpObject.has("content"))
            helpContent = helpObject.optString("content");
        JSONArray throwArray = jsonObject.optJSONArray("throw_level");
        if (throwArray != null) {
            // The counter advances only for kept entries, so skipped ones leave no gap: with
            // entries 0 and 2 kept and entry 1 skipped, the levels are 1 and 2.
            int position = 1;
            for (int i = 0; i < throwArray.length(); i++) {
                JSONObject throwObject = throwArray.optJSONObject(i);
                if (throwObject != null) {
                    LuckyFishThrowLevel level = new LuckyFishThrowLevel();
                    level.setImage(throwObject.optString("ico"));
                    // An empty or missing hb text skips the entry.
                    if (!TextUtils.isEmpty(throwObject.optString("hb"))) {
                        int[] num = parseLevelRange(throwObject.optString("hb"));
                        level.setLevelStart(num[0]);
                        level.setLevelEnd(num[1]);
                        level.setLevel(position);
                        throwLevels.add(level);
                        position++;
                    }
                }
            }
        }
        JSONArray getArray = jsonObject.optJSONArray("get_level");
        if (getArray != null) {
            // Gain levels count from 0, one lower than throw levels.
            int position = 0;
            for (int i = 0; i < getArray.length(); i++) {
                JSONObject getObject = getArray.optJSONObject(i);
                if (getObject != null) {
                    LuckyFishGainLevel level = new LuckyFishGainLevel();
                    level.setImage(getObject.optString("ico"));
                    if (!TextUtils.isEmpty(getObject.optString("hb"))) {
                        int[] num = parseLevelRange(getObject.optString("hb"));
                        level.setLevelStart(num[0]);
                        level.setLevelEnd(num[1]);
                        level.setLevel(position);
                        gainLevels.add(level);
                        position++;
                    }
                }
            }
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    public List<LuckyFishGainLevel> getGainLevels() {
        return gainLevels;
    }

    public String getHelpContent() {
        return helpContent;
    }

    public List<LuckyFishThrowLevel> getThrowLevels() {
        return throwLevels;
    }

    @Override
    public boolean hasData() {
        return false;
    }

    /**
     * 解析 "a-b"、"a-" 或 "a" 形式的区间，"a-" 的上限为 Integer.MAX_VALUE
     */
    private int[] parseLevelRange(String string) {
        int[] result = new int[2];
        // String.split drops trailing empty parts, so "50-" splits to ["50"] and takes the
        // single-part branch, giving [50, Integer.MAX_VALUE]; "10-20" gives [10, 20].
        if (string.contains("-")) {
            String[] split = string.split("-");
            if (split.length == 1) {
                result[0] = Integer.parseInt(split[0]);
                result[1] = Integer.MAX_VALUE;
            } else if (split.length == 2) {
                // A leading dash, as in "-5", yields an empty first part; Integer.parseInt throws
                // NumberFormatException, not JSONException, on that or on any non-numeric part.
                result[0] = Integer.parseInt(split[0]);
                result[1] = Integer.parseInt(split[1]);
            }
        } else {
            // Without a dash, the single number is both start and end: "30" gives [30, 30].
            result[0] = Integer.parseInt(string);
            result[1] = Integer.parseInt(string);
        }
        return result;
    }
}
