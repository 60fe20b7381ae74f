/*
 * Holds one user's entry in mutable fields: uid, nickname, image, level, rank, hebi and a VIP
 * flag. Setters store their arguments unchecked, so unset ints read 0, strings read null and the
 * flag reads false.
 */
package com.m4399.renvania.entity;

public class FansContributionItem {

	private boolean isAuthorVIP;
	private int hebi;
	private int level;
	private int rank;
	private String uid;
	private String userImg;
	private String userNick;

	public int getHebi() {
		return hebi;
	}

	public int getLevel() {
		return level;
	}

	public int getRank() {
		return rank;
	}

	public String getUid() {
		return uid;
	}

	public String getUserImg() {
		return userImg;
	}

	public String getUserNick() {
		return userNick;
	}

	public boolean isAuthorVIP() {
		return isAuthorVIP;
	}

	/**
	 * The boolean pair is isAuthorVIP and setAuthorVIP, so the setter drops the field's own is
	 * prefix.
	 */
	public void setAuthorVIP(boolean isAuthorVIP) {
		this.isAuthorVIP = isAuthorVIP;
	}

	public void setHebi(int hebi) {
		this.hebi = hebi;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}

	public void setUserNick(String userNick) {
		this.userNick = userNick;
	}

}
