package sdk.giab.common.pay;

/**
 * How the recharge screen looks: its theme (0 the default one) and whether it slides out when it
 * closes.
 */
public final class PayState {
    private final int theme;
    private final boolean slideOut;

    public PayState(int theme, boolean slideOut) {
        this.theme = theme;
        this.slideOut = slideOut;
    }

    public int getTheme() {
        return theme;
    }

    public boolean isSlideOut() {
        return slideOut;
    }
}
