package com.m4399.renvania.adapter;

import com.m4399.renvania.adapters.HbRecordAdapter;

/**
 * Rows of one coin record page; the rows are HbRecordAdapter's.
 */
public class VideoRewardAdapter extends HbRecordAdapter {
}
