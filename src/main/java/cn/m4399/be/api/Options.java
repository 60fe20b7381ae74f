/*
 * Holds the SDK's two boolean settings. Chained setters each return this options object, and
 * getters read the settings back.
 */
package cn.m4399.be.api;

public final class Options {
    /**
     * Both flags stay false until set.
     */
    private boolean debuggable;
    private boolean showStatusBar;

    public Options setDebuggable(boolean debuggable) {
        this.debuggable = debuggable;
        return this;
    }

    public Options setShowStatusBar(boolean showStatusBar) {
        this.showStatusBar = showStatusBar;
        return this;
    }

    @Override
    public String toString() {
        // The text shows the flags under the names mDebuggable and mShowStatusBar, not under the
        // field names.
        return "Options{" +
                "mDebuggable=" + debuggable +
                ", mShowStatusBar=" + showStatusBar +
                '}';
    }

    public boolean isDebuggable() {
        return debuggable;
    }

    public boolean isShowStatusBar() {
        return showStatusBar;
    }
}
