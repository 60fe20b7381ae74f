package cn.m4399.be.api;

public final class Options2 {
    /**
     * Both flags stay false until set.
     */
    private boolean debuggable;
    private boolean showStatusBar;

    public Options2 setDebuggable(boolean debuggable) {
        this.debuggable = debuggable;
        return this;
    }

    public Options2 setShowStatusBar(boolean showStatusBar) {
        this.showStatusBar = showStatusBar;
        return this;
    }

    @Override
    public String toString() {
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
