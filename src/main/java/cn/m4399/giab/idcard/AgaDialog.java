package cn.m4399.giab.idcard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.m4399.giab.R;
import cn.m4399.giab.support.ResourceHelper;

import org.json.JSONObject;

/**
 * Tells the user why the pay server turned the order down for their age; a user without a
 * registered identity is offered the identity form.
 */
public class AgaDialog {
    private final AlertDialog dialog;

    public AgaDialog(final Activity activity, JSONObject data) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(data.optString("msg", ResourceHelper.getString(R.string.status_failed_details_trigger_aga)))
                .setCancelable(false)
                .setNegativeButton(R.string.giab_action_cancel, null);
        if ("idcard_none".equals(data.optString("stat"))) {
            builder.setPositiveButton(R.string.aga_action_submit_idcard, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    new IdCardDialog(activity).show();
                }
            });
        }
        dialog = builder.create();
    }

    public void show() {
        dialog.show();
    }
}
