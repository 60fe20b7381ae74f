/*
 * Opens a full-screen web page screen. The static helpers put the title, URL and a type flag into
 * the intent. onCreate hosts a CommonWebFragment in the default layout.
 */
package com.m4399.renvania.controllers.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

/**
 * web页面activity
 */
public class CommonWebActivity extends BaseActivity {
    public static void enterActivity(Context context, String title, String url) {
        // Type defaults to 0 when the caller gives none.
        enterActivity(context, title, url, 0);
    }
    public static void enterActivity(Context context, String title, String url,int type) {
        // Extras use the plain keys "url", "title" and "type"; any code that reads them must use
        // the same strings.
        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        // A new fragment is made on every onCreate, including recreation after a configuration
        // change.
        CommonWebFragment fragment=new CommonWebFragment();
        setContentFragment(fragment);
    }


}
