/*
 * Shows chat emoji faces in a RecyclerView. Each bound row uses a face image already saved on disk
 * by the shared face manager when there is one. Otherwise it loads the face's remote picture and
 * asks the manager to download the face, so later binds can use the local file.
 */
package com.m4399.renvania.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.m4399.renvania.R;
import com.renvania.framework.util.ImageUtil;
import com.renvania.media.im.entity.Face;
import com.renvania.media.im.manager.ChatFaceManager;

import java.io.File;
import java.util.List;

public class ChatEmojiAdapter extends RecyclerView.Adapter<ChatEmojiAdapter.EmojiViewHolder> {

    private Context context;
    private List<Face> faces;

    public ChatEmojiAdapter(Context context, List<Face> faces) {
        this.context = context;
        this.faces = faces;
    }

    @Override
    public void onBindViewHolder(EmojiViewHolder holder, int position) {
        Face face = faces.get(position);
        // The local file is looked up on every bind. While it is missing, each bind of this face
        // calls downloadFace again, because the adapter keeps no record of requests it has made.
        File file = ChatFaceManager.getInstance().getFaceFile(face.getId());
        if (file != null && file.exists()) {
            ImageUtil.load(context, "file://" + file.getPath(), holder.icon);
        } else {
            ImageUtil.load(context, face.getPic(), holder.icon);
            ChatFaceManager.getInstance().downloadFace(face);
        }
    }

    public Face getItem(int position) {
        // Returns null only when no list was passed in. An out-of-range position still throws from
        // List.get.
        return faces == null ? null : faces.get(position);
    }

    @Override
    public int getItemCount() {
        return faces == null ? 0 : faces.size();
    }

    @Override
    public EmojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed for layout params and attach is false, because the RecyclerView
        // attaches the row itself.
        return new EmojiViewHolder(LayoutInflater.from(context).inflate(R.layout.m4399_view_chat_emoji_item, parent, false));
    }

    public static class EmojiViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;

        public EmojiViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_emoji);
        }

    }

}
