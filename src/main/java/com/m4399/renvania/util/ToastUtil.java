/*
 * Shows short toasts through the context given at construction and keeps only the latest one, so
 * each new message cancels whichever toast is still showing.
 */
package com.m4399.renvania.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private Context mContext;
    private Toast toast;
    public ToastUtil(Context context) {
        this.mContext = context;

    }

    public void show(String msg) {
        // Cancelling the previous toast first stops messages from queuing behind one another.
        if(toast!=null){
            toast.cancel();
        }
        if(mContext!=null){
            toast=Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public void show(String msg,int gravity) {
        show(msg,gravity,0,0);
    }

    public void show(String msg,int gravity,int x,int y) {
        if(toast!=null){
            toast.cancel();
        }
        if(mContext!=null){
            toast=Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
            toast.setGravity(gravity,x,y);
            toast.show();
        }
    }
}
