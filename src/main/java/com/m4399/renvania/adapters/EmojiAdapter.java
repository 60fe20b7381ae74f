/*
 * Supplies emoji cells to a list or grid by inflating one item layout per cell and showing the
 * bitmap EmojiParser loads for each emoji's name. getView reuses recycled cells through a holder
 * kept in the view tag. It then handles three cases: the delete-button entry, an entry with no
 * description that is shown blank, and a normal emoji.
 */
package com.m4399.renvania.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.m4399.renvania.R;
import com.m4399.renvania.entity.Emoji;
import com.m4399.renvania.util.EmojiParser;

import java.util.List;

public class EmojiAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Emoji> emojis;


    public EmojiAdapter(Context context, List<Emoji> emojis) {
        inflater = LayoutInflater.from(context);
        this.emojis = emojis;
    }


    @Override
    public int getCount() {
        return emojis.size();
    }

    @Override
    public Object getItem(int position) {
        return emojis.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Emoji emoji = emojis.get(position);
        EmojiViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so no parent is used when applying the root's layout
            // parameters.
            convertView = inflater.inflate(R.layout.m4399_view_emoji_item, null);
            holder = new EmojiViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_emoji);
            convertView.setTag(holder);
        } else {
            // A recycled cell already has its holder in the tag, so the findViewById lookup is
            // skipped.
            holder = (EmojiViewHolder) convertView.getTag();
        }

        //是否是删除按钮
        if ("m4399_png_video_player_emoji_del_btn.png".equals(emoji.getEmojiName())) {
            Bitmap bitmap = EmojiParser.loadBitmap(emoji.getEmojiName());
            holder.icon.setImageBitmap(bitmap);
        } else if (TextUtils.isEmpty(emoji.getDescription())) {
            // The image is cleared because a recycled icon may still show an earlier emoji.
            holder.icon.setImageDrawable(null);
        } else {
            // Only normal emojis get their Emoji object stored as the icon's tag.
            holder.icon.setTag(emoji);
            Bitmap bitmap = EmojiParser.loadBitmap(emoji.getEmojiName());
            holder.icon.setImageBitmap(bitmap);
        }
        return convertView;
    }


    private class EmojiViewHolder {
        ImageView icon;
    }

}
