package com.m4399.renvania.dataprovider.live;

import com.m4399.renvania.entity.User;

import java.util.List;

/**
 * The room managers ("tvManager-list.html", type "manager") under the names the live setting pages
 * use; account.ManagerListProvider parses them.
 */
public class ManagerListProvider extends com.m4399.renvania.dataprovider.account.ManagerListProvider {

    public boolean isSuccess() {
        return getCode() == 100;
    }

    public List<User> getUsers() {
        return getManagers();
    }

    /**
     * How many managers the room may have.
     */
    public int getMaxCount() {
        return getManagerNum();
    }

    public String getNextKey() {
        return getStartKey();
    }
}
