/*
 * Holds one discover-page entry: a label with its id, picture and layout type, its second-level
 * label ids and names, and its recommended games, all set and read through plain accessors.
 */
package com.m4399.renvania.entity;

import java.util.List;

/**
 * 发现页子项的对象实体
 * 
 * 
 */
public class DiscoverItem {

	private String labelSort;// 标签名
	private int labelSortID;// 标签ID
	/**
	 * The array and list accessors hand over the reference itself, not a copy, so edits made
	 * through a returned array or a passed-in list change this object's data.
	 */
	private int[] labelId;// 标签二级分类ID数组
	private String[] labelName;// 标签二级分类名称数组
	private String sortPictureURL;// 标签图片
	private int labelSortType;// 标签排列类型
	private List<Game> discoverGame;// 标签的推荐数组

    public String getLabelSort() {
        return labelSort;
    }

    public int getLabelSortType() {
		return labelSortType;
	}
	public void setLabelSortType(int labelSortType) {
		this.labelSortType = labelSortType;
	}
	public int[] getLabelId() {
		return labelId;
	}
	public void setLabelId(int[] labelId) {
		this.labelId = labelId;
	}
	public String[] getLabelName() {
		return labelName;
	}
	public void setLabelName(String[] labelName) {
		this.labelName = labelName;
	}
	public void setLabelSort(String labelSort) {
		this.labelSort = labelSort;
	}



	public String getSortPictureURL() {
		return sortPictureURL;
	}

	public void setSortPictureURL(String sortPictureURL) {
		this.sortPictureURL = sortPictureURL;
	}

	public int getLabelSortID() {
		return labelSortID;
	}

	public void setLabelSortID(int labelSortID) {
		this.labelSortID = labelSortID;
	}

	public List<Game> getDiscoverGame() {
		return discoverGame;
	}

	public void setDiscoverGame(List<Game> discoverGame) {
		this.discoverGame = discoverGame;
	}
}
