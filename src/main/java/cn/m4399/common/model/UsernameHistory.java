/*
 * Keeps the usernames used to log in as one comma-separated string in private shared preferences,
 * with the newest first and without repeats. saveUsername skips names already stored.
 * getUsernameHistory returns the raw string, or null when nothing has ever been saved.
 */
package cn.m4399.common.model;

import android.content.Context;
import android.content.SharedPreferences;

import cn.m4399.operate.session.LoginSdk;

public class UsernameHistory {

    public void saveUsername(String userName) {
        Context context = LoginSdk.getInstance().getContext();
        SharedPreferences mSharedPreferences = context.getSharedPreferences("m4399LoginSDK",
                Context.MODE_PRIVATE);
        String usernames;
        if (mSharedPreferences.contains("local_username_history")) {
            usernames = mSharedPreferences.getString("local_username_history", "");
            // split drops the trailing empty piece, so a stored "bob,amy," yields exactly bob and
            // amy.
            String[] allUsernames = usernames.split(",");
            for (String name : allUsernames) {
                // The match is exact and case-sensitive; a name already present leaves the stored
                // order unchanged and nothing is written.
                if (name.equals(userName)) {
                    return;
                }
            }
        } else {
            usernames = "";
        }

        SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        // The name is prepended, so saving amy and then bob gives "amy," and then "bob,amy,",
        // which always ends with a comma.
        mSharedPreferencesEditor.putString("local_username_history",
                userName + "," + usernames);
        // apply writes to disk in the background, while the in-memory value is updated at once for
        // later reads.
        mSharedPreferencesEditor.apply();

    }

    public String getUsernameHistory() {
        Context context = LoginSdk.getInstance().getContext();
        SharedPreferences mSharedPreferences = context.getSharedPreferences("m4399LoginSDK",
                Context.MODE_PRIVATE);
        if (mSharedPreferences.contains("local_username_history")) {
            return mSharedPreferences.getString("local_username_history", "");
        } else {
            return null;
        }
    }

}
