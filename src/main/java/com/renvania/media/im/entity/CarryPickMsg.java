/*
 * Plain holder for one pick message: the user's nickname, a logo address and a count, set and read
 * through setters and getters with no checks, so pickNum may be any int.
 */
package com.renvania.media.im.entity;

public class CarryPickMsg {

    private String userNick;
    private String pickLogo;
    private int pickNum;


    public String getPickLogo() {
        return pickLogo;
    }

    public int getPickNum() {
        return pickNum;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setPickLogo(String pickLogo) {
        this.pickLogo = pickLogo;
    }

    public void setPickNum(int pickNum) {
        this.pickNum = pickNum;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }
}
