/*
 * Lists the branches of one bank in one city so the user can pick one. The bank name, province and
 * city come in as extras and are sent as request parameters in a single request in onCreate. The
 * reply's strings fill the list, and a tap returns that name under "branch_name" with RESULT_OK
 * and closes. A failed request only shows a network error toast and leaves the list empty.
 */
package com.m4399.renvania.controllers.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.bank.StringListProvider;
import com.m4399.renvania.widget.TitleBar;
import com.renvania.framework.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 选择开户支行：按银行和省市列出支行，结果以 "branch_name" 返回
 */
public class BankBranchActivity extends BaseActivity {
    private StringListProvider branchProvider;
    private ArrayAdapter<String> listAdapter;

    public static void enterForResult(Activity activity, int requestCode, String bankName, String province,
                                      String city, String branch) {
        Intent intent = new Intent(activity, BankBranchActivity.class);
        intent.putExtra("bank_name", bankName);
        intent.putExtra("province", province);
        intent.putExtra("city", city);
        intent.putExtra("branch_name", branch);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_bank_pick);
        ((TitleBar) findViewById(R.id.title_bar)).setTitle(getString(R.string.bank_pick_branch));
        ListView listView = (ListView) findViewById(R.id.lv_pick);
        listAdapter = new ArrayAdapter<>(this, R.layout.m4399_view_bank_pick_item, R.id.tv_name, new ArrayList<String>());
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // Only the branch name is returned. The bank, province and city stay with the
                // caller, which passed them in.
                data.putExtra("branch_name", listAdapter.getItem(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });

        branchProvider = new StringListProvider();
        branchProvider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onError(Throwable error, String content, ResponseStatus status, JSONObject response) {
                // There is no retry: the list stays empty until the screen is opened again.
                ToastUtil.showToast(BankBranchActivity.this, R.string.network_error);
            }

            @Override
            public void onSuccess() {
                // The list is cleared before the reply's items are added, so an earlier reply's
                // rows are never kept.
                listAdapter.clear();
                listAdapter.addAll(branchProvider.getItems());
            }
        });
        Intent intent = getIntent();
        RequestParams params = new RequestParams();
        // The filters are the extras enterForResult stored under "bank_name", "province" and
        // "city".
        params.put("bank", intent.getStringExtra("bank_name"));
        params.put("province", intent.getStringExtra("province"));
        params.put("city", intent.getStringExtra("city"));
        branchProvider.request("bank-branch.html", 0, params);
    }
}
