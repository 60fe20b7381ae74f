// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves; written from
// the app's callers, with only the members they use.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A date/time picker: one wheel each for year, month, day, hours, minutes and seconds (those the
 * type turns on), kept within the range, above them the custom layout or a cancel/confirm bar.
 * returnData() hands the picked date to the OnTimeSelectListener.
 */
public class TimePickerView extends BasePickerView {
    private static final int DEFAULT_START_YEAR = 1900;
    private static final int DEFAULT_END_YEAR = 2100;

    private final WheelView[] wheels = new WheelView[6];
    private final Calendar start;
    private final Calendar end;

    public TimePickerView(PickerOptions options) {
        super(options);
        Context context = options.context;
        if (options.layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(options.layoutRes, contentContainer, false);
            contentContainer.addView(custom);
            if (options.customListener != null) {
                options.customListener.customLayout(custom);
            }
        } else {
            contentContainer.addView(createTopBar(context));
        }
        start = options.startDate != null ? options.startDate : yearStart(DEFAULT_START_YEAR, 0, 1);
        end = options.endDate != null ? options.endDate : yearStart(DEFAULT_END_YEAR, 11, 31);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < wheels.length; i++) {
            WheelView wheel = new WheelView(context);
            wheel.setTextSize(options.textSizeContent);
            wheel.setLineSpacingMultiplier(options.lineSpacingMultiplier);
            wheel.setTextColorCenter(options.textColorCenter);
            wheel.setTextColorOut(options.textColorOut);
            wheel.setItemsVisibleCount(options.itemsVisibleCount);
            wheel.setCyclic(options.cyclic);
            wheel.setAlphaGradient(options.isAlphaGradient);
            wheel.isCenterLabel(options.isCenterLabel);
            wheel.setLabel(options.labels[i]);
            wheel.setVisibility(options.type[i] ? View.VISIBLE : View.GONE);
            row.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            wheels[i] = wheel;
        }
        contentContainer.addView(row);

        // With a range the picker opens on its start (or end); without one, on the current time.
        Calendar initial = options.startDate != null ? options.startDate
                : options.endDate != null ? options.endDate : Calendar.getInstance();
        setNumbers(wheels[0], start.get(Calendar.YEAR), end.get(Calendar.YEAR), initial.get(Calendar.YEAR));
        updateMonths(initial.get(Calendar.MONTH) + 1);
        updateDays(initial.get(Calendar.DAY_OF_MONTH));
        setNumbers(wheels[3], 0, 23, initial.get(Calendar.HOUR_OF_DAY));
        setNumbers(wheels[4], 0, 59, initial.get(Calendar.MINUTE));
        setNumbers(wheels[5], 0, 59, initial.get(Calendar.SECOND));
        wheels[0].setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                updateMonths(selected(1));
                updateDays(selected(2));
            }
        });
        wheels[1].setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                updateDays(selected(2));
            }
        });
    }

    private static Calendar yearStart(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        return calendar;
    }

    private View createTopBar(Context context) {
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        bar.setPadding(padding, padding, padding, padding);
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView submit = new TextView(context);
        submit.setText("确定");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData();
                dismiss();
            }
        });
        bar.addView(submit);
        return bar;
    }

    /** Fills a wheel with from..to and selects value (or the nearest end). */
    private void setNumbers(WheelView wheel, int from, int to, int value) {
        List<Integer> numbers = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            numbers.add(i);
        }
        wheel.setAdapter(new ArrayWheelAdapter<>(numbers));
        wheel.setCurrentItem(Math.max(0, Math.min(value, to) - from));
    }

    private int selected(int wheel) {
        return (Integer) wheels[wheel].getAdapter().getItem(wheels[wheel].getCurrentItem());
    }

    private void updateMonths(int month) {
        int year = selected(0);
        int from = year == start.get(Calendar.YEAR) ? start.get(Calendar.MONTH) + 1 : 1;
        int to = year == end.get(Calendar.YEAR) ? end.get(Calendar.MONTH) + 1 : 12;
        setNumbers(wheels[1], from, to, Math.max(from, month));
    }

    private void updateDays(int day) {
        int year = selected(0);
        int month = selected(1);
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int to = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int from = 1;
        if (year == start.get(Calendar.YEAR) && month == start.get(Calendar.MONTH) + 1) {
            from = start.get(Calendar.DAY_OF_MONTH);
        }
        if (year == end.get(Calendar.YEAR) && month == end.get(Calendar.MONTH) + 1) {
            to = Math.min(to, end.get(Calendar.DAY_OF_MONTH));
        }
        setNumbers(wheels[2], from, to, Math.max(from, day));
    }

    /** Hands the picked date and time to the OnTimeSelectListener. */
    public void returnData() {
        if (mPickerOptions.timeSelectListener != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(selected(0), selected(1) - 1, selected(2), selected(3), selected(4), selected(5));
            // The view argument is always null in this stub, unlike the library, which passes the
            // view given to show(View).
            mPickerOptions.timeSelectListener.onTimeSelect(calendar.getTime(), null);
        }
    }
}
