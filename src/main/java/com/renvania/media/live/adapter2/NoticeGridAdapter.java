/*
 * Feeds a grid of notice cells, each a coloured text with an optional icon loaded from a URL. The
 * number of cells follows the texts list. Icons are matched by index and may be fewer, and a
 * single count value is passed into every cell's text.
 */
package com.renvania.media.live.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.widget.ColourTextView;
import com.renvania.media.live.res.R2;

import java.util.List;

public class NoticeGridAdapter extends BaseAdapter {
    private Context context;
    /**
     * This is not the number of cells; it is the value handed as a string to setColourText for
     * every cell.
     */
    private int count;
    private List<String> texts;
    private List<String> icons;
    private LayoutInflater inflater;

    public NoticeGridAdapter(Context context, int count, List<String> texts, List<String> icons) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.count = count;
        this.texts = texts;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        // A null texts list means an empty grid.
        return texts==null?0:texts.size();
    }

    @Override
    public Object getItem(int position) {
        return texts==null?0:texts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String text = (String) getItem(position);
        NoticeViewHolder holder = null;
        // Views are reused through the tag: a new view gets a holder stored on it, and a recycled
        // view reads its holder back.
        if (convertView == null) {
            convertView = inflater.inflate(R2.Layouts.m4399_ypsdk_view_guardian_card_list_notice_grid_item, parent, false);
            holder = new NoticeViewHolder();
            holder.textView = (ColourTextView) convertView.findViewById(R2.id.ctv_notice);
            holder.iconView = (ImageView) convertView.findViewById(R2.id.iv_icon);
            convertView.setTag(holder);
        } else {
            holder = (NoticeViewHolder) convertView.getTag();
        }
        // The count goes in as a one-element string array, so count 5 becomes {"5"}, with the
        // framework primary colour.
        holder.textView.setColourText(text, R2.Colors.renvania_framework_primary_color, new String[]{String.valueOf(count)});
        // Cells past the end of icons, or all cells when icons is null, hide the icon; three texts
        // with two icons leave the third cell without one.
        if (icons!=null && icons.size()>position) {
            holder.iconView.setVisibility(View.VISIBLE);
            String iconUrl = icons.get(position);
            ImageUtil.load(context, iconUrl, holder.iconView, ImageUtil.DefaultImageType.ICON);
        } else {
            // Hidden explicitly because a recycled view may still show an earlier icon.
            holder.iconView.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class NoticeViewHolder {
        ColourTextView textView;
        ImageView iconView;
    }
}
