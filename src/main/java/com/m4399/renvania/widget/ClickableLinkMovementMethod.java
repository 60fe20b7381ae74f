/*
 * Routes touches on a TextView that uses this movement method. When the base link handling does
 * not handle an up event, the click goes to the parent ViewGroup, so tapping plain text acts like
 * tapping the surrounding row. One shared instance is created on first request.
 */
package com.m4399.renvania.widget;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

public class ClickableLinkMovementMethod extends LinkMovementMethod {

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {

        boolean hasLinks = super.onTouchEvent(widget, buffer, event);
        // 如果点击不到超链接并且触发的是一个up事件，则手动实现点击，传递到上一层。
        if (!hasLinks && event.getAction() == MotionEvent.ACTION_UP) {

            ViewParent parent = widget.getParent();

            if (parent instanceof ViewGroup) {

                boolean parentGroup = ((ViewGroup) parent).performClick();
                // Returns whatever the parent's performClick returns in place of the base result.
                return parentGroup;
            }
        }
        return hasLinks;
    }

    private static ClickableLinkMovementMethod instance;

    public static ClickableLinkMovementMethod getInstance() {

        if (instance == null) {

            instance = new ClickableLinkMovementMethod();
        }

        return instance;
    }
}
