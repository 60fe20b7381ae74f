/*
 * Hosts WithdrawDetailFragment in the default layout. Its two launchers put either a whole detail
 * object, or a record id plus a show-history flag, into the intent under the EXTRA_ keys.
 */
package com.m4399.renvania.controllers.withdraw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;
import com.m4399.renvania.entity.WithdrawDetailInfo;

/**
 * 提现详情页
 */

public class WithdrawDetailActivity extends BaseActivity {
    /**
     * Intent extra keys shared by the two launchers.
     */
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_SHOW_HISTORY = "show_history";
    public static final String EXTRA_INFO = "info";
    private WithdrawDetailFragment fragment = new WithdrawDetailFragment();

    /**
     * 进入提现详情页
     *
     * @param context    环境
     * @param infoEntity 提现详情对象
     */
    public static void enterActivityWithInfo(Context context, WithdrawDetailInfo infoEntity) {
        Intent intent = new Intent(context, WithdrawDetailActivity.class);
        // WithdrawDetailInfo must be Parcelable or Serializable for putExtra to accept it.
        intent.putExtra(EXTRA_INFO, infoEntity);
        context.startActivity(intent);
    }

    /**
     * 进入提现详情页
     *
     * @param context 环境
     * @param id      提现id
     */
    public static void enterActivity(Context context, int id, boolean needShowHistory) {
        // MyEarningsFragment uses this launcher with needShowHistory set to true when the latest
        // record is tapped.
        Intent intent = new Intent(context, WithdrawDetailActivity.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_SHOW_HISTORY, needShowHistory);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);

        // Adds the fragment only on a fresh start, so recreation does not add a second copy.
        if (savedInstanceState == null) {
            setContentFragment(fragment);
        }
    }

}
