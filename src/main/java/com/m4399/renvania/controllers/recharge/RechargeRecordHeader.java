/*
 * Holds the header row of a recharge record list. It writes the account label, a note and a phone
 * number into the inflated layout, and tapping the number opens the dialer with it filled in.
 */
package com.m4399.renvania.controllers.recharge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;

public class RechargeRecordHeader extends RecyclerViewHolder implements View.OnClickListener {

    private Context mContext;

    public RechargeRecordHeader(Context context, View itemView) {
        super(context, itemView);

        mContext = context;
    }

    public void setAccount(String account) {
        setText(R.id.account, "当前帐号：" + account);
    }

    public void setNote(String note) {
        setText(R.id.note, note);
    }

    public void setPhone(String phone) {
        setText(R.id.phone, phone);
        setOnClickListener(R.id.phone, this);
    }

    @Override
    public void onClick(View view) {
        // The number is read from the tapped view's own text, so whatever setPhone last wrote is
        // dialled. ACTION_DIAL only prefills the dialer and does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ((TextView)view).getText().toString()));
        mContext.startActivity(intent);
    }

    public static RechargeRecordHeader create(Context context, ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(context).inflate(
                R.layout.m4399_view_recharge_record_header, parent, false);
        return new RechargeRecordHeader(context, view);
    }

}
