package com.m4399.renvania.dataprovider.live;

import com.m4399.renvania.dataprovider.account.AnchorUserProvider;
import com.m4399.renvania.entity.User;

/**
 * The user of a nickname ("tvManager-checkUserNick.html") under the name the ban page uses;
 * AnchorUserProvider parses it.
 */
public class CheckUserNickDataProvider extends AnchorUserProvider {

    public User getUser() {
        return getAnchorUser();
    }
}
