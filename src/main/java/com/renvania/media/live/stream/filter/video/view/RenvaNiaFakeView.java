package com.renvania.media.live.stream.filter.video.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.gson.k;
import com.google.gson.m;
import com.google.gson.n;
import com.renvania.media.live.widget.DraggableText;

public class RenvaNiaFakeView extends FakeView {
    private String json;
    public RenvaNiaFakeView(Context context,String json) {
        super(context);
        this.json = json;
    }

    @Override
    public void populate() {
        try {
            // Each entry must carry text, textColor, x, y and width. Any exception, such as a
            // missing key, ends the loop but keeps the entries already added.
            for(k i : new n().a(json).k()) {
                m object = i.m();
                String text = object.b("text").r();
                String textColor = object.b("textColor").r();
                float x = object.b("x").i();
                float y = object.b("y").i();
                // Unlike x and y, width is used as is, as the layout width in pixels.
                int width = object.b("width").j();
                // x and y are relative to the view size
                x*=this.width;
                y*=this.height;
                FrameLayout background = new DraggableText(getContext(), text, textColor);
                // Position comes from setX and setY, not from layout params, so the frame's
                // gravity does not move it.
                background.setX(x);
                background.setY(y);
                background.setLayoutParams(new FrameLayout.LayoutParams(width, -2));
                addView(background);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
