/*
 * Screen that hosts NetworkDiagnoseFragment, set as its content when the base activity builds its
 * view.
 */
package com.renvania.media.im.network;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.renvania.framework.base.BaseActivity;

public class NetworkDiagnoseActivity extends BaseActivity {

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        setContentFragment(new NetworkDiagnoseFragment());
    }
}
