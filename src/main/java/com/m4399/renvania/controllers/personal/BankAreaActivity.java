/*
 * Picks the province and city of a bank branch in two passes over one list. The first request,
 * with no province, fills the list with provinces. Tapping one stores it and requests again with
 * that province, and tapping a city returns "province" and "city" with RESULT_OK. showingCities is
 * set only when a reply arrives. province and showingCities together decide what a tap or the back
 * key does.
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
import com.m4399.renvania.dataprovider.bank.StaticStringListProvider;
import com.m4399.renvania.widget.TitleBar;
import com.renvania.framework.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 选择开户行所在省市：先选省，再选该省的市，结果以 "province" 和 "city" 返回
 */
public class BankAreaActivity extends BaseActivity {
    private StaticStringListProvider areaProvider;
    private ArrayAdapter<String> listAdapter;
    private TitleBar titleBar;
    /**
     * 已选的省；为空时列表显示的是省
     */
    private String province;
    /**
     * 列表当前显示的是否为市
     */
    private boolean showingCities;

    public static void enterForResult(Activity activity, int requestCode, String province, String city) {
        Intent intent = new Intent(activity, BankAreaActivity.class);
        intent.putExtra("province", province);
        intent.putExtra("city", city);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_bank_pick);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        ListView listView = (ListView) findViewById(R.id.lv_pick);
        listAdapter = new ArrayAdapter<>(this, R.layout.m4399_view_bank_pick_item, R.id.tv_name, new ArrayList<String>());
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = listAdapter.getItem(position);
                // The test uses showingCities, not province. Until the city reply arrives the list
                // still holds provinces, so a second province tap just replaces the stored
                // province and requests again.
                if (!showingCities) {
                    province = name;
                    loadAreas();
                } else {
                    Intent data = new Intent();
                    data.putExtra("province", province);
                    data.putExtra("city", name);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });

        areaProvider = new StaticStringListProvider();
        areaProvider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onError(Throwable error, String content, ResponseStatus status, JSONObject response) {
                // On failure the list keeps its previous rows, so a province tap that fails leaves
                // the province list showing.
                ToastUtil.showToast(BankAreaActivity.this, R.string.network_error);
            }

            @Override
            public void onSuccess() {
                // Worked out when the reply arrives. A reply to a province request flips the list
                // to cities, and a reply after back was pressed flips it back to provinces.
                showingCities = province != null;
                listAdapter.clear();
                // Clearing first keeps each reply from being added onto the last one.
                listAdapter.addAll(areaProvider.getItems());
            }
        });
        loadAreas();
    }

    private void loadAreas() {
        // The title changes at request time, before the rows do.
        titleBar.setTitle(getString(province == null ? R.string.bank_pick_province : R.string.bank_pick_city));
        RequestParams params = new RequestParams();
        // With no province the request carries no parameter, and onSuccess then treats the reply
        // as the province list.
        if (province != null) {
            params.put("province", province);
        }
        areaProvider.request("bank-area.html", 0, params);
    }

    @Override
    public void onBackPressed() {
        // 选市时返回到选省
        if (province != null) {
            // Back on the city step clears the province and reloads the provinces instead of
            // closing. A second back closes with no result.
            province = null;
            loadAreas();
        } else {
            super.onBackPressed();
        }
    }
}
