/*
 * Filters a user list down to the users that match every filter value; the adapters call apply
 * with their filter map.
 */
package com.m4399.renvania.adapters;

import com.m4399.renvania.entity.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The users that show every selected filter value in their nick, sign, guild or level.
 */
final class UserFilter {

    private UserFilter() {
    }

    /**
     * Builds a new list and keeps the input order of the users that pass matches.
     */
    static List<User> apply(List<User> users, Map<String, String> filters) {
        List<User> kept = new ArrayList<>();
        for (User user : users) {
            if (matches(user, filters)) {
                kept.add(user);
            }
        }
        return kept;
    }

    /**
     * Only the map's values count, not its keys. A null map keeps everyone. For example, values
     * "Wolf" and "5" keep a user whose nick contains "Wolf" at level 5.
     */
    private static boolean matches(User user, Map<String, String> filters) {
        if (filters == null) {
            return true;
        }
        for (String value : filters.values()) {
            if (!contains(user.getUserNick(), value) && !contains(user.getSign(), value)
                    && !contains(user.getGuildName(), value) && !value.equals(String.valueOf(user.getLevel()))) {
                return false;
            }
        }
        return true;
    }

    private static boolean contains(String text, String value) {
        // A null field counts as not containing the value.
        return text != null && text.contains(value);
    }
}
