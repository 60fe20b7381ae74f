/*
 * Wraps one Intent in a holder whose reference is set only by the constructor.
 */
package app.config.holder;

import android.content.Intent;

public class IntentHolder {
    public IntentHolder(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }

    private Intent intent;

}
