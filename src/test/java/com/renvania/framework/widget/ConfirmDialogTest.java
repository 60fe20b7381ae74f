/*
 * Shows ConfirmDialog on a bare activity and checks its buttons and message text. show() builds
 * the five-argument dialog with a listener that appends each callback name to answers. Both
 * dialogs in the first test share that list, so it gives the callback order across a confirm and
 * then a cancel. The second test checks that a highlighted phrase gets one ForegroundColorSpan
 * while the message text stays as written.
 */
package com.renvania.framework.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.renvania.framework.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

    /**
     * JUnit creates a new test instance for each test method, so this list starts empty every
     * time.
     */
    private final List<String> answers = new ArrayList<>();

    private ConfirmDialog show(Activity activity) {
        // The first test shows the second string landing in tv_content and the fifth on
        // btn_confirm.
        ConfirmDialog dialog = new ConfirmDialog(activity, "删除", "确定删除动态吗", "取消", "删除");
        dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                answers.add("confirm");
            }

            @Override
            public void onCancel() {
                answers.add("cancel");
            }

            @Override
            public void onDismiss() {
                answers.add("dismiss");
            }
        });
        dialog.show();
        return dialog;
    }

    @Test
    public void confirmAndCancelAnswerTheListenerAndCloseTheDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ConfirmDialog dialog = show(activity);
        assertTrue(dialog.isShowing());
        assertEquals("确定删除动态吗", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("删除", ((TextView) dialog.findViewById(R.id.btn_confirm)).getText().toString());
        // Confirming calls onConfirm, then onDismiss, and closes the dialog.
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertFalse(dialog.isShowing());

        // A fresh dialog, reporting into the same answers list.
        dialog = show(activity);
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());

        // Each button's own callback comes before the dismiss callback that follows it.
        assertEquals("[confirm, dismiss, cancel, dismiss]", answers.toString());
    }

    @Test
    public void aHighlightedNameKeepsTheMessageAsWritten() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String message = "删除后，该视频下线并将无法恢复\n确认删除吗？";
        ConfirmDialog dialog = new ConfirmDialog(activity, message);
        // The phrase starts after the four characters "删除后，", which is why the span start checked
        // below is 4.
        dialog.setHighlightText(R.color.renvania_framework_primary_color, "该视频下线并将无法恢复");
        dialog.show();

        CharSequence shown = ((TextView) dialog.findViewById(R.id.tv_content)).getText();
        // The highlight only adds a span and leaves the characters unchanged.
        assertEquals(message, shown.toString());
        ForegroundColorSpan[] spans = ((Spanned) shown).getSpans(0, shown.length(), ForegroundColorSpan.class);
        // The phrase appears once in the message, so exactly one span is expected.
        assertEquals(1, spans.length);
        assertEquals(4, ((Spanned) shown).getSpanStart(spans[0]));
    }
}
