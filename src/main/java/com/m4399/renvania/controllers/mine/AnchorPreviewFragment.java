/*
 * Edits a host's live-stream preview. previewProvider loads the saved settings, and
 * bindPreviewInfo copies them into the switch, date, time and slogan views. The user then changes
 * them through a date-type dialog, a weekday dialog and a wheel time picker. Pending choices live
 * in selectedType, dateValue, startTimeValue and endTimeValue, while the text views hold what is
 * displayed. updateSaveButton compares the displayed state with previewInfo after each edit, and
 * submitPreview sends pending values or falls back to loaded ones. A save answered with code 100
 * clears the pending values and reloads, which rebinds the views.
 */
package com.m4399.renvania.controllers.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.GenericDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.account.AnchorPreviewProvider;
import com.m4399.renvania.entity.AnchorPreviewInfo;
import com.m4399.renvania.entity.OperateItem;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.StringUtil;
import com.m4399.renvania.util.SoftInputUtils;
import com.m4399.renvania.util.TimeUtil;
import com.m4399.renvania.view.MenuItemView;
import com.m4399.renvania.widget.MarqueeTextView;
import com.m4399.renvania.widget.OperateBottomDialog;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 直播预告设置
 */
public class AnchorPreviewFragment extends BaseFragment {

    /**
     * Date-type ids. They are the ids given to the dialog items in initDateTypeItems and the value
     * the dialog reports in onItemSelected. They are also the "type" sent on save and compared
     * with previewInfo.getType().
     */
    private static final int ITEM_ONCE = 1;
    private static final int ITEM_WEEKLY = 2;
    private static final int ITEM_DAILY = 3;

    /**
     * Weekday characters from Monday at index 0 to Sunday at index 6, so weekday number i (1 to 7)
     * uses index i - 1.
     */
    private static final String[] CHINESE_WEEK_DAYS = {"一", "二", "三", "四", "五", "六", "日"};

    private AnchorPreviewProvider previewProvider;
    private GenericDataProvider saveRequest;

    /**
     * Last settings loaded from the server, null until the first successful load. It is the
     * baseline for updateSaveButton and the source of fallback values in submitPreview.
     */
    private AnchorPreviewInfo previewInfo;

    private MenuItemView switchItem;
    private MenuItemView startDateItem;
    private MenuItemView startTimeItem;
    private MenuItemView endTimeItem;

    private MarqueeTextView startDateText;
    private MarqueeTextView startTimeText;
    private MarqueeTextView endTimeText;

    private EditText contentEdit;
    private TextView contentLimitText;
    private TextView previewText;
    private TextView sloganText;
    private TextView saveButton;

    private OperateBottomDialog dateTypePicker;
    private OperateBottomDialog weekPicker;

    private TimePickerView timePickerView;

    // 0 表示未重新选择日期类型
    private int selectedType = 0;
    /**
     * Pending date value: "year,month,day" with a 1-based month for a one-off date, the submitted
     * weekday string for weekly, or empty for daily. When it is empty or null, submitPreview sends
     * the loaded value instead.
     */
    private String dateValue;
    /**
     * Pending times as "hour,minute" without zero padding, so 21:05 becomes "21,5". Empty means no
     * time was picked since the last date-type change.
     */
    private String startTimeValue;
    private String endTimeValue;

    /**
     * dateTypeItems is rebuilt on every bind. weekItems is the committed weekday selection: it is
     * seeded once in showWeekPicker and then replaced only by the list the weekday dialog submits.
     */
    private List<OperateItem> dateTypeItems;
    private List<OperateItem> weekItems;

