/*
 * Shows and saves a room's accompany-play settings: a price with its unit, a game server text, a
 * boarding limit picked from three radio buttons and a profile text. applyConfig fills the views
 * from a loaded config, and showPrice sets the price. Text edits, radio changes and showPrice mark
 * the form dirty and call tryLazyLoad, which enables the save button only for a dirty, fully
 * filled form. The save click calls isParentVisibleToUser, which posts the stored coins, unit key
 * and limit with the trimmed texts to the server.
 */
package com.renvania.media.live.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.trello.rxlifecycle2.android.FragmentEvent;
import com.renvania.framework.base.BaseFragment;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.retrofit.SDKBaseObserver;
import com.renvania.media.im.retrofit.observer.AccompanyConfigObserver;
import com.renvania.media.live.LiveResources;
import app.ui.click.SingleClickListener;

import java.util.HashMap;
import java.util.Map;

public class AccompanyGameFragment extends BaseFragment {
    /**
     * Read from the "roomId" argument and sent as room_id when saving.
     */
    private String roomId;

    private View priceBgView;
    private TextView priceText;
    private EditText gameServerEdit;
    private RadioGroup requireGroup;
    private RadioButton allRadio;
    private RadioButton followRadio;
    private RadioButton guardianRadio;
    private EditText profileEdit;
    private Button saveButton;
    /**
     * Price and unit key last passed to showPrice; the save request sends these, not anything
     * parsed back from priceText.
     */
    private int coins;
    private int unit;
    /**
     * 0, 1 or 2 for the all, follow and guardian buttons; both applyConfig and the radio listener
     * write it.
     */
    private int boardingLimit;

    /**
     * Set by any text edit, radio change or showPrice call, and cleared only at the end of
     * applyConfig; save can be enabled only while it is true.
     */
    private boolean dirty = true;

    @Override
    protected void handleArguments(Bundle arguments) {
        super.handleArguments(arguments);
        roomId = arguments.getString("roomId");
    }

