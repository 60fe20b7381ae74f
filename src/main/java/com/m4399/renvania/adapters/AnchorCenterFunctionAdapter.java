/*
 * Builds the entries of the anchor center function grid and routes taps on them. buildLabels
 * assembles Label entries from the constant groups below, in which each title, drawable id and key
 * pair up per entry. convert binds each entry's icon and name and dispatches its click by key
 * alone. Adding an entry therefore needs a key constant, a label in buildLabels and a case in the
 * click switch. buildLabels also stores the lottery and guess addresses in fields that the click
 * handler reads later, so it has to run before those entries can be tapped.
 */
package com.m4399.renvania.adapters;

import android.text.TextUtils;
import android.view.View;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.controllers.mine.AnchorForbidActivity;
import com.m4399.renvania.controllers.mine.AnchorManagerActivity;
import com.m4399.renvania.controllers.mine.AnchorPreviewActivity;
import com.m4399.renvania.entity.Active;
import com.m4399.renvania.entity.Label;
import com.m4399.renvania.manager.SwitchManager;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.live.player.ui.accompany.AccompanyRecordActivity;
import com.renvania.media.live.player.ui.guardian.MyGuardianActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AnchorCenterFunctionAdapter extends SimpleRecyclerAdapter<Label> {

    /**
     * Display titles that buildLabels writes onto the fixed entries; the lottery and guess entries
     * take their shown names from their Active objects instead.
     */
    public static final String MANAGER_TITLE = "房管设置";
    public static final String FORBID_TITLE = "禁言设置";
    public static final String PREVIEW_TITLE = "直播预告";
    public static final String GUARDIAN_TITLE = "直播守护";
    public static final String LOTTERY_RECORD_TITLE = "抽奖记录";
    public static final String GUESS_RECORD_TITLE = "竞猜记录";
    public static final String ACCOMPANY_RECORD_TITLE = "一起玩记录";

    /**
     * Drawable ids stored in each Label's picture resource and bound to iv_icon in convert.
     */
    public static final int MANAGER_ICON = R.drawable.m4399_png_anchor_center_manager_ic;
    public static final int FORBID_ICON = R.drawable.m4399_png_anchor_center_forbid_ic;
    public static final int PREVIEW_ICON = R.drawable.m4399_png_anchor_center_preview_ic;
    public static final int GUARDIAN_ICON = R.drawable.m4399_png_anchor_center_guardian_ic;
    public static final int LOTTERY_RECORD_ICON = R.drawable.m4399_png_anchor_center_lottery_record_ic;
    public static final int GUESS_RECORD_ICON = R.drawable.m4399_png_anchor_center_guess_record_ic;
    public static final int ACCOMPANY_RECORD_ICON = R.drawable.m4399_png_anchor_accompany_record_ic;

    /**
     * Keys matched by the switch in convert, so each must be distinct; a repeated value would send
     * two entries to the same branch.
     */
    public static final String KEY_MANAGER = "manager";
    public static final String KEY_FORBID = "forbid";
    public static final String KEY_PREVIEW = "preview";
    public static final String KEY_GUARDIAN = "guardian";
    public static final String KEY_LOTTERY = "lottery";
    public static final String KEY_GUESS = "guess";
    public static final String KEY_ACCOMPANY_RECORD = "accompany_record";

    /**
     * Click targets for the lottery and guess entries. They are filled by buildLabels only when
     * the matching Active has a non-empty address, and read when the entry is tapped.
     */
    private String guessAddress;
    private String lotteryAddress;

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_view_anchor_center_fuction_item;
    }

    /**
     * Binds the icon and name, then installs a debounced click listener that dispatches on the
     * label key. The listener captures this holder and label, so each rebind replaces it with one
     * for the new item.
     */
    @Override
    protected void convert(final RecyclerViewHolder holder, final Label label, final int position) {
        holder.setImageResource2(R.id.iv_icon, label.getPictureRes());
        holder.setText3(R.id.tv_name, label.getName());
        holder.getItemView().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Collects the analytics button value for this tap; a key that falls to default
                // leaves the map empty, and the event below still fires.
                HashMap<String, String> map = new HashMap<>();
                switch (label.getKey()) {
                    case KEY_MANAGER:
                        map.put("button", KEY_MANAGER);
                        AnchorManagerActivity.enterActivity(holder.getContext());
                        break;
                    case KEY_FORBID:
                        map.put("button", KEY_FORBID);
                        AnchorForbidActivity.enterActivity(holder.getContext());
                        break;
                    case KEY_PREVIEW:
                        map.put("button", KEY_PREVIEW);
                        AnchorPreviewActivity.enterActivity(holder.getContext());
                        break;
                    case KEY_GUARDIAN:
                        // The tracked value here is "my_guard" rather than KEY_GUARDIAN, so
                        // analytics names and keys differ for this entry.
                        map.put("button", "my_guard");
                        // The guardian page opens only when the "guardian_enable" switch is on,
                        // with true passed as its default; otherwise a fixed toast appears and no
                        // page opens. The click is tracked in both cases.
                        if (SwitchManager.getInstance().isSwitchOn("guardian_enable",
                                true)) {

                            MyGuardianActivity.startActivity(holder.getContext(), 1);
                        } else {
                            ToastUtil.showToast(RenvaNiaApplication.getContext(), "暂未开放，敬请期待");
                        }
                        break;
                    case KEY_LOTTERY:
                        map.put("button", "lottery");
                        // Uses the address saved by buildLabels; this entry is only added when
                        // that address was non-empty.
                        ActiveDetailPageActivity.enterActivity(holder.getContext(), lotteryAddress);
                        break;
                    case KEY_GUESS:
                        // Guess taps are tracked as "draw", not as the key value "guess".
                        map.put("button", "draw");
                        ActiveDetailPageActivity.enterActivity(holder.getContext(), guessAddress);
                        break;
                    case KEY_ACCOMPANY_RECORD:
                        map.put("button", "accompany_record");
                        AccompanyRecordActivity.startActivity(holder.getContext());
                        break;
                    default:
                        break;
                }
                // Runs after every branch, including default, so each debounced tap yields exactly
                // one event.
                AnalyticsUtil.trackEventWithParams("anchor_center_btn_click", map);
            }
        });
    }

    /**
     * Builds the entries in display order. The four fixed ones are always added, then lottery and
     * guess when their addresses are non-empty, then the accompany record when its switch is
     * enabled. For example, a lottery with an address, a guess with an empty address and the
     * switch off give five entries. Both Active arguments are dereferenced, and the address fields
     * are set as a side effect.
     */
    public List<Label> buildLabels(Active lotteryActive, Active guessActive) {
        List<Label> labels = new ArrayList<>();
        Label managerLabel = new Label();
        managerLabel.setKey(KEY_MANAGER);
        managerLabel.setName(MANAGER_TITLE);
        managerLabel.setPictureRes(MANAGER_ICON);
        labels.add(managerLabel);

        Label forbidLabel = new Label();
        forbidLabel.setKey(KEY_FORBID);
        forbidLabel.setName(FORBID_TITLE);
        forbidLabel.setPictureRes(FORBID_ICON);
        labels.add(forbidLabel);

        Label previewLabel = new Label();
        previewLabel.setKey(KEY_PREVIEW);
        previewLabel.setName(PREVIEW_TITLE);
        previewLabel.setPictureRes(PREVIEW_ICON);
        labels.add(previewLabel);

        Label guardianLabel = new Label();
        guardianLabel.setKey(KEY_GUARDIAN);
        guardianLabel.setName(GUARDIAN_TITLE);
        guardianLabel.setPictureRes(GUARDIAN_ICON);
        labels.add(guardianLabel);

        // TextUtils.isEmpty treats both null and "" as missing, so either one hides the entry and
        // leaves lotteryAddress unchanged.
        if (!TextUtils.isEmpty(lotteryActive.getAddress())) {
            //抽奖
            lotteryAddress = lotteryActive.getAddress();
            Label lotteryLabel = new Label();
            lotteryLabel.setKey(KEY_LOTTERY);
            lotteryLabel.setName(lotteryActive.getTitle());
            lotteryLabel.setPictureRes(LOTTERY_RECORD_ICON);
            labels.add(lotteryLabel);
        }

        // Same rule as the lottery entry; an empty guess address leaves guessAddress untouched.
        if (!TextUtils.isEmpty(guessActive.getAddress())) {
            //竞猜
            guessAddress = guessActive.getAddress();
            Label guessLabel = new Label();
            guessLabel.setKey(KEY_GUESS);
            guessLabel.setName(guessActive.getTitle());
            guessLabel.setPictureRes(GUESS_RECORD_ICON);
            labels.add(guessLabel);
        }
        // Checked with isSwitchEnabled and no default value, unlike the guardian check in convert,
        // which passes one.
        if (SwitchManager.getInstance().isSwitchEnabled("accompany_record_show")) {
            Label accompanyRecordLabel = new Label();
            accompanyRecordLabel.setKey(KEY_ACCOMPANY_RECORD);
            accompanyRecordLabel.setName(ACCOMPANY_RECORD_TITLE);
            accompanyRecordLabel.setPictureRes(ACCOMPANY_RECORD_ICON);
            labels.add(accompanyRecordLabel);
        }
        return labels;
    }
}
