/*
 * Hosts EditSignatureFragment; enterActivity passes the current signature and an audit notice in
 * the signature and auditTip extras, and the fragment treats either as absent when it is empty.
 */
package com.m4399.renvania.controllers.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

public class EditSignatureActivity extends BaseActivity {
    private EditSignatureFragment fragment = new EditSignatureFragment();

    public static void enterActivity(Context context,String signature,String auditTip){
        Intent intent = new Intent(context,EditSignatureActivity.class);
        intent.putExtra("signature",signature);
        intent.putExtra("auditTip",auditTip);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        // A rebuilt activity skips adding the fragment again.
        if(savedInstanceState == null)
            setContentFragment(fragment);
    }
}
