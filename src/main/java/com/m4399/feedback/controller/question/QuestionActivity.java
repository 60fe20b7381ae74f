/*
 * Shows a FAQ screen: category labels in a four-column grid and, below them, the questions of the
 * selected category, fetched once over HTTP when the screen opens and again when the user taps
 * retry in the tips view. When the download succeeds, the adapter gets the categories and the
 * category saved in the SDK, or the first one, is selected through the same onCategorySelected
 * path a tap uses. A shared selectedIndex lets each selection clear the previous highlight.
 * Feedback message events and stored preference flags decide whether the new-message dot is shown
 * beside the feedback entry.
 */
package com.m4399.feedback.controller.question;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.feedback.controller.base.BaseActivity;
import com.m4399.feedback.entity.FeedbackMsg;
import com.m4399.feedback.entity.QuestionCategory;
import com.m4399.feedback.widget.TipsView;

import app.feedback.sdk.R;
import feedback.sdk.core.FeedbackSdk;
import feedback.sdk.core.adapter.CategoryAdapter;
import feedback.sdk.core.adapter.QuestionAdapter;
import app.ui.click.SingleClickListener;
import app.feedback.faq.FaqCategoryParser;
import app.feedback.util.FeedbackPrefs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuestionActivity extends BaseActivity implements CategoryAdapter.OnCategorySelectedListener {

    /**
     * Stays true until the first successful result, so the loading view appears only for the first
     * load and not for later retries.
     */
    private boolean firstLoad = true;

    private RecyclerView categoryRecyclerView;
    private RecyclerView questionRecyclerView;
    private RelativeLayout enterFeedbackLayout;
    private TextView categoryNameView;
    private ImageView newPointView;
    private LinearLayout questionLayout;

    private CategoryAdapter categoryAdapter;
    private QuestionAdapter questionAdapter;

    private com.loopj.android.http.AsyncHttpClient httpClient;
    private FaqCategoryParser categoryResponseHandler;
    /**
     * Lets onCategorySelected tell the automatic first selection from later taps. It is only
     * cleared while an event listener is set, so with no listener the next selection counts as the
     * first one.
     */
    private boolean firstSelection = true;
    /**
     * Position currently highlighted; passed to updateSelection as the old position before it is
     * replaced.
     */
    private int selectedIndex = 0;
    private TipsView tipsView;

    /**
     * Adds the tips view to the main view once; its refresh action reruns loadCategories, so retry
     * uses the same request and handler.
     */
    private void initTipsView() {
        if (tipsView == null) {
            tipsView = new TipsView(this);
            tipsView.setOnRefreshListener(new TipsView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadCategories();
                }
            });
            ViewGroup parent = (ViewGroup) findViewById(R.id.main_view);
            parent.addView(tipsView);
        }
    }

    /**
     * The parser is built once and reused for each retry; its callbacks use tipsView,
     * categoryAdapter and questionLayout, so these must exist before the first call.
     */
    private void loadCategories() {
        if (categoryResponseHandler == null) {
            categoryResponseHandler = new FaqCategoryParser() {
                @Override
                public void onStart() {
                    if (firstLoad) {
                        tipsView.showLoading();
                    }

                }

                @Override
                public void onResultReady() {
                    // Only code 100 is handled as a result; any other code shows the error view,
                    // and firstLoad stays true so the next retry shows the loading view again.
                    if (code == 100) {
                        firstLoad = false;
                        categoryAdapter.setCategories(categoryResponseHandler.getCategories());
                        if (categoryResponseHandler.getCategories().size()>0){
                            questionLayout.setVisibility(View.VISIBLE);
                            // With no saved match this is 0, so the first category is selected; an
                            // empty list skips selection and hides the question area.
                            int selectedCategoryIndex = indexOfSavedCategory(categoryResponseHandler.getCategories());
                            onCategorySelected(categoryResponseHandler.getCategories().get(selectedCategoryIndex), selectedCategoryIndex);
                        }else{
                            questionLayout.setVisibility(View.GONE);
                        }

                        tipsView.showContent();
                    } else {
                        tipsView.showError();
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable error) {
                    tipsView.showError();
                }

            };
        }
        // Asynchronous request; the callbacks above run later, and onDestroy cancels anything
        // still pending.
        httpClient.get(this, FaqCategoryParser.getFaqUrl(), categoryResponseHandler);
    }

    private void initHttpClient() {
        httpClient = new com.loopj.android.http.AsyncHttpClient();
        // The client must exist before loadCategories, which uses it at once.
        loadCategories();
    }

    private void initViews() {
        questionLayout = (LinearLayout) findViewById(R.id.ll_question);
        categoryRecyclerView = (RecyclerView) findViewById(R.id.rlv_question_category);
        questionRecyclerView = (RecyclerView) findViewById(R.id.rlv_question_list);
        enterFeedbackLayout = (RelativeLayout) findViewById(R.id.rl_enter_feedback);
        categoryNameView = (TextView) findViewById(R.id.tv_category_name);
        newPointView = (ImageView) findViewById(R.id.iv_new_point);

        categoryRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        categoryAdapter = new CategoryAdapter(this);
        categoryAdapter.setOnCategorySelectedListener(this);
        categoryRecyclerView.setAdapter(categoryAdapter);
        // Change animations run with zero duration, so updateSelection redraws the old and new
        // labels at once.
        categoryRecyclerView.getItemAnimator().setChangeDuration(0L);


        // The list does not scroll on its own; vertical scrolling is turned off in its layout
        // manager.
        questionRecyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        questionAdapter = new QuestionAdapter(this);
        questionRecyclerView.setAdapter(questionAdapter);

        enterFeedbackLayout.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (FeedbackSdk.getInstance().getEventListener() != null){
                    FeedbackSdk.getInstance().getEventListener().onReceive("suggest_button_to_feedback_click", null);
                }
                // Both dot flags are cleared before the feedback screen opens, so onResume hides
                // the dot on return.
                FeedbackPrefs.setShowExternalRed(QuestionActivity.this, false);
                FeedbackPrefs.setShowInternalRed(QuestionActivity.this, false);

                FeedbackSdk.getInstance().openFeedback(QuestionActivity.this);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_fbsdk_activity_question);
        // Order matters: the tips view and adapters must exist before initHttpClient starts the
        // first load and its callbacks touch them.
        initTipsView();
        initViews();
        initHttpClient();
        // Registration is undone in onDestroy, so events reach this screen only while it exists.
        EventBus.getDefault().register(this);

        View titleBar = findViewById(R.id.title_bar);
        setTitleBar(titleBar);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (httpClient != null) {
            // Passing true may interrupt requests already running, so their callbacks do not
            // update a destroyed screen.
            httpClient.cancelAllRequests(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FeedbackMsg msg) {
        long id = FeedbackPrefs.getLastServerMsgId(this);
        // Only an id above the stored one updates the prefs: stored 5 and message 7 store 7 and
        // set both flags; a second message 7 leaves the prefs unchanged.
        if (id < msg.getId()) {
            FeedbackPrefs.setLastServerMsgId(this, msg.getId());
            FeedbackPrefs.setShowExternalRed(this, true);
            FeedbackPrefs.setShowInternalRed(this, true);
        }
        // The dot is shown for every event, including ids already seen.
        newPointView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the flag again each time the screen returns, so changes made on the feedback
        // screen show up here.
        newPointView.setVisibility(FeedbackPrefs.isShowInternalRed(this) ? View.VISIBLE : View.GONE);
    }

    /**
     * Compares the SDK's current category id as text with each category id and returns the first
     * match; current id 12 and ids "3","12" give 1, no match gives 0.
     */
    private int indexOfSavedCategory(List<QuestionCategory> questionCategories) {
        int index = 0;
        String currentCategory = FeedbackSdk.getInstance().getCurrentCategoryId() + "";
        if (!TextUtils.isEmpty(currentCategory)) {
            for (int i = 0; i < questionCategories.size(); i++) {
                if (currentCategory.equals(questionCategories.get(i).getId())) {
                    index = i;
                    break;
                }
            }

        }
        return index;
    }

    @Override
    public void onCategorySelected(QuestionCategory category, int position) {
        if (FeedbackSdk.getInstance().getEventListener() != null) {
            // the first, automatic selection is not reported
            if (firstSelection) {
                firstSelection = false;
            } else {
                Map<String, String> map = new HashMap<>();
                map.put("位置", (position + 1) + "");
                map.put("标签名称", category.getTitle());
                FeedbackSdk.getInstance().getEventListener().onReceive("suggest_label_click", map);
            }
        }
        questionAdapter.setCategoryTitle(category.getTitle());
        // Takes the old index before selectedIndex is overwritten on the next line; swapping these
        // lines would leave the previous label highlighted.
        categoryAdapter.updateSelection(selectedIndex, position);
        selectedIndex = position;
        categoryNameView.setText(category.getTitle());
        // Each tap replaces the question list with the chosen category's questions.
        questionAdapter.setQuestions(category.getQuestions());
    }


}
