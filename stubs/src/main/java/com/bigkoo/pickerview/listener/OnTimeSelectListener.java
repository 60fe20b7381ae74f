// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves; written from
// the app's callers, with only the members they use.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * Told the date and time a TimePickerView returns.
 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
