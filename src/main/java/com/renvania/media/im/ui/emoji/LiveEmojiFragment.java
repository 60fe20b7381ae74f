/*
 * Shows the chat faces from ChatFaceManager as swipeable pages of fixed-size grids.
 * handleArguments splits the face list into pages, pads the last page with placeholder faces of id
 * -1, and ends every page with a face of id -2. initView then builds one non-scrolling
 * RecyclerView grid per page and sets up the page indicator. initData puts those views into the
 * ViewPager and keeps the indicator on the selected page. Faces reported by the page adapters are
 * passed unchanged to the OnLiveEmojiSelected listener.
 */
package com.renvania.media.im.ui.emoji;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvania.framework.base.BaseFragment;
import com.renvania.framework.util.DensityUtil;
import com.renvania.media.im.R;
import com.renvania.media.im.adapter.LiveEmojiAdapter;
import com.renvania.media.im.adapter.LiveEmojiPageAdapter;
import com.renvania.media.im.entity.Face;
import com.renvania.media.im.manager.ChatFaceManager;
import com.renvania.media.im.widget.YPPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class LiveEmojiFragment extends BaseFragment implements LiveEmojiAdapter.OnEmojiItemClickListener {

  /**
   * Filled in handleArguments; every inner list holds pageSize faces followed by one id -2 face.
   */
  private final List<List<Face>> facePages = new ArrayList<>();
  private ViewPager viewPager;
  private YPPageIndicator pageIndicator;
  private List<ImageView> indicatorViews;
  private List<View> pageViews;
  private List<LiveEmojiAdapter> pageAdapters;

  private OnLiveEmojiSelected selectedListener;
  private boolean verticalScreen;

  /**
   * With the trailing -2 face, a portrait page holds 35 cells, which is 5 full rows of the
   * 7-column grid; in landscape, 47 plus one gives 48, which is 4 rows of the 12-column grid.
   */
  private static final int VERTICAL_PAGE_SIZE = 34;
  private static final int HORIZONTAL_PAGE_SIZE = 47;

  public static LiveEmojiFragment newInstance(boolean isVerticalScreen) {
    LiveEmojiFragment fragment = new LiveEmojiFragment();
    Bundle args = new Bundle();

    args.putBoolean("isVerticalScreen", isVerticalScreen);

    fragment.setArguments(args);
    return fragment;
  }

  @Override protected void initData(@Nullable Bundle state) {
    // Relies on initView having already built pageViews.
    viewPager.setAdapter(new LiveEmojiPageAdapter(pageViews));
    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override public void onPageSelected(int position) {
        pageIndicator.setSelectedPage(position);
      }

      @Override public void onPageScrollStateChanged(int state) {
      }
    });
  }

  @Override protected void initView(@Nullable ViewGroup container, @Nullable Bundle state) {
    viewPager = (ViewPager) findViewById(R.id.emojiPager);
    pageIndicator = (YPPageIndicator) findViewById(R.id.page_indicator);

    // Pages are built first because the indicator sizes itself from pageViews.
    isParentVisibleToUser();
    tryLazyLoad();
  }

  @Override protected int getLayoutId() {
    return R.layout.m4399_ypsdk_fragment_live_emoji_fragment;
  }

  private void tryLazyLoad() {
    indicatorViews = new ArrayList<>();
    pageIndicator.removeAllViews();
    // With one page, or none because the face list was empty, the indicator is hidden and not
    // initialised.
    if (pageViews.size() <= 1) {
      pageIndicator.setVisibility(View.GONE);
      return;
    }
    pageIndicator.initIndicator(pageViews.size());
  }

  private void isParentVisibleToUser() {
    pageViews = new ArrayList<>();
    pageAdapters = new ArrayList<>();
    for (int index = 0; index < facePages.size(); index++) {
      RecyclerView view = new RecyclerView(getContext());
      GridLayoutManager gridLayoutManager;

      if (verticalScreen) {
        // Vertical scrolling is turned off so the grid does not scroll within its page.
        gridLayoutManager = new GridLayoutManager(getContext(), 7) {
          @Override
          public boolean canScrollVertically() {
            return false;
          }
        };
      } else {
        // Landscape pages get 8dp of padding on both the left and the right.
        view.setPadding(DensityUtil.dipToPx(getContext(), 8f), 0,
            DensityUtil.dipToPx(getContext(), 8f), 0);
        gridLayoutManager = new GridLayoutManager(getContext(), 12) {
          @Override
          public boolean canScrollVertically() {
            return false;
          }
        };
      }
      view.setLayoutManager(gridLayoutManager);
      view.setNestedScrollingEnabled(false);
      LiveEmojiAdapter liveEmojiAdapter = new LiveEmojiAdapter(verticalScreen);
      liveEmojiAdapter.replaceAll(facePages.get(index));
      liveEmojiAdapter.setEmojiClickListener(this);
      pageAdapters.add(liveEmojiAdapter);
      view.setAdapter(liveEmojiAdapter);
      pageViews.add(view);
    }
  }

  @Override protected void handleArguments(Bundle arguments) {
    verticalScreen = arguments.getBoolean("isVerticalScreen");
    // A null or empty list leaves facePages empty, so no pages are built later.
    if (ChatFaceManager.getInstance().getFaceList() == null
        || ChatFaceManager.getInstance().getFaceList().size() == 0) {
      return;
    }
    List<Face> faceList = ChatFaceManager.getInstance().getFaceList();

    int pageSize;
    if (verticalScreen) {
      pageSize = VERTICAL_PAGE_SIZE;
    } else {
      pageSize = HORIZONTAL_PAGE_SIZE;
    }
    // Ceiling division: 80 faces in portrait give 80 / 34 = 2 with 12 left over, so 3 pages.
    int pageCount = faceList.size() / pageSize;
    if (faceList.size() % pageSize > 0) {
      pageCount += 1;
    }
    for (int i = 0; i < pageCount; i++) {
      int startIndex = i * pageSize;
      int endIndex = (i + 1) * pageSize;
      // The end index is clamped for the last page; in that example the third page takes faces 68
      // to 79.
      if (endIndex > faceList.size()) {
        endIndex = faceList.size();
      }
      List<Face> faces = new ArrayList<>();
      faces.addAll(faceList.subList(startIndex, endIndex));

      final int currentChildSize = faces.size();

      // Short pages are padded with id -1 faces so every page has the same cell count; the third
      // page above gets 12 faces and 22 placeholders.
      if (currentChildSize < pageSize) {
        for (int j = currentChildSize; j < pageSize; j++) {
          Face empty = new Face();
          empty.setId(-1);
          faces.add(empty);
        }
      }

      // Added after the padding, so the id -2 face always fills the last cell of every page.
      Face deleteFace = new Face();
      deleteFace.setId(-2);
      faces.add(deleteFace);

      facePages.add(faces);
    }
  }

  public interface OnLiveEmojiSelected {
    void onSelected(Face face);
  }

  @Override public void onItemClick(Face face) {
    if (null != selectedListener) {
      selectedListener.onSelected(face);
    }
  }

  public void setOnLiveEmojiSelected(OnLiveEmojiSelected selected) {
    selectedListener = selected;
  }
}
