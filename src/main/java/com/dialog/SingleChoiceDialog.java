/*
 * Lists string choices as radio buttons inside a card and reports the tapped index. The layout is
 * inflated in the constructor but attached only on the first showChoices call, which rebuilds the
 * rows each time and does not show the dialog itself. A tap dismisses first and then calls the
 * listener with the row's index, read back from the button's tag.
 */
package com.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class SingleChoiceDialog extends CardDialog{
    public SingleChoiceDialog(Context context) {
        super(context, R.style.Theme_Dialog);
        initContentView();
    }

    private View contentView;
    private void initContentView() {
        contentView = LayoutInflater.from(this.getContext()).inflate(R.layout.dialog_view_dialog_single_checkbox_with_button, null);
        // Unlike the CardDialog default, both a touch outside and the back key cancel.
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
    }

    /**
     * listener must be non-null, since taps call it without a check; a selectIndex outside the
     * range checks nothing, and a disableIndex of -1 disables nothing.
     */
    public void showChoices(String[] choices, int selectIndex, int disableIndex, final OnChoiceSelectedListener listener) {
        RadioGroup group = (RadioGroup) contentView.findViewById(R.id.radio_group);
        // Clears the rows and separators from any earlier call.
        group.removeAllViews();
        for (int i = 0; i < choices.length; i++) {
            final RadioButton radioButton = (RadioButton) LayoutInflater.from(this.getContext()).inflate(R.layout.dialog_view_dialog_single_checkbox_cell, null);
            radioButton.setText(choices[i]);
            radioButton.setTag(i);
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    listener.onChoiceSelected((Integer)(radioButton.getTag()));
                }
            });
            group.addView(radioButton, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if(i == selectIndex) {
                radioButton.setChecked(true);
            }
            if(disableIndex != -1 && i == disableIndex) {
                radioButton.setEnabled(false);
            }
            // A 1-pixel separator follows every row except the last.
            if(i != choices.length - 1) {
                View splitView = new View(this.getContext());
                splitView.setBackgroundResource(R.color.hui_959595);
                group.addView(splitView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
        }
        // Goes through CardDialog's override, so the content is added inside the card, once.
        if (contentView.getParent() == null) {
            super.setContentView(contentView);
        }
    }

    public interface OnChoiceSelectedListener {
        public void onChoiceSelected(int index);
    }
}
