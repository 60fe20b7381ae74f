package cn.m4399.giab.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain View with the three standard constructors, so it can be inflated from layouts; it adds
 * no drawing or behaviour of its own.
 */
public class StatusBar extends View {

  public StatusBar(Context context) {
    super(context);
  }

  public StatusBar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public StatusBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

}
