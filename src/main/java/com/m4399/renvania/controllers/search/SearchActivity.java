/*
 * Opens the search screen, which hosts a SearchFragment in the default layout; callers pass a
 * search word and a hint word as intent extras.
 */
package com.m4399.renvania.controllers.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

public class SearchActivity extends BaseActivity {

    /**
     * 启动activity
     */
    public static void enterActivity(Context context){
        // Omitted arguments are passed as empty strings, never null.
        enterActivity(context,"","");
    }

    public static void enterActivity(Context context,String word){
        enterActivity(context,word,"");
    }

    public static void enterActivity( Context context,String word, String others){
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("searchWord",word); // 传入的搜索词
        intent.putExtra("hintWord",others);      // 搜索框hint提示的词
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        setContentFragment(new SearchFragment());
    }

}