    /**
     * The loading and network-error placeholders appear only before the first successful load;
     * reloads after a save update the views without them.
     */
    private boolean isFirstLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_anchor_preview, container, false);
    }

    @Override
    public ViewGroup getContentContainer() {
        return (ViewGroup) findViewById(R.id.fl_main_content);
    }

    @Override
    protected void initData() {
        previewProvider = new AnchorPreviewProvider();
        // Load callback. Placeholders show only while nothing has been displayed yet, so a failed
        // reload leaves the current screen as it is.
        previewProvider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
                if (isFirstLoad) {
                    showLoading();
                }
            }

            @Override
            public void onError(Throwable e, String message, ResponseStatus status, JSONObject rawData) {
                if (isFirstLoad) {
                    showNetworkAnomaly();
                }
            }

            @Override
            public void onSuccess() {
                // Cleared before binding so that every later load runs quietly.
                isFirstLoad = false;
                hideLoading();
                bindPreviewInfo();
            }
        });

        saveRequest = new GenericDataProvider(ApiType.Dynamic);
        // Save callback. The progress dialog spans the request, and the server's message is
        // toasted whether or not the code means success.
        saveRequest.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
                showDefaultProgressDialog();
            }

            @Override
            public void onError(Throwable e, String message, ResponseStatus status, JSONObject rawData) {
                hideProgressDialog();
                ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.network_error);
            }

            @Override
            public void onSuccess() {
                // Code 100 is taken as a successful save. Pending choices are dropped and the
                // settings are reloaded, so the views end up showing what the server stored.
                if (saveRequest.getCode() == 100) {
                    clearSelections();
                    handleRefresh();
                }
                hideProgressDialog();
                ToastUtil.showToast(RenvaNiaApplication.getContext(), saveRequest.getMessage());
            }
        });
    }

    @Override
    protected void initViews() {
        switchItem = getView().findViewById(R.id.menu_preview_switch);
        startDateItem = getView().findViewById(R.id.menu_preview_start_date);
        startTimeItem = getView().findViewById(R.id.menu_preview_start_time);
        endTimeItem = getView().findViewById(R.id.menu_preview_end_time);

        startDateText = getView().findViewById(R.id.tv_start_date);
        startTimeText = getView().findViewById(R.id.tv_start_time);
        endTimeText = getView().findViewById(R.id.tv_end_time);

        contentEdit = getView().findViewById(R.id.edt_content);
        contentLimitText = getView().findViewById(R.id.tv_content_limit);
        previewText = getView().findViewById(R.id.tv_preview);
        sloganText = getView().findViewById(R.id.tv_preview_slogan);
        saveButton = getView().findViewById(R.id.tv_save);

        // The date-type dialog reports a single tapped item through onItemSelected; the weekday
        // dialog below reports a list through onSubmit.
        dateTypePicker = new OperateBottomDialog(getActivity(), null, 0);
        dateTypePicker.setCallback(new OperateBottomDialog.OperateCallback() {
            @Override
            public void onItemSelected(int dateType) {
                HashMap<String, String> eventMap = new HashMap<>();
                // Once and weekly only open a further picker here, and selectedType and dateValue
                // change only when that picker confirms, so cancelling keeps the previous choice.
                // Daily needs no further input and applies at once.
                switch (dateType) {
                    case ITEM_ONCE:
                        eventMap.put("position", "once");
                        showDateTimePicker(true, true);
                        break;

                    case ITEM_WEEKLY:
                        eventMap.put("position", "week");
                        showWeekPicker();
                        break;

                    case ITEM_DAILY:
                        eventMap.put("position", "day");
                        selectedType = ITEM_DAILY;
                        dateValue = "";
                        startDateText.setText("每天");
                        // A new date type invalidates the old times, so both are cleared. With the
                        // start-time label empty, updateSaveButton then disables saving until a
                        // start time is picked.
                        clearTimes();
                        updateSaveButton();
                        break;
                }
                AnalyticsUtil.trackEventWithParams("anchor_preview_date_click", eventMap);
            }
        });

        weekPicker = new OperateBottomDialog(getActivity(), null, 1);
        weekPicker.setCallback(new OperateBottomDialog.OperateCallback() {
            @Override
            public void onSubmit(List<OperateItem> items, String date) {
                weekItems = items;
                selectedType = ITEM_WEEKLY;
                dateValue = date;

                // Builds the label in Monday-to-Sunday order, whatever order date lists the days
                // in. For example "7,1,3" gives the characters for Monday, Wednesday and Sunday
                // joined by commas, then prefixed with 每周. Checking one digit at a time works
                // because day numbers are single digits.
                String dateString = "";
                for (int i = 1; i < 8; i++) {
                    if (date.contains(String.valueOf(i))) {
                        dateString += StringUtil.isNullOrEmpty(dateString) ? CHINESE_WEEK_DAYS[i - 1] : "," + CHINESE_WEEK_DAYS[i - 1];
                    }
                }
                // An empty selection leaves the label empty, which keeps the save button disabled.
                dateString = TextUtils.isEmpty(dateString) ? dateString : String.format("每周%s", dateString);
                startDateText.setText(dateString);
                clearTimes();
                updateSaveButton();
            }
        });

        switchItem.setOnToggleStateChangeListener(new MenuItemView.OnToggleStateChangeListener() {
            @Override
            public void onToggleStateChanged(View view, boolean toggleState) {
                HashMap<String, String> eventMap = new HashMap<>();
                eventMap.put("action", toggleState ? "on" : "off");
                AnalyticsUtil.trackEventWithParams("anchor_preview_switch_click", eventMap);
                // A toggle alone can count as a change, but saving still needs both the date and
                // start-time labels filled.
                updateSaveButton();
            }
        });
        startDateItem.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // The keyboard is hidden so it does not cover the bottom dialog.
                SoftInputUtils.hideSoftInputFromActivity(getActivity());
                dateTypePicker.show();
            }
        });
        startTimeItem.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                showDateTimePicker(false, true);
            }
        });
        endTimeItem.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                showDateTimePicker(false, false);
            }
        });

        saveButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                submitPreview();
            }
        });

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the current length on every edit, and the button state is
                // re-evaluated.
                contentLimitText.setText(getString(R.string.anchor_preview_content_limit, s.length()));
                updateSaveButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void handleRefresh() {
        loadData();
    }

    @Override
    protected void loadData() {
        if (previewProvider != null) {
            previewProvider.request("tvPlay-anchorPreview.html", 0, null);
        }
    }

    /**
     * Each field sends the pending value if one was picked and the loaded one otherwise, so an
     * untouched field keeps its saved value.
     */
    private void submitPreview() {
        if (saveRequest != null) {
            RequestParams params = new RequestParams();
            params.put("status", switchItem.getToggleState() ? 1 : 0);
            // selectedType 0 means the date type was not re-chosen, so the loaded type is sent.
            // With no loaded info, 0 itself is sent.
            params.put("type", selectedType == 0 && previewInfo != null ? previewInfo.getType() : selectedType);
            params.put("value", TextUtils.isEmpty(dateValue) ? previewInfo.getStartDateValue() : dateValue);
            params.put("start_time", TextUtils.isEmpty(startTimeValue) ? previewInfo.getStartTimeValue() : startTimeValue);
            // End time is optional. An empty end-time label, as clearTimes leaves it, sends the
            // pending end value rather than the loaded one, so a cleared end time is not restored
            // from previewInfo.
            params.put("end_time", TextUtils.isEmpty(endTimeValue) && !TextUtils.isEmpty(endTimeText.getText().toString()) ? previewInfo.getEndTimeValue() : endTimeValue);
            params.put("desc", contentEdit.getText().toString().trim());
            saveRequest.request("tvPlay-setAnchorPreview.html", 1, params);
        }
    }

    /**
     * Enables saving only when the date and start-time labels are both filled and the displayed
     * state differs from the loaded one. The comparison is on displayed strings, so re-picking the
     * saved start time gives an equal label and the button stays disabled. With nothing loaded,
     * any complete date and start time counts as a change.
     */
    private void updateSaveButton() {
        boolean isFinishSelectDate =
                (!TextUtils.isEmpty(startDateText.getText()) && !TextUtils.isEmpty(startTimeText.getText()));
        boolean hasChanged = false;
        if (isFinishSelectDate && previewInfo != null) {
            boolean switchChanged = switchItem.getToggleState() != previewInfo.isShow();
            boolean startDateChanged = !startDateText.getText().toString().equals(previewInfo.getStartDateStr());
            boolean startTimeChanged = !startTimeText.getText().toString().equals(previewInfo.getStartTimeStr());
            boolean endTimeChanged = !endTimeText.getText().toString().equals(previewInfo.getEndTimeStr());
            boolean sloganChanged = !contentEdit.getText().toString().equals(previewInfo.getPreviewSlogan());
            hasChanged = switchChanged || startDateChanged || startTimeChanged || endTimeChanged || sloganChanged;
        }

        if (isFinishSelectDate && previewInfo == null) {
            hasChanged = true;
        }

        saveButton.setEnabled(hasChanged);
    }

    /**
     * Clears both pending times and their labels together so the values and labels cannot
     * disagree.
     */
    private void clearTimes() {
        startTimeValue = "";
        endTimeValue = "";
        startTimeText.setText("");
        endTimeText.setText("");
    }

    /**
     * Drops the pending values but leaves the labels, which the reload after a save overwrites;
     * the button stays disabled meanwhile.
     */
    private void clearSelections() {
        selectedType = 0;
        dateValue = "";
        startTimeValue = "";
        endTimeValue = "";
        saveButton.setEnabled(false);
    }

    /**
     * 绑定直播预告信息
     */
    private void bindPreviewInfo() {
        // The load callback can arrive after the screen has been left, so binding is skipped when
        // the activity is destroyed.
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        previewInfo = previewProvider.getPreviewInfo();
        titleBar.setCustomText(previewInfo.getH5Title());
        // The title-bar text opens the explanation page. The listener reads previewInfo when
        // tapped, so it follows the latest load.
        titleBar.setOnCustomTextViewClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AnalyticsUtil.trackEvent("anchor_preview_explain_click");
                ActiveDetailPageActivity.enterActivity(getActivity(), previewInfo.getH5Url(), previewInfo.getH5Title());
            }
        });

        switchItem.setToggleState(previewInfo.isShow());
        startDateText.setText(previewInfo.getStartDateStr());
        startTimeText.setText(previewInfo.getStartTimeStr());
        endTimeText.setText(previewInfo.getEndTimeStr());
        // setText fires the TextWatcher, which re-runs updateSaveButton against the newly loaded
        // info.
        contentEdit.setText(previewInfo.getPreviewSlogan());
        // The cursor goes to the end of the loaded slogan, and the counter starts at its length.
        int length = previewInfo.getPreviewSlogan().length();
        contentEdit.setSelection(length);
        contentLimitText.setText(getString(R.string.anchor_preview_content_limit, length));
        previewText.setText(previewInfo.getPreviewContent());
        sloganText.setText(previewInfo.getPreviewSlogan());
        // The preview's slogan line is hidden when there is no slogan.
        sloganText.setVisibility(TextUtils.isEmpty(previewInfo.getPreviewSlogan()) ? View.GONE : View.VISIBLE);

        // The date-type dialog gets its items from this call, rebuilt on each bind.
        initDateTypeItems();
    }

    /**
     * Builds the three date-type items, whose ids are the ITEM_ constants that onItemSelected
     * switches on. Only the once and weekly items, which open a second picker, set the arrow flag.
     */
    private void initDateTypeItems() {
        dateTypeItems = new ArrayList<>();
        OperateItem mOperateItem;
        mOperateItem = new OperateItem();
        mOperateItem.setId(ITEM_ONCE);
        mOperateItem.setDesc("下次直播");
        mOperateItem.setTip("预告下次直播日期");
        mOperateItem.setHasArrow(true);
        mOperateItem.setType(0);
        dateTypeItems.add(mOperateItem);
        mOperateItem = new OperateItem();
        mOperateItem.setId(ITEM_WEEKLY);
        mOperateItem.setDesc("固定直播");
        mOperateItem.setTip("固定周几直播");
        mOperateItem.setHasArrow(true);
        mOperateItem.setType(0);
        dateTypeItems.add(mOperateItem);
        mOperateItem = new OperateItem();
        mOperateItem.setId(ITEM_DAILY);
        mOperateItem.setDesc("每天直播");
        mOperateItem.setTip("固定每天直播");
        mOperateItem.setType(0);
        dateTypeItems.add(mOperateItem);
        dateTypePicker.setItems(dateTypeItems);
    }

    /**
     * Seeds the weekday list once, preselecting a day when the loaded type is weekly and its value
     * contains that day's digit. After that the committed list is reused, and the dialog always
     * gets copies.
     */
    private void showWeekPicker() {
        if (weekItems == null) {
            weekItems = new ArrayList<>();
            OperateItem mOperateItem;
            for (int i = 1; i < 8; i++) {
                mOperateItem = new OperateItem();
                mOperateItem.setId(i);
                mOperateItem.setDesc(String.format("每周%s", CHINESE_WEEK_DAYS[i - 1]));
                mOperateItem.setType(1);
                if (previewInfo == null) {
                    mOperateItem.setSelect(false);
                } else {
                    mOperateItem.setSelect(previewInfo.getType() == ITEM_WEEKLY && previewInfo.getStartDateValue().contains(String.valueOf(i)));
                }
                weekItems.add(mOperateItem);
            }
        }
        weekPicker.setItems(cloneWeekItems());
        weekPicker.show();
    }

    /**
     * Copies are made with OperateItem.clone(), so ticking days in the dialog and then cancelling
     * does not touch weekItems; changes arrive only through onSubmit.
     */
    private List<OperateItem> cloneWeekItems() {
        List<OperateItem> items = new ArrayList<>();
        for (int i = 0; i < weekItems.size(); i++) {
            items.add(weekItems.get(i).clone());
        }
        return items;
    }

    /**
     * Builds a new wheel picker on each call. isDate selects year, month and day wheels for a
     * one-off date; otherwise hour and minute wheels set the start time (isStart) or the end time.
     */
    private void showDateTimePicker(final boolean isDate, final boolean isStart) {
        SoftInputUtils.hideSoftInputFromActivity(getActivity());
        Calendar startCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();
        // The range runs from today to 31 December of next year. set(year, month, day) keeps the
        // current time of day in startCalendar.
        startCalendar.set(Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH),
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        endCalendar.set(Calendar.getInstance().get(Calendar.YEAR) + 1, Calendar.DECEMBER, 31);
        if (!isDate) {
            // In time mode the range start moves to the next whole hour, so at 14:35 it becomes
            // 15:00. During the 23rd hour the lenient Calendar rolls it to 00:00 the next day.
            startCalendar.set(Calendar.HOUR_OF_DAY, Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1);
            startCalendar.set(Calendar.MINUTE, 0);
        }

        timePickerView = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Picking a date commits the once type and its date, and clears both times as any
                // date-type change does.
                if (isDate) {
                    selectedType = ITEM_ONCE;
                    // Calendar months are 0-based, hence the + 1.
                    dateValue = calendar.get(Calendar.YEAR) + "," +
                            (calendar.get(Calendar.MONTH) + 1) + "," +
                            calendar.get(Calendar.DAY_OF_MONTH);
                    startDateText.setText(TimeUtil.formatDateFromSeconds(String.valueOf(date.getTime() / 1000)));
                    clearTimes();
                } else {
                    // Stored as "hour,minute" and shown as HH:mm, so 9:05 is stored as "9,5" and
                    // shown as "09:05".
                    String timeValue = calendar.get(Calendar.HOUR_OF_DAY) + "," + calendar.get(Calendar.MINUTE);
                    String dateText = new SimpleDateFormat("HH:mm").format(date.getTime());
                    if (isStart) {
                        startTimeValue = timeValue;
                        startTimeText.setText(dateText);
                    } else {
                        endTimeValue = timeValue;
                        endTimeText.setText(dateText);
                    }
                }
                updateSaveButton();
            }
        }).setLayoutRes(R.layout.m4399_view_date_picker, new CustomListener() {
            @Override
            public void customLayout(View v) {
                ((TextView) v.findViewById(R.id.tv_title))
                        .setText(isDate ? "开播日期" : (isStart ? "开播时间" : "下播时间"));
                // returnData passes the wheels' current value to the OnTimeSelectListener above
                // before the dismiss. Cancel dismisses without calling that listener.
                v.findViewById(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timePickerView.returnData();
                        timePickerView.dismiss();
                    }
                });
                v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timePickerView.dismiss();
                    }
                });
            }
        }).setContentTextSize(20).setLineSpacingMultiplier(2f)
                .setTextColorCenter(getResources().getColor(R.color.m4399youpai_text_normal_color))
                .setTextColorOut(getResources().getColor(R.color.m4399youpai_text_disabled_color))
                .setItemVisibleCount(5).isCyclic(!isDate).setRangDate(startCalendar, endCalendar)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .setType(new boolean[]{isDate, isDate, isDate, !isDate, !isDate, false}).isCenterLabel(true)
                .isDialog(false).isAlphaGradient(true).build();
        // The field holds the picker built last, and that is the one the finish and cancel
        // handlers act on.
        timePickerView.show();
    }
}
