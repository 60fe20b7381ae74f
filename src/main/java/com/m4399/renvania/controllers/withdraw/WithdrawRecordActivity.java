/*
 * Opens a screen that hosts MoneyRecordFragment to list money records of one type, income or
 * expense. enterActivity puts the type into the intent, and onCreate passes it on to the fragment
 * as an argument.
 */
package com.m4399.renvania.controllers.withdraw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

/**
 * @描述: 提现记录
 */
public class WithdrawRecordActivity extends BaseActivity {

    public static final String EXTRA_TYPE = "type";
    public static final int TYPE_INCOME = 1;
    public static final int TYPE_EXPENSE = 2;

    public static void enterActivity(Context context, int type) {
        Intent intent = new Intent(context, WithdrawRecordActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.m4399_activity_default);
        addDefaultContentFragment(savedInstanceState);
    }

    private void addDefaultContentFragment(Bundle savedInstanceState) {
        // The fragment is created only on a fresh start, not when the activity is recreated from
        // saved state.
        if (savedInstanceState == null) {
            Fragment recordFragment = new MoneyRecordFragment();
            Bundle arguments = new Bundle();
            // A missing extra defaults to TYPE_INCOME, and any value other than TYPE_INCOME
            // becomes TYPE_EXPENSE, so the fragment always gets one of the two types.
            int type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_INCOME) == TYPE_INCOME ?
                    TYPE_INCOME
                    : TYPE_EXPENSE;
            arguments.putInt(EXTRA_TYPE, type);
            recordFragment.setArguments(arguments);

            setContentFragment(recordFragment);
        }
    }
}
