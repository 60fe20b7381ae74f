package com.m4399.renvania.dataprovider.live;

import com.m4399.renvania.dataprovider.account.ManagerListProvider;
import com.m4399.renvania.entity.User;

import java.util.List;

/**
 * The users banned from a room ("tvManager-list.html", type "ban"); the list has the managers'
 * shape, which account.ManagerListProvider parses.
 */
public class ForbidListDataProvider extends ManagerListProvider {

    public List<User> getUsers() {
        return getManagers();
    }
}
