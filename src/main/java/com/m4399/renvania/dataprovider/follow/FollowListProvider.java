package com.m4399.renvania.dataprovider.follow;

import com.m4399.renvania.dataprovider.datacenter.UserListProvider;
import com.m4399.renvania.entity.User;

import java.util.List;

/**
 * A user's fans or follows ("follow-list.html") under the names the fans page uses;
 * datacenter.UserListProvider parses them.
 */
public class FollowListProvider extends UserListProvider {

    public List<User> getUserList() {
        return getUsers();
    }

    public List<User> getData() {
        return getUsers();
    }
}
