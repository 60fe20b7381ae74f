package cn.m4399.giab.control.ui;

/**
 * A page whose body (m4399_gdui_fragment_body) the screen scrolls up while the keyboard shows.
 */
public interface ScrollableFragment {
}
