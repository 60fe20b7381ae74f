/*
 * Renders each discovery category as a row with its picture, its name and four fixed game slots;
 * each slot shows a game's name, video count and icon. Tapping the category area logs a
 * MobclickAgent event and opens the game list for phone or PC games, depending on the category
 * type. Tapping a game icon logs an event carrying the game name and opens that game's page. The
 * list comes from setLabelSorts. Rows reuse cached views through a ViewHolder kept in the view
 * tag, so every binding step in getView must overwrite whatever a previous row left behind.
 */
package com.m4399.renvania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.discover.GameActivity;
import com.m4399.renvania.controllers.hotrecommend.GameListActivity;
import com.m4399.renvania.entity.DiscoverItem;
import com.m4399.renvania.entity.Game;
import com.m4399.renvania.util.ImageUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class DiscoverGameSortAdapter extends BaseAdapter {

    private String TAG = "DiscoverGameSortAdapter";
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Each entry must hold at least four games in getDiscoverGame, because getView reads indexes 0
     * to 3 unconditionally and get throws on a shorter list.
     */
    private List<DiscoverItem> mLabelSorts;

    public DiscoverGameSortAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list, before setLabelSorts is called, gives no rows.
        return mLabelSorts == null ? 0 : mLabelSorts.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Captured as final so the category click listener below reads this row's type, not the
        // type of whatever row the recycled view showed before.
        final DiscoverItem labelSort = mLabelSorts.get(position);
        if(convertView == null){

            convertView = mInflater.inflate(R.layout.m4399_view_discover_game_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.civLabelSortPicture =(ImageView)convertView.findViewById(R.id.civ_labelsort);
            viewHolder.rlLabelSort = (RelativeLayout)convertView.findViewById(R.id.rl_labelsort);
            viewHolder.tvSortName = (TextView)convertView.findViewById(R.id.tv_labelsort_name);

            viewHolder.tv_gameName1 = (TextView)convertView.findViewById(R.id.tv_gameName1);
            viewHolder.tv_gameName2 = (TextView)convertView.findViewById(R.id.tv_gameName2);
            viewHolder.tv_gameName3 = (TextView)convertView.findViewById(R.id.tv_gameName3);
            viewHolder.tv_gameName4 = (TextView)convertView.findViewById(R.id.tv_gameName4);

            viewHolder.tv_videoCount1 = (TextView)convertView.findViewById(R.id.tv_videoCount1);
            viewHolder.tv_videoCount2 = (TextView)convertView.findViewById(R.id.tv_videoCount2);
            viewHolder.tv_videoCount3 = (TextView)convertView.findViewById(R.id.tv_videoCount3);
            viewHolder.tv_videoCount4 = (TextView)convertView.findViewById(R.id.tv_videoCount4);

            viewHolder.riv_game1 = (RoundedImageView)convertView.findViewById(R.id.riv_game1);
            viewHolder.riv_game2 = (RoundedImageView)convertView.findViewById(R.id.riv_game2);
            viewHolder.riv_game3 = (RoundedImageView)convertView.findViewById(R.id.riv_game3);
            viewHolder.riv_game4 = (RoundedImageView)convertView.findViewById(R.id.riv_game4);

            // Storing the holder in the tag lets a recycled row skip all the findViewById lookups
            // above.
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        ImageUtil.displayImage(labelSort.getSortPictureURL(), viewHolder.civLabelSortPicture);
        viewHolder.tvSortName.setText(labelSort.getLabelSort());

        // Slot one of the layout shows game index 0, slot two index 1, and so on up to index 3;
        // there is no handling for a category with fewer games.
        viewHolder.tv_gameName1.setText(labelSort.getDiscoverGame().get(0).getGameName());
        viewHolder.tv_gameName2.setText(labelSort.getDiscoverGame().get(1).getGameName());
        viewHolder.tv_gameName3.setText(labelSort.getDiscoverGame().get(2).getGameName());
        viewHolder.tv_gameName4.setText(labelSort.getDiscoverGame().get(3).getGameName());

        // The count is shown with 个视频 appended, so a count of 12 reads "12个视频".
        viewHolder.tv_videoCount1.setText(labelSort.getDiscoverGame().get(0).getVideoCount() + "个视频");
        viewHolder.tv_videoCount2.setText(labelSort.getDiscoverGame().get(1).getVideoCount() + "个视频");
        viewHolder.tv_videoCount3.setText(labelSort.getDiscoverGame().get(2).getVideoCount() + "个视频");
        viewHolder.tv_videoCount4.setText(labelSort.getDiscoverGame().get(3).getVideoCount() + "个视频");



        ImageUtil.displayImage(labelSort.getDiscoverGame().get(0).getGameIconURL(), viewHolder.riv_game1);
        ImageUtil.displayImage(labelSort.getDiscoverGame().get(1).getGameIconURL(), viewHolder.riv_game2);
        ImageUtil.displayImage(labelSort.getDiscoverGame().get(2).getGameIconURL(), viewHolder.riv_game3);
        ImageUtil.displayImage(labelSort.getDiscoverGame().get(3).getGameIconURL(), viewHolder.riv_game4);

        // Type 1 logs the mobile event and opens GameListActivity with "DiscoverPhone"; type 2
        // logs the PC event and opens it with "DiscoverPC"; for any other type the tap does
        // nothing.
        viewHolder.rlLabelSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(labelSort.getLabelSortType() == 1)
                {
                    MobclickAgent.onEvent(mContext, "discover_game_mobile_more_click");
                    GameListActivity.enterActivity(mContext, "DiscoverPhone");
                }
                else if(labelSort.getLabelSortType() == 2)
                {
                    MobclickAgent.onEvent(mContext, "discover_game_pc_more_click");
                    GameListActivity.enterActivity(mContext, "DiscoverPC");
                }
            }
        });

        // Each icon gets a fresh listener bound to this row's game, replacing the one a recycled
        // view carried over from a different category.
        entryGame(viewHolder.riv_game1, labelSort.getDiscoverGame().get(0).getId(),
                labelSort.getDiscoverGame().get(0).getGameName(), labelSort.getLabelSortType());
        entryGame(viewHolder.riv_game2, labelSort.getDiscoverGame().get(1).getId(),
                labelSort.getDiscoverGame().get(1).getGameName(), labelSort.getLabelSortType());
        entryGame(viewHolder.riv_game3, labelSort.getDiscoverGame().get(2).getId(),
                labelSort.getDiscoverGame().get(2).getGameName(), labelSort.getLabelSortType());
        entryGame(viewHolder.riv_game4, labelSort.getDiscoverGame().get(3).getId(),
                labelSort.getDiscoverGame().get(3).getGameName(), labelSort.getLabelSortType());

        return convertView;
    }

    private class ViewHolder{
        ImageView civLabelSortPicture;
        RelativeLayout rlLabelSort;
        TextView tvSortName;
        TextView tv_gameName1;
        TextView tv_gameName2;
        TextView tv_gameName3;
        TextView tv_gameName4;

        TextView tv_videoCount1;
        TextView tv_videoCount2;
        TextView tv_videoCount3;
        TextView tv_videoCount4;

        RoundedImageView riv_game1;
        RoundedImageView riv_game2;
        RoundedImageView riv_game3;
        RoundedImageView riv_game4;
    }

    public void setLabelSorts(List<DiscoverItem> labelSorts){
        this.mLabelSorts = labelSorts;
    }

    /**
     * Sets the icon's click handler. The game id, name and category type are captured as final
     * values, so the tap opens the game bound at this call.
     */
    public void entryGame(RoundedImageView rivGame, final int gameId, final String gameName, final int labelType){
        rivGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String,String> map = new HashMap<String, String>();
                map.put("gameName", gameName);
                // The analytics event is logged only for types 1 and 2, but GameActivity opens for
                // every type.
                if(labelType == 1)
                {
                    MobclickAgent.onEvent(mContext, "discover_game_mobile_click", map);
                }
                else if(labelType == 2)
                {
                    MobclickAgent.onEvent(mContext, "discover_game_pc_click", map);
                }
                GameActivity.enterActivity(mContext, gameId,gameName);
            }
        });
    }
}
