/*
 * Keeps a horizontal row of at most three picture slots, each a PictureItemView that holds either
 * a Uri or nothing. An empty slot works as the add button: tapping it asks SelectCallback to add a
 * picture, and addPicture fills the first empty slot. Filled slots report taps through
 * onPictureClick and can be deleted, after which the row keeps one empty slot when it can. Item
 * events go to the shared itemListener, which forwards add and picture taps but handles deletion
 * itself. getAllPicture reads the Uris back in row order.
 */
package com.renvania.media.live.player.widget;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.renvania.framework.util.DensityUtil;
import com.renvania.media.live.res.R2;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择并上传图片
 */

public class PictureUploadSelectView extends LinearLayout {

    private SelectCallback selectCallback;

    private ItemListener itemListener;

    private LinearLayout.LayoutParams itemParams;

    public PictureUploadSelectView(Context context) {
        this(context, null);
    }

    public PictureUploadSelectView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        itemParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Every slot shares these params: wrap-content size with an 8 dp left gap, converted to
        // pixels for this context.
        itemParams.setMargins(DensityUtil.dpToPx(context, 8), 0, 0, 0);
        itemListener = new ItemListener() {
            @Override
            public void onAddClick() {
                if (selectCallback != null) {
                    selectCallback.onAddClick();
                }
            }

            @Override
            public void onPictureClick(Uri uri) {
                if (selectCallback != null) {
                    selectCallback.onPictureClick(uri);
                }
            }

            @Override
            public void onDeleteClick(PictureItemView view) {
                // Clearing the listener first stops the removed slot from forwarding any further
                // clicks to this row.
                view.listener = null;
                removeView(view);
                boolean hasEmpty = false;
                // Scans the remaining slots for one without a Uri; the cast relies on every child
                // being a PictureItemView.
                for (int i = 0; i < getChildCount(); i++) {
                    PictureItemView childAt = (PictureItemView) getChildAt(i);
                    if (childAt.uri == null) {
                        hasEmpty = true;
                        break;
                    }
                }
                //如果无空白item则添加一个
                if (!hasEmpty) {
                    // Example: deleting b from [a, b, c] leaves [a, c] with no empty slot, so one
                    // is appended, giving [a, c, empty]; deleting b from [a, b, empty] leaves [a,
                    // empty] and adds nothing.
                    addEmptyItem();
                }
            }
        };
        // The row starts with one empty slot, which serves as the add button.
        addEmptyItem();

    }

    private void addEmptyItem() {
        PictureItemView view = new PictureItemView(getContext());
        view.setLayoutParams(itemParams);
        view.listener = itemListener;
        addView(view);
    }

    public void addPicture(Uri uri) {
        //如果数量少于最大数目则 先添加一个空白的item
        if (getChildCount() < 3) {
            addEmptyItem();
        }
        // Fills the first empty slot in row order and stops; if no slot is empty, as in [a, b, c],
        // the Uri is not stored anywhere.
        for (int i = 0; i < getChildCount(); i++) {
            PictureItemView childAt = (PictureItemView) getChildAt(i);
            if (childAt.uri == null) {
                childAt.setPicture(uri);
                return;
            }
        }
    }

    public PictureUploadSelectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Empty slots are skipped, so the list holds 0 to 3 Uris in row order.
     */
    public List<Uri> getAllPicture() {
        List<Uri> uris = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            PictureItemView childAt = (PictureItemView) getChildAt(i);
            if (childAt.uri != null) {
                uris.add(childAt.uri);
            }
        }
        return uris;
    }

    public void setCallback(SelectCallback callback) {
        this.selectCallback = callback;
    }


    private class PictureItemView extends FrameLayout {

        ItemListener listener;

        Uri uri;

        ImageView imageView;

        View deleteView;

        public PictureItemView(@NonNull Context context) {
            super(context);

            LayoutInflater.from(context).inflate(R2.Layouts.m4399_ypsdk_view_picture_item, this);
            imageView = (ImageView) findViewById(R2.id.iv_picture);
            deleteView = findViewById(R2.id.iv_delete);

            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // An empty slot stands for the add action, while a filled one reports its
                        // own Uri.
                        if (uri == null) {
                            listener.onAddClick();
                        } else {
                            listener.onPictureClick(uri);
                        }
                    }
                }
            });

            deleteView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeleteClick(PictureItemView.this);
                    }
                }
            });
        }

        public void setPicture(Uri uri) {
            this.uri = uri;
            // Glide loads the Uri as a bitmap into this slot without writing it to the disk cache.
            Glide.with(this)
                    .asBitmap()
                    .load(uri)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(imageView);
            // The delete control is made visible once the slot holds a picture.
            deleteView.setVisibility(VISIBLE);
        }
    }

    private interface ItemListener {
        void onAddClick();

        void onPictureClick(Uri uri);

        void onDeleteClick(PictureItemView view);
    }


    public interface SelectCallback {
        void onAddClick();

        void onPictureClick(Uri uri);
    }

}
