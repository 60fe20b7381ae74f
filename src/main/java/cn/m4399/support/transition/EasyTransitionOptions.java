/*
 * Records where a set of views sits on screen and how big each one is, so the data can be carried
 * to another screen for a transition. The factory only stores the activity and the views.
 * collectViewAttrs must run afterwards, or getViewAttrs returns null. Sizes are read as they are
 * at call time, so views that are not yet laid out give zero width and height. Each captured entry
 * is a Parcelable ViewAttrs holding the view id, screen x and y, width and height.
 */
package cn.m4399.support.transition;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.util.ArrayList;

public class EasyTransitionOptions {

    private ArrayList<ViewAttrs> viewAttrs;
    private Activity activity;
    private View[] views;

    public EasyTransitionOptions(Activity activity, View[] views) {
        this.activity = activity;
        this.views = views;
    }

    public ArrayList<ViewAttrs> getViewAttrs() {
        return viewAttrs;
    }

    public Activity getActivity() {
        return activity;
    }


    /**
     * Each call replaces the list with a fresh snapshot; with null views it returns early and
     * leaves any earlier list in place.
     */
    public void collectViewAttrs(){
        if (views == null)
            return;
        viewAttrs = new ArrayList<>();
        for (View view : views) {
            int[] tmpPosition = new int[2];
            // getLocationOnScreen fills index 0 with x and index 1 with y in screen pixels; e.g. a
            // view at (120, 300) that is 200 by 80 becomes ViewAttrs(id, 120, 300, 200, 80).
            view.getLocationOnScreen(tmpPosition);
            viewAttrs.add(new ViewAttrs(view.getId(), tmpPosition[0], tmpPosition[1], view.getWidth(), view.getHeight()));
        }
    }

    /**
     * With no views passed, varargs gives an empty, non-null array, so collectViewAttrs yields an
     * empty list rather than leaving null.
     */
    public static EasyTransitionOptions makeTransitionOptions(Activity activity, View... views) {
        return new EasyTransitionOptions(activity, views);
    }

    public static class ViewAttrs implements Parcelable {
        public int viewId;
        public float x;
        public float y;
        public float width;
        public float height;

        public ViewAttrs(int viewId, float x, float y, float width, float height) {
            this.viewId = viewId;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The field order here must match the Parcel constructor: one int followed by four
            // floats.
            dest.writeInt(this.viewId);
            dest.writeFloat(this.x);
            dest.writeFloat(this.y);
            dest.writeFloat(this.width);
            dest.writeFloat(this.height);
        }

        protected ViewAttrs(Parcel in) {
            this.viewId = in.readInt();
            this.x = in.readFloat();
            this.y = in.readFloat();
            this.width = in.readFloat();
            this.height = in.readFloat();
        }

        /**
         * CREATOR lets Parcel and Intent extras rebuild ViewAttrs through the Parcel constructor.
         */
        public static final Parcelable.Creator<ViewAttrs> CREATOR = new Parcelable.Creator<ViewAttrs>() {
            @Override
            public ViewAttrs createFromParcel(Parcel source) {
                return new ViewAttrs(source);
            }

            @Override
            public ViewAttrs[] newArray(int size) {
                return new ViewAttrs[size];
            }
        };
    }
}
