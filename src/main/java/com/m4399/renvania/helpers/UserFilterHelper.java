/*
 * setFilterData rebuilds the spinners in a row that getFilterRow creates once and attaches to the
 * activity's content frame. Each spinner comes from createSpinner. They all read and write the
 * shared selectedFilters map, which is what lets a choice survive a rebuild. When a choice
 * changes, the listener receives a copy of that map.
 */
package com.m4399.renvania.helpers;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The filter row of the user recommendation lists: one drop-down per filter the server offers,
 * each starting at "全部" (all). The row lies along the bottom of the page; a change hands the chosen
 * value of every filter that is not "全部" to the listener, keyed by the filter's name.
 */
public class UserFilterHelper {

    /**
     * Always item 0 of every spinner, so position 0 means no filter and this value is never stored
     * in selectedFilters.
     */
    private static final String ALL = "全部";

    private final Activity activity;
    /**
     * Filter name to chosen value, shared by all the spinners' listeners; it holds only values
     * other than ALL.
     */
    private final HashMap<String, String> selectedFilters = new HashMap<>();
    private LinearLayout filterRow;
    private FilterSelectListener filterSelectListener;

    public UserFilterHelper(Activity activity) {
        this.activity = activity;
    }

    public void setFilterSelectListener(FilterSelectListener filterSelectListener) {
        this.filterSelectListener = filterSelectListener;
    }

    /**
     * Builds the row again for the given filters; a value chosen before stays chosen while the
     * filter still offers it.
     */
    public void setFilterData(Map<String, List<String>> filterData) {
        // Returns before touching the row, so the spinners shown before stay as they are.
        if (filterData == null || activity.isFinishing()) {
            return;
        }
        LinearLayout row = getFilterRow();
        row.removeAllViews();
        // Drops remembered choices for filters no longer offered: old choices {area, type} with
        // new keys {type, sort} keep only type.
        selectedFilters.keySet().retainAll(filterData.keySet());
        for (Map.Entry<String, List<String>> filter : filterData.entrySet()) {
            row.addView(createSpinner(filter.getKey(), filter.getValue()));
        }
    }

    private Spinner createSpinner(final String name, List<String> values) {
        final List<String> items = new ArrayList<>();
        items.add(ALL);
        if (values != null) {
            items.addAll(values);
        }
        Spinner spinner = new Spinner(activity);
        spinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, items));
        // A filter with no remembered value gives indexOf(null), which is -1, and a value the
        // filter no longer lists also gives -1. Both fall through to remove.
        int selected = items.indexOf(selectedFilters.get(name));
        if (selected > 0) {
            // The listener is set afterwards. Any selection report for this restored position
            // finds the same value already stored, so it does not call the listener.
            spinner.setSelection(selected, false);
        } else {
            selectedFilters.remove(name);
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing ALL maps to null, which clears the filter.
                String value = position > 0 ? items.get(position) : null;
                // remove and put both return the value they replaced, so one step updates the map
                // and yields the old value.
                String old = value == null ? selectedFilters.remove(name) : selectedFilters.put(name, value);
                // Calls out only on a real change: "A" to "A" is silent, and no filter to ALL is
                // silent, but "A" to ALL or ALL to "B" notifies.
                if ((old == null ? value != null : !old.equals(value)) && filterSelectListener != null) {
                    filterSelectListener.onFilterSelected(new HashMap<>(selectedFilters));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return spinner;
    }

    private LinearLayout getFilterRow() {
        // Built once. Later calls reuse it, so a rebuild swaps only its children and never adds a
        // second scroll view.
        if (filterRow == null) {
            filterRow = new LinearLayout(activity);
            filterRow.setOrientation(LinearLayout.HORIZONTAL);
            HorizontalScrollView scrollView = new HorizontalScrollView(activity);
            scrollView.addView(filterRow);
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            content.addView(scrollView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        return filterRow;
    }

    public interface FilterSelectListener {
        void onFilterSelected(HashMap<String, String> selectedFilters);
    }
}
