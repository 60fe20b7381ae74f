package cn.m4399.support;

import android.view.LayoutInflater;

public final class InflaterHolder {
    public static LayoutInflater getInflater() {
        return LayoutInflater.from(AppContext.getContext());
    }
}
