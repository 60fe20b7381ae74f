package framework.common;

import android.content.Intent;

/**
 * Immutable carrier for the three onActivityResult arguments; data keeps the same Intent
 * reference, not a copy.
 */
public final class ActivityResult {

    /**
     * onActivityResult.
     */
    public static final String ON_ACTIVITY_RESULT = "onActivityResult";
    /**
     * request code.
     */
    public final int requestCode;
    /**
     * result code.
     */
    public final int resultCode;
    /**
     * data.
     */
    public final Intent data;

    /**
     * @param requestCode request code
     * @param resultCode  result code
     * @param data        data
     */
    public ActivityResult(final int requestCode, final int resultCode, final Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

}
