package com.m4399.renvania.adapters;

/**
 * Recommended live channels of the home page; the cells are LiveChannelAdapter's.
 */
public class LiveRecommendAdapter extends LiveChannelAdapter {
}
