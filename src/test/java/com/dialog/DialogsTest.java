/*
 * Robolectric tests of the dialog classes in com.dialog, and of
 * com.m4399.dialog.DialogWithButtons: showing, button results, input and option callbacks,
 * dismissal while the activity finishes, and priority queueing. The tests read fields such as
 * msgView, rightButton and result directly. waitUntilShowing idles the main looper between sleeps
 * so that work posted to it can show a queued dialog.
 */
package com.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.m4399.dialog.DialogResult;
import com.m4399.dialog.Priority;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private Activity activity;

    @Before
    public void setUp() {
        // A fresh activity for each test, so dialogs from one test do not stay open into the next.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void confirmDialogShowsAndItsButtonsAnswer() {
        ButtonDialog dialog = new ButtonDialog(activity);
        // Left answers Cancel and right answers OK; setTitleAndMessage below also shows the
        // dialog.
        dialog.setTwoButtonCallback(new ButtonDialog.TwoButtonCallback() {
            public DialogResult getLeftResult() { return DialogResult.Cancel; }
            public DialogResult getRightResult() { return DialogResult.OK; }
        });
        dialog.setTitleAndMessage("Title", "Message");
        assertTrue(dialog.isShowing());
        assertEquals("Message", dialog.msgView.getText().toString());
        assertEquals(activity.getString(R.string.confirm), dialog.rightButton.getText().toString());

        // Clicking right stores OK as the result and dismisses the dialog.
        dialog.rightButton.performClick();
        assertEquals(DialogResult.OK, dialog.result);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void inputAndOptionDialogsHandTheirChoiceOn() {
        InputDialog input = new InputDialog(activity);
        final AtomicReference<String> typed = new AtomicReference<>();
        input.setInputListener(new InputDialog.SimpleInputListener() {
            public void onConfirm(String text) { typed.set(text); }
        });
        input.showInput("Name", "old", "hint");
        // Confirming without edits hands on the initial text "old".
        input.rightButton.performClick();
        assertEquals("old", typed.get());
        assertFalse(input.isShowing());

        OptionDialog options = new OptionDialog(activity);
        final int[] clicked = {0};
        options.setOnOptionClickListener(id -> clicked[0] = id);
        ArrayList<OptionDialog.ImageOptionItem> items = new ArrayList<>();
        // The second integer is what the listener receives: a click on the Report row reports 9.
        items.add(new OptionDialog.ImageOption(1, 7, 0, "Share"));
        items.add(new OptionDialog.ImageOption(2, 9, 0, "Report"));
        options.showOptions("More", items);
        assertTrue(options.isShowing());
        LinearLayout list = (LinearLayout) options.findViewById(R.id.ll_options);
        // two rows of different groups: a divider between them
        assertEquals(3, list.getChildCount());
        list.getChildAt(2).performClick();
        assertEquals(9, clicked[0]);
    }

    @Test
    public void aDialogDismissedWhileItsActivityFinishesCloses() {
        ButtonDialog dialog = new ButtonDialog(activity);
        dialog.setTitleAndMessage("Title", "Message");
        com.m4399.dialog.DialogWithButtons twin = new com.m4399.dialog.DialogWithButtons(activity);
        twin.show("Title", "Message");
        // Finishing the activity before dismissing checks that both dialogs still close without
        // failing.
        activity.finish();
        dialog.dismiss();
        twin.dismiss();
        assertFalse(dialog.isShowing());
        assertFalse(twin.isShowing());
    }

    @Test
    public void aQueuedDialogShowsOnTheMainThreadAndFreesTheQueueWhenDismissed() throws Exception {
        // Both dialogs have Low priority, so the second waits in the queue until the first is
        // dismissed.
        ButtonDialog first = new ButtonDialog(activity) {
            @Override
            public Priority getPriority() { return Priority.Low; }
        };
        ButtonDialog second = new ButtonDialog(activity) {
            @Override
            public Priority getPriority() { return Priority.Low; }
        };
        first.show();
        second.show();
        waitUntilShowing(first);
        assertFalse(second.isShowing());

        first.dismiss();
        waitUntilShowing(second);
        // Dismissing the second as well leaves the queue empty for later tests.
        second.dismiss();
    }

    public static void waitUntilShowing(android.app.Dialog dialog) throws InterruptedException {
        // Up to 200 rounds of 10 ms, about two seconds, before the final assertion fails.
        for (int i = 0; i < 200 && !dialog.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(dialog.isShowing());
    }
}
