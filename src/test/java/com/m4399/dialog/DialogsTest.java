/*
 * Robolectric tests of the dialog classes on a fully set-up Activity: button and edit-text dialogs
 * with their listeners and results, the blocking showDialog and showForResult calls on a finishing
 * activity, the line-spacing text container's effect on its parent's padding, and queued display
 * of a High priority dialog. Tests reach the dialogs' view fields directly and click them with
 * performClick.
 */
package com.m4399.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.FrameLayout;

import com.m4399.dialog.text.CustomLineSpaceContainer;
import com.m4399.dialog.text.CustomLineSpaceTextView;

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
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void tipsDialogShowsOneButtonThatAnswersItsListener() {
        DialogWithButtons dialog = new DialogWithButtons(activity);
        // An array so the lambda can change the count.
        final int[] clicks = {0};
        dialog.setOnDialogOneButtonClickListener(() -> {
            clicks[0]++;
            return DialogResult.OK;
        });
        // Only a title and one button label are given, the message being empty.
        dialog.show("Only a tip", "", "OK");
        assertTrue(dialog.isShowing());
        // a lone title goes to the content view
        assertEquals(View.VISIBLE, dialog.mDialogContent.getVisibility());
        assertEquals(View.GONE, dialog.mDialogTitle.getVisibility());
        assertEquals(View.GONE, dialog.mLayoutTwoButton.getVisibility());

        // One click calls the listener once, stores its OK as the result and dismisses the dialog.
        dialog.mBtnOne.performClick();
        assertEquals(1, clicks[0]);
        assertEquals(DialogResult.OK, dialog.mDialogResult);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void editTextDialogHandsTheTextToTheRightButtonAndCloseLeavesNoResult() {
        DialogWithEditText dialog = new DialogWithEditText(activity);
        final String[] text = {null};
        dialog.setClickListener(new DialogWithEditText.DialogOneEditTextClickListenerImpl() {
            public void onRightBtnClick(String t) { text[0] = t; }
        });
        // A limit of 3 cuts "abcdef" to "abc" before the right button hands it over.
        dialog.setEditTextMaxLength(3);
        dialog.showContent("Rename", "abcdef", "hint");
        dialog.mRightButton.performClick();
        assertEquals("abc", text[0]);
        assertFalse(dialog.isShowing());

        DialogWithButtons confirm = new DialogWithButtons(activity);
        confirm.show("Title", "Message");
        // Closing the dialog dismisses it without setting any result.
        confirm.mBtnClose.performClick();
        assertFalse(confirm.isShowing());
        assertNull(confirm.mDialogResult);
    }

    @Test
    public void showDialogReturnsAtOnceWhenItsActivityIsFinishing() throws Exception {
        // The activity is finished before either dialog is asked for.
        activity.finish();
        // Both start as OK, so null afterwards shows each call returned without a result.
        final DialogResult[] results = {DialogResult.OK, DialogResult.OK};
        // showDialog and showForResult wait for an answer, so they run on their own thread with
        // its own Looper.
        Thread waiter = new Thread(() -> {
            Looper.prepare();
            results[0] = new DialogWithButtons(activity).showDialog("Title", "Message");
            results[1] = new com.dialog.ButtonDialog(activity).showForResult("Title", "Message", "OK");
        });
        // A daemon thread, so a call that never returns does not hold the JVM open.
        waiter.setDaemon(true);
        waiter.start();
        waiter.join(10000);
        // Still alive after 10 seconds would mean a call stayed blocked.
        assertFalse(waiter.isAlive());
        assertNull(results[0]);
        assertNull(results[1]);
    }

    @Test
    public void anImageInTheTextKeepsTheParentsRightPaddingAndTrimsItsBottom() {
        FrameLayout parent = new FrameLayout(activity);
        // Right padding 8 and bottom padding 12 before the container is measured.
        parent.setPadding(4, 4, 8, 12);
        CustomLineSpaceContainer container = new CustomLineSpaceContainer(activity, null);
        CustomLineSpaceTextView text = new CustomLineSpaceTextView(activity);
        SpannableString content = new SpannableString("a b");
        content.setSpan(new ImageSpan(new ColorDrawable()), 1, 2, 0);
        text.setText(content);
        container.addView(text);
        parent.addView(container);
        // Measuring the container with an image span in its text clears the parent's bottom
        // padding and leaves the right one at 8.
        container.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertEquals(8, parent.getPaddingRight());
        assertEquals(0, parent.getPaddingBottom());
    }

    @Test
    public void aHighPriorityDialogGoesThroughTheSharedQueue() throws Exception {
        // High priority sends the dialog through the shared queue.
        DialogWithButtons dialog = new DialogWithButtons(activity) {
            @Override
            public Priority getPriority() { return Priority.High; }
        };
        dialog.show("Title", "Message");
        // show does not display it at once; the queue shows it later, which the helper waits for.
        assertFalse(dialog.isShowing());
        com.dialog.DialogsTest.waitUntilShowing(dialog);
        dialog.dismiss();
    }
}
