/*
 * Shows a CommonDialog on a Robolectric activity, presses confirm, then shows the same dialog
 * again and presses cancel. Each button must close the dialog and call its own callback method
 * before onDismiss.
 */
package com.renvania.media.library.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.renvania.media.library.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {

    @Test
    public void theButtonsAnswerTheDialogsOwnCallbackAndClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        CommonDialog dialog = new CommonDialog(activity, "前往设置？", "以后再说", "去设置");
        dialog.setDialogCallback(new CommonDialog.DialogCallback() {
            @Override
            public void onConfirm() {
                calls.add("confirm");
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }

            @Override
            public void onDismiss() {
                calls.add("dismiss");
            }
        });
        dialog.show();
        dialog.findViewById(R.id.btn_confirm).performClick();
        // The confirm click alone closes the dialog; the test makes no dismiss call.
        assertFalse(dialog.isShowing());

        // The same instance is shown again, with its callback still set.
        dialog.show();
        dialog.findViewById(R.id.btn_cancel).performClick();
        // Each button's call comes before its onDismiss, so the two rounds give four entries in
        // this order.
        assertEquals("[confirm, dismiss, cancel, dismiss]", calls.toString());
    }
}
