/*
 * Plain RecyclerView adapter over a fixed list of ChatStyleInfo entries, showing them in one of
 * two layouts chosen by the style value given at construction. The same style value also goes to
 * every holder's bindStyle, so the layout and the binding always agree.
 */
package com.renvania.media.live.adapter2;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvania.media.im.entity.ChatStyleInfo;
import com.renvania.media.live.res.R;
import com.renvania.media.live.adapter.holder2.ChatStyleHolder;

import java.util.List;

/**
 * 聊天弹幕样式表格适配器
 */
public class ChatStyleAdapter extends RecyclerView.Adapter<ChatStyleHolder> {

    private List<ChatStyleInfo> chatStyles;
    private int style;

    /**
     * The list is kept by reference, not copied. Style 1 selects the first layout and any other
     * value selects the second.
     */
    public ChatStyleAdapter(List<ChatStyleInfo> chatStyles, int style){
        this.chatStyles=chatStyles;
        this.style=style;
    }

    @Override
    public void onBindViewHolder(@NonNull ChatStyleHolder chatStyleHolder, final int position) {
        chatStyleHolder.bindStyle(chatStyles.get(position),style);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return chatStyles == null ? 0 : chatStyles.size();
    }

    @NonNull
    @Override
    public ChatStyleHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView;
        if(style==1){
            itemView=LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.m4399_ypsdk_view_chat_style_grid_qipao_item,viewGroup,false);
        }else {
            itemView=LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.m4399_ypsdk_view_chat_style_grid_danmaku_item,viewGroup,false);
        }
        return new ChatStyleHolder(viewGroup.getContext(),itemView);
    }
}
