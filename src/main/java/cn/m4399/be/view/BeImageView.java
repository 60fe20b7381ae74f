/*
 * An AppCompatImageView whose three constructors pass straight to the superclass; performClick is
 * overridden only to call super, giving subclasses one place to hook clicks.
 */
package cn.m4399.be.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class BeImageView extends AppCompatImageView {

    public BeImageView(Context context) {
        super(context);
    }

    public BeImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BeImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
