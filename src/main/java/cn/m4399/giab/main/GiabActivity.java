package cn.m4399.giab.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import cn.m4399.giab.R;
import cn.m4399.giab.api.GiabConfig;
import cn.m4399.giab.channel.config.PayConfigFragment;
import cn.m4399.giab.component.fragment.AbsFragment;
import cn.m4399.giab.core.GiabSdk;

/**
 * The recharge page. It opens on the pay config page, which moves on to the channel page; the
 * pages after that are pushed with showFragment. Closing it ends the recharge.
 */
public class GiabActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeHelper.getThemeId());
        super.onCreate(savedInstanceState);
        if (RechargeManager.getInstance().abortIfNotReady(this)) {
            return;
        }
        setContentView(R.layout.giab_activity);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container_fragment, new PayConfigFragment())
                    .commit();
        }
    }

    public void showFragment(Fragment fragment, boolean animation) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (animation) {
            GiabConfig config = GiabSdk.getInstance().getConfig();
            transaction.setCustomAnimations(config.startEnterAnim(), config.startExitAnim(),
                    config.finishEnterAnim(), config.finishExitAnim());
        }
        transaction.replace(R.id.container_fragment, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * The page being left is told first. Back returns to the page before, and on a full-screen
     * page, or the first one, closes the recharge.
     */
    @Override
    public void onBackPressed() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.container_fragment);
        if (current instanceof AbsFragment) {
            ((AbsFragment) current).onLeave();
            if (((AbsFragment) current).isFullScreen()) {
                finish();
                return;
            }
        }
        if (!getSupportFragmentManager().popBackStackImmediate()) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        GiabConfig config = GiabSdk.getInstance().getConfig();
        if (config != null) {
            overridePendingTransition(config.finishEnterAnim(), config.finishExitAnim());
        }
        RechargeManager.getInstance().finishRecharge();
    }
}
