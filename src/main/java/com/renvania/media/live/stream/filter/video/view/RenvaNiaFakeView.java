/*
 * Overlay frame built from a JSON array of text items. Each item becomes a DraggableText child.
 * populate reads each item's text, colour string, relative x and y, and pixel width. It scales x
 * and y by the frame size that setSize stored just before.
 */
package com.renvania.media.live.stream.filter.video.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvania.media.live.widget.DraggableText;

public class RenvaNiaFakeView extends FakeView {
    private String json;
    public RenvaNiaFakeView(Context context,String json) {
        super(context);
        this.json = json;
    }

    @Override
    public void populate() {
        // If the JSON fails to parse, or an item lacks one of the keys, the exception is printed.
        // Items added before the failing one stay in the frame.
        try {
            for(JsonElement i : new JsonParser().parse(json).getAsJsonArray()) {
                JsonObject object = i.getAsJsonObject();
                String text = object.get("text").getAsString();
                String textColor = object.get("textColor").getAsString();
                float x = object.get("x").getAsFloat();
                float y = object.get("y").getAsFloat();
                // Unlike x and y, this width is in pixels. It shadows the frame's width field,
                // which is why this.width is used below.
                int width = object.get("width").getAsInt();
                // x and y are relative to the view size
                x*=this.width;
                // For example, y = 0.25 on a 1280 px high frame places the item at 320 px.
                y*=this.height;
                FrameLayout background = new DraggableText(getContext(), text, textColor);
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