    @Override
    protected int getLayoutId() {
        return LiveResources.LayoutRes.m4399_ypsdk_fragment_accompany_game;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        priceBgView = findViewById(LiveResources.IdRes.v_price_bg);
        priceText = (TextView) findViewById(LiveResources.IdRes.tv_price);
        gameServerEdit = (EditText) findViewById(LiveResources.IdRes.et_game_server);
        requireGroup = (RadioGroup) findViewById(LiveResources.IdRes.rg_require);
        allRadio = (RadioButton) findViewById(LiveResources.IdRes.rb_all);
        followRadio = (RadioButton) findViewById(LiveResources.IdRes.rb_follow);
        guardianRadio = (RadioButton) findViewById(LiveResources.IdRes.rb_guardian);
        profileEdit = (EditText) findViewById(LiveResources.IdRes.et_profile);
        saveButton = (Button) findViewById(LiveResources.IdRes.btn_save);

        priceBgView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (getParentFragment() instanceof AccompanyDialog) {
                    ((AccompanyDialog) getParentFragment()).showPriceSetting();
                }
            }
        });

        // Both text fields share this watcher: each change marks the form dirty, then
        // afterTextChanged rechecks whether save may be enabled.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                dirty = true;
            }

            @Override
            public void afterTextChanged(Editable s) {
                tryLazyLoad();
            }
        };

        gameServerEdit.addTextChangedListener(watcher);
        profileEdit.addTextChangedListener(watcher);

        // A checked id outside the three buttons leaves boardingLimit unchanged but still marks
        // the form dirty.
        requireGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                dirty = true;
                if (checkedId == LiveResources.IdRes.rb_all) {
                    boardingLimit = 0;
                } else if (checkedId == LiveResources.IdRes.rb_follow) {
                    boardingLimit = 1;
                } else if (checkedId == LiveResources.IdRes.rb_guardian) {
                    boardingLimit = 2;
                }

                tryLazyLoad();
            }
        });

        saveButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                isParentVisibleToUser();
            }
        });
    }

    /**
     * Save is enabled only when dirty is true and the price text, the trimmed game server and the
     * trimmed profile are all non-empty; the price text is checked untrimmed, so any shown price
     * counts.
     */
    private void tryLazyLoad() {
        if (!dirty || priceText.getText().length() <= 0 || gameServerEdit.getText().toString().trim().length() <= 0
                || profileEdit.getText().toString().trim().length() <= 0) {
            saveButton.setEnabled(false);
        } else {
            saveButton.setEnabled(true);
        }
    }

    /**
     * Returns early until the layout has been inflated, because every view used below comes from
     * it.
     */
    public void applyConfig(AccompanyConfigObserver result) {
        if (rootView == null) {
            return;
        }

        // The price is set only when both the unit map and the price list have entries; otherwise
        // the price text keeps what it showed.
        if (result.getPriceUnits() != null && result.getPriceUnits().size() > 0 && result.getPriceList() != null && !result.getPriceList().isEmpty()) {
            // A positive saved hb is shown with its own unit key; otherwise the first listed price
            // is paired with the first unit key, e.g. prices [10, 20] with unit keys 3 and 5 show
            // 10 with the label for key 3.
            if (result.getHb() > 0) {
                showPrice(result.getHb(), result.getUnit(), result.getPriceUnits().get(result.getUnit()));
            } else {
                int unitKey = result.getPriceUnits().keyAt(0);
                showPrice(result.getPriceList().get(0), unitKey, result.getPriceUnits().get(unitKey));
            }
        }

        boardingLimit = result.getLimit();
        // Any limit other than 0 or 1 selects the guardian button; check() also fires the group
        // listener, which sets boardingLimit and dirty again.
        if (result.getLimit() == 0) {
            requireGroup.check(LiveResources.IdRes.rb_all);
        } else if (result.getLimit() == 1) {
            requireGroup.check(LiveResources.IdRes.rb_follow);
        } else {
            requireGroup.check(LiveResources.IdRes.rb_guardian);
        }

        // Reads indexes 0 to 2, so the list must hold at least three labels.
        if (result.getRequireLimits() != null) {
            allRadio.setText(result.getRequireLimits().get(0));
            followRadio.setText(result.getRequireLimits().get(1));
            guardianRadio.setText(result.getRequireLimits().get(2));
        }

        if (!TextUtils.isEmpty(result.getGameServer())) {
            gameServerEdit.setText(result.getGameServer());
        }

        if (!TextUtils.isEmpty(result.getAnchorProfile())) {
            profileEdit.setText(result.getAnchorProfile());
        }

        // Must come last: check(), setText() and showPrice() above all set dirty through their
        // listeners, so clearing it here leaves a freshly loaded config unsaveable until the user
        // changes something.
        dirty = false;
        saveButton.setEnabled(false);
    }

    /**
     * Stores the price and unit key for saving and displays them: price 30 gives "30盒币/" plus the
     * unit label, with the first two characters, the digits, colored.
     */
    public void showPrice(int price, int unitKey, String unit) {
        if (rootView == null) {
            return;
        }

        this.coins = price;
        this.unit = unitKey;

        String priceStr = String.valueOf(price);
        int startLength = priceStr.length();
        SpannableString spannableString = new SpannableString(priceStr + "盒币/" + unit);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FDB300")), 0, startLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceText.setText(spannableString);
        // A new price counts as an edit, so save can become enabled.
        dirty = true;
        tryLazyLoad();
    }

    /**
     * 保存陪玩设置
     */
    private void isParentVisibleToUser() {
        // Sends the stored price, unit key and limit rather than reading them back from the views,
        // plus the two texts trimmed.
        Map<String, String> param = new HashMap<>();
        param.put("room_id", roomId);
        param.put("hb", String.valueOf(coins));
        param.put("unit", String.valueOf(unit));
        param.put("server_name", gameServerEdit.getText().toString().trim());
        param.put("boarding_limit", String.valueOf(boardingLimit));
        param.put("desc", profileEdit.getText().toString().trim());

        // Runs the request on the io scheduler, delivers results on the main thread and stops
        // delivery once the fragment is destroyed.
        LiveManager.getInstance().getApiService().saveAccompanyGameInfo(param)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new SDKBaseObserver() {
                    @Override
                    protected void onStart() {
                        // Kept disabled while the request runs, so the same form cannot be sent
                        // twice at once.
                        saveButton.setEnabled(false);
                    }

                    @Override
                    protected void onSuccess() {
                        // After a success nothing re-enables the button; it stays disabled until
                        // the next edit runs tryLazyLoad.
                        String message = getResponse().getMessage();
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtil.showToast(getContext(), message);
                        }
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        super.onFailure(code, msg);

                        // Re-enabled so the user can retry with the same values.
                        saveButton.setEnabled(true);

                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtil.showToast(getContext(), msg);
                        }
                    }
                });
    }
}
