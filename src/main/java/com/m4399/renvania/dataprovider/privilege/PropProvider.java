/*
 * Flattens grouped prop data from "result" into one list in which each group header (type 1) is
 * followed by its children. Children are type 2 for the group keys dm_effect and tv_cover and type
 * 3 otherwise. Each child copies its group's id, key, name, count and popup options, so it can be
 * handled without its header. The same child lists are also kept in a map keyed by group key plus
 * group id. parseResult builds both collections from scratch, and hasData checks the flat list.
 */
package com.m4399.renvania.dataprovider.privilege;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Prop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 特权道具
 */
public class PropProvider extends NetworkDataProvider {
    public static final String PAGE_PATH = "privilege-prop.html";
    private List<Prop> props;
    /**
     * The key is the group key and group id joined with no separator; for example, key "dm_effect"
     * with id "5" gives "dm_effect5".
     */
    private HashMap<String, List<Prop>> groupedProps;

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        // Fresh collections are made on each call, so lists handed out earlier are not changed by
        // a later parse. When "result" is absent, both collections stay empty.
        props = new ArrayList<>();
        groupedProps = new HashMap<>();

        JSONArray result = jsonObject.optJSONArray("result");
        if (result == null) return;

        for (int i = 0; i < result.length(); i++) {
            JSONObject propGroup = result.getJSONObject(i);

            // 1: 分组
            Prop group = new Prop(1);
            group.setExpand(true);
            group.setGroupId(propGroup.optString("category_id"));
            group.setGroupKey(propGroup.optString("category_key"));
            group.setGroupName(propGroup.optString("title"));
            // popup must be exactly the string "1". optString gives "" when it is missing, which
            // turns options off.
            group.setShowOption(propGroup.optString("popup").equals("1"));

            JSONObject popupTxt = propGroup.optJSONObject("popup_txt");
            // Options are set only when popup is "1" and popup_txt is an object. If its "type"
            // array is missing, the options list is empty.
            if (group.isShowOption() && popupTxt != null) {
                List<String> options = new ArrayList<>();
                JSONArray type = popupTxt.optJSONArray("type");

                if (type != null) {
                    for (int j = 0; j < type.length(); j++) {
                        options.add(type.getString(j));
                    }
                }

                group.setOptionTitle(popupTxt.optString("tit"));
                group.setOptions(options);
            }

            List<Prop> childProps = new ArrayList<>();
            JSONArray propList = propGroup.optJSONArray("list");

            if (propList != null) {
                group.setGroupCount(propList.length());

                // A group whose "list" is present but empty is skipped entirely: it gets no header
                // in props and no entry in groupedProps. A group with no "list" at all still gets
                // a header with count 0 and an empty child list.
                if (propList.length() == 0) continue;

                for (int j = 0; j < propList.length(); j++) {
                    JSONObject prop = propList.getJSONObject(j);

                    // Only these two group keys make a child the effect type 2; every other key
                    // gives type 3.
                    boolean isDyEffect = group.getGroupKey().equals("dm_effect")
                            || group.getGroupKey().equals("tv_cover");

                    // 2: 特效子项, 3: 普通子项
                    Prop child = new Prop(isDyEffect ? 2 : 3);
                    child.setGroupId(group.getGroupId());
                    child.setGroupKey(group.getGroupKey());
                    child.setShowOption(group.isShowOption());
                    child.setGroupName(group.getGroupName());
                    child.setGroupCount(group.getGroupCount());

                    if (child.isShowOption()) {
                        child.setOptionTitle(group.getOptionTitle());
                        child.setOptions(group.getOptions());
                    }

                    child.setId(prop.optString("id"));
                    child.setName(prop.optString("name"));
                    child.setImage(prop.optString("image"));
                    child.setExpire(prop.optString("expire_time_str"));
                    child.setUsed(prop.optString("use").equals("1"));
                    // The position is the child's index within its own group, starting at 0, and
                    // not its index in the flat props list.
                    child.setInGroupPosition(j);

                    childProps.add(child);
                }

            } else {
                group.setGroupCount(0);
            }

            // The header goes in before its children, so a group with 2 items adds 3 entries:
            // header, child 0, child 1.
            props.add(group);
            props.addAll(childProps);

            groupedProps.put(group.getGroupKey() + group.getGroupId(), childProps);
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        // A group without a "list" array still adds a header, so this can be true when no child
        // was parsed.
        return props != null && props.size() > 0;
    }

    public HashMap<String, List<Prop>> getGroupedProps() {
        // Null until the first parse.
        return groupedProps;
    }

    public List<Prop> getProps() {
        return props;
    }
}
