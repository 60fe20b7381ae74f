package com.m4399.renvania.adapter;

import com.m4399.renvania.adapters.GameCategoryAdapter;

/**
 * The user's games in the game category page; the cells are GameCategoryAdapter's.
 */
public class MyGameAdapter extends GameCategoryAdapter {
}
