/*
 * Starts other apps for ad actions and reports the outcome as a Result instead of throwing.
 * launchApp uses the package manager's launch intent for an installed package, and launchMiniGame
 * fires a VIEW intent on a scheme URL carrying the game id, but only when some activity can
 * resolve it. Code 21 marks the unresolved case, which TargetMiniGame.onAction checks for; code 3
 * covers every other failure.
 */
package cn.m4399.be.model.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.m4399.support.NetworkUtils;
import cn.m4399.support.Result;

import cn.m4399.ad.R;

class AppLauncher {

    AppLauncher() {
    }

    /**
     * Request system service to launch the app.
     *
     * @param context Context from current activity
     * @param pkgName Package name of the app
     * @return Result, success or failure
     */
    Result launchApp(Context context, String pkgName) {
        // Returns null when the package is not installed or has no launcher activity, which leads
        // to the app-not-found result below.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);

        if (intent != null) {
            try {
                intent.setPackage(null);
                // NEW_TASK lets the launch work from a non-activity context, and
                // RESET_TASK_IF_NEEDED brings the app's task forward the way a home-screen launch
                // would.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(intent);
                return Result.OK;
            } catch (Exception e) {
                e.printStackTrace();
                return new Result<>(3, false,
                        R.string.m4399be_error_start_app);
            }
        }
        return new Result<>(3, false,
                R.string.m4399be_error_app_not_found);
    }

    Result launchMiniGame(Context context, String gameId) {
        try {
            // The game id is placed into the query unescaped. For example, gameId "123" gives a
            // query ending in gameid=123.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(
                    "example://commonScheme?route=minigame&gameid=%s", gameId
            )));
            if (NetworkUtils.canResolve(intent)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);

                return Result.OK;
            }

            // Code 21 is returned only when no activity handles the URL; TargetMiniGame turns it
            // into the download-page dialog.
            return new Result<>(21, false,
                    R.string.m4399be_error_intent_not_supported);
        } catch (Exception e) {
            e.printStackTrace();
            return new Result<>(3, false,
                    R.string.m4399be_error_start_minigame);
        }
    }
}
