/*
 * Lists PrivilegeInfo rows, each with a title, a hint that a checkbox or a tap on the title shows
 * or hides, and an on/off switch. The hint choice is stored back into the item, so a rebound row
 * keeps it. Stealth-rank rows that are owned and switched on also show a link to the rank settings
 * screen. A tap on the switch only reports the item to the listener; the row changes only after
 * the item is updated and rebound.
 */
package com.m4399.renvania.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.controllers.privilege.StealthRankSettingActivity;
import com.m4399.renvania.entity.PrivilegeInfo;

import java.util.List;

/**
 * 特权适配器
 */

public class PrivilegeAdapter extends SimpleRecyclerAdapter<PrivilegeInfo> {

    private OnPrivilegeSwitchListener switchListener;

    public List<PrivilegeInfo> getData() {
        // Exposes the base adapter's own item list, not a copy.
        return items;
    }

    public void setSwitchListener(OnPrivilegeSwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.m4399_layout_privilege_list_item;
    }

    @Override
    protected void convert(final RecyclerViewHolder holder, final PrivilegeInfo item, int position) {
        holder.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_hint, item.getHint());
        final CheckBox box = (CheckBox) holder.getView(R.id.iv_hint_arrow);
        // The listener is set before setChecked below, so the initial state also sets hint
        // visibility, and a recycled holder stops writing into its previous item.
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                holder.setVisible(R.id.tv_hint, isChecked);
                item.setShowHint(isChecked);
            }
        });
        holder.setOnClickListener(R.id.tv_title, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggling the checkbox sends the title tap through the same listener, so the hint
                // and the item flag stay in step.
                box.setChecked(!box.isChecked());
            }
        });
        // Restores the stored hint choice for this item and, through the listener, its visibility.
        box.setChecked(item.isShowHint());

        // 隐身排行开启后显示排行榜设置入口
        if (item.isStealthRank() && item.hasPrivilege() && item.isOpen()) {
            holder.setVisible(R.id.tv_rank_setting, true)
                    .setOnClickListener(R.id.tv_rank_setting, new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            StealthRankSettingActivity.enterActivity(v.getContext());
                        }
                    });
        } else {
            holder.setVisible(R.id.tv_rank_setting, false);
        }

        // A switch for a privilege the user does not have is shown disabled.
        holder.setEnabled(R.id.iv_privilege_switch, item.hasPrivilege());
        // The selected state shows on or off from isOpen. This adapter never changes isOpen
        // itself.
        holder.setSelected(R.id.iv_privilege_switch, item.isOpen());
        holder.setOnClickListener(R.id.iv_privilege_switch, new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // No listener set means taps on the switch do nothing.
                if (null != switchListener) {
                    switchListener.onPrivilegeSwitch(item);
                }
            }
        });
    }

    public interface OnPrivilegeSwitchListener {
        void onPrivilegeSwitch(PrivilegeInfo privilegeInfo);
    }
}
