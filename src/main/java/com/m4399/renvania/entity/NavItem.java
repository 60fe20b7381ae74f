/*
 * Plain data holder with public fields for one navigation entry, which may also carry an Active or
 * a Game.
 */
package com.m4399.renvania.entity;

/**
 * 围观页-导航模块实体
 *
 */
public class NavItem {
	/* 跳转类型 */
	public String type;

	/* 图片 */
	public String picUrl;

	/* 标题 */
	public String title;

	/* 分享关键字，用于区分具体的点击模块 */
	public String umkey;
	
	public Active mActive ;

	public Game mGame ;


}
