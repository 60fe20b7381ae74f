package com.m4399.renvania.controllers.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;
import com.m4399.renvania.util.ViewUtil;

public class LevelTaskActivity extends BaseActivity {

    /**
     * Created with the activity and never reassigned, so back presses always reach the page.
     */
    private LevelTaskFragment fragment=new LevelTaskFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        ViewUtil.setStatusBarColor(this,R.color.m4399youpai_black_color);
        setContentFragment(fragment);
    }

    public static void start(Context context){
        context.startActivity(new Intent(context,LevelTaskActivity.class));
    }

    @Override
    public void onBackPressed() {
        // Back is forwarded to the web page. The activity closes when the page calls
        // ClientAPI.onClientBack(false), or at once when the page has no onBack to take it.
        if(fragment!=null){
            fragment.notifyBack();
        }else{
            super.onBackPressed();
        }

    }

}
