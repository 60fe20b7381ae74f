/*
 * Shows the bank list loaded from the server and returns the tapped bank to the caller. The bank
 * passed in by intent is handed to the adapter as the selected name. Tapping a row sets RESULT_OK
 * with the bank's id and name and closes the activity.
 */
package com.m4399.renvania.controllers.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.m4399.renvania.R;
import com.m4399.renvania.adapters.BankAdapter;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.bank.BankListProvider;
import com.m4399.renvania.entity.Bank;

import org.json.JSONObject;

public class BankListFragment extends BaseFragment {
    /**
     * 银行列表
     */
    private ListView bankListView;
    /**
     * 请求数据的提供者
     */
    private BankListProvider listProvider;
    /**
     * 银行列表项适配器
     */
    private BankAdapter bankAdapter;

    /**
     * 传递过来的选中银行
     */
    private String selectedBankName;

    @Override
    protected void initData() {
        listProvider = new BankListProvider();
        listProvider.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable error, String content, ResponseStatus status, JSONObject extras) {
                showNetworkAnomaly();
            }

            @Override
            public void onBefore() {
                showLoading();
            }

            @Override
            public void onSuccess() {
                hideLoading();
                // Only code 100 replaces the list. Clearing first keeps a refresh from adding the
                // banks twice.
                if (listProvider.getCode() == 100) {
                    bankAdapter.clear();
                    bankAdapter.addAll(listProvider.getBanks());
                }
            }
        });
    }

    @Override
    protected void initViews() {
        bankListView = (ListView) getView().findViewById(R.id.lv_bank_list);
        // An empty header view adds a spacer row above the banks, which shifts every list position
        // by one.
        bankListView.addHeaderView(new View(getActivity()));
        bankAdapter = new BankAdapter();
        // The name received from the intent is given to the adapter before it is attached to the
        // list.
        bankAdapter.setSelectedName(selectedBankName);
        bankListView.setAdapter(bankAdapter);
        bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent();
                // 列表带一个头部视图，位置需减一
                intent.putExtra("bank_id", ((Bank) bankAdapter.getItem(position - 1)).getId());
                intent.putExtra("bank_name", ((Bank) bankAdapter.getItem(position - 1)).getName());
                // Both "bank_id" and "bank_name" are returned. BankCardAuthFragment reads only
                // "bank_name".
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
    }

    @Override
    protected void loadData() {
        // The list request sends no parameters. Results arrive in the callback set in initData.
        listProvider.request("bank-list.html", 0, null);
    }

    @Override
    protected void handleRefresh() {
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_bank_list, container, false);
    }

    @Override
    public ViewGroup getContentContainer() {
        return (ViewGroup) getView().findViewById(R.id.fl_container);
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent data) {
        // Read from the same "bank_name" extra that BankListActivity.start sets.
        selectedBankName = data.getStringExtra("bank_name");
    }
}
