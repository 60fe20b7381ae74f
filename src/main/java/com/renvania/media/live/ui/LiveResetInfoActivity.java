/*
 * Edits the title and game of a running live broadcast identified by pushId; start passes that in
 * along with the current title and game. The game row opens GameNameDialogActivity with request
 * code 2. onActivityResult takes the Game that page returns, offering a feedback dialog and
 * falling back to the phone game when the pick was not found. Save checks the title and game held
 * in the fields, then sends them with auth headers. On a code of 100 it stores them in shared
 * preferences and returns them to the caller in a RESULT_OK intent.
 */
package com.renvania.media.live.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.renvania.media.im.LiveManager;
import com.renvania.media.library.asynchttp.IJsonHttpResponseHandler;
import com.renvania.media.library.listener.OnSingleClickListener;
import com.renvania.media.library.util.AppUtil;
import com.renvania.media.library.util.KeyboardUtil;
import com.renvania.media.library.util.NetworkUtil;
import com.renvania.media.library.util.StringUtil;
import com.renvania.media.library.util.ToastUtil;
import com.renvania.media.library.widget.ColourTextView;
import com.renvania.media.library.widget.CommonDialog;
import com.renvania.media.library.widget.YPTitleBar;
import com.renvania.media.live.R;
import com.renvania.media.live.model.Game;

import java.util.HashMap;

/**
 * Modify the title and game of live broadcast
 */
public class LiveResetInfoActivity extends Activity {

    private EditText titleEdit;
    private ColourTextView overCountText;
    private View gameNameLayout;
    private TextView gameNameText;
    private Button saveButton;

    private AsyncHttpClient httpClient;

    /**
     * Defaults to -1 when the starting intent carries no pushId.
     */
    private int pushId;
    /**
     * The title and game fields are shared state. Both start from the intent; the save check
     * overwrites title, onActivityResult overwrites game, and saveChanges and its handler read
     * both.
     */
    private String title;
    private Game game;

    /**
     * Private preferences where a successful save keeps the last title, game name and game id.
     */
    private SharedPreferences preferences;

    /**
     * Created on the first save and reused for later attempts.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_ypsdk_activity_live_reset_info);

        pushId = getIntent().getIntExtra("pushId", -1);
        title = getIntent().getStringExtra("title");
        game = (Game) getIntent().getSerializableExtra("game");

        preferences = getSharedPreferences("RenvaNiaSDK", MODE_PRIVATE);

        YPTitleBar titleBar = (YPTitleBar) findViewById(R.id.title_bar);
        titleBar.setBackPressListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(LiveManager.getInstance().getOnEventListener() != null){
                    LiveManager.getInstance().getOnEventListener().onReceive("liveedit_button_back_click", null);
                }
                KeyboardUtil.closeKeyboard(LiveResetInfoActivity.this, titleEdit);
                finish();
            }
        });

        titleEdit = (EditText) findViewById(R.id.et_live_title);
        overCountText = (ColourTextView) findViewById(R.id.tv_over_count);
        gameNameLayout = findViewById(R.id.rl_game_name_layout);
        gameNameText = (TextView) findViewById(R.id.tv_game_name);
        saveButton = (Button) findViewById(R.id.btn_save_game_and_title);

        if (title != null) {
            titleEdit.setText(title);
            // Places the cursor after the existing title.
            titleEdit.setSelection(title.length());
        }

        titleEdit.setHorizontallyScrolling(true);
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the trimmed length, and past 20 shows the excess highlighted in red; 23
                // characters, for example, display 3. Emoji only trigger a toast here, and it is
                // the save check that rejects them.
                int over = 0;
                if (titleEdit.getText() != null) {
                    String text = titleEdit.getText().toString().trim();
                    over = text.length();
                }
                if (over > 20) {
                    over -= 20;
                    overCountText.setVisibility(View.VISIBLE);

                    overCountText.setColourText(getString(R.string.more_than_word, over), Color.parseColor("#F74C31"), over + "");
                } else {
                    overCountText.setVisibility(View.GONE);
                }

                if (StringUtil.containsEmoji(titleEdit.getText().toString())) {
                    //Can't input Emoji emoticons.
                    ToastUtil.show(LiveResetInfoActivity.this, getString(R.string.title_can_not_contains_emoji));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        gameNameLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Request code 2 must match the check in onActivityResult.
                GameNameDialogActivity.start(LiveResetInfoActivity.this, 2);
            }
        });

        if (game != null) {
            gameNameText.setText(game.getGameName());
        }
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw text is checked first and the trimmed title after, so input of only
                // spaces passes isEmpty but fails the length 0 check. The trimmed value is stored
                // in the title field before the checks run, and saveChanges sends that field.
                if (TextUtils.isEmpty(titleEdit.getText())) {
                    //Live broadcast title can't be blank.
                    ToastUtil.show(LiveResetInfoActivity.this, getString(R.string.title_can_not_empty));
                    return;
                } else {
                    title = titleEdit.getText().toString().trim();

                    if (StringUtil.containsEmoji(title)) {
                        //Can't input Emoji emoticons.
                        ToastUtil.show(LiveResetInfoActivity.this, getString(R.string.title_can_not_contains_emoji));
                        return;
                    } else if (title.length() == 0) {
                        //Live broadcast title can't be blank.
                        ToastUtil.show(LiveResetInfoActivity.this, getString(R.string.title_can_not_empty));
                        return;
                    } else if (title.length() > 20) {
                        //Titles can't be more than 20 words.
                        ToastUtil.show(LiveResetInfoActivity.this, getString(R.string.title_more_than_twenty));
                        return;
                    }
                }

                // game stays null until either the intent supplied one or the picker returned one.
                if (game == null) {
                    //You haven't selected a game yet.
                    ToastUtil.show(LiveResetInfoActivity.this, getString(R.string.select_game_name));
                    return;
                }
                saveChanges();
            }
        });

        httpClient = new AsyncHttpClient();
        httpClient.setUserAgent(AppUtil.getUA(this));
    }

    /**
     * Modify the game and title
     */
    private void saveChanges() {
        // -1: no network connection
        if (NetworkUtil.getNetworkState(this) == -1) {
            ToastUtil.show(this, R.string.connect_fail_no_network);
        } else {
            // The event is reported before the request is sent, whether or not the request later
            // succeeds.
            if(LiveManager.getInstance().getOnEventListener() != null){
                HashMap<String, String> map = new HashMap<>();
                map.put("liveTitle", title);
                map.put("gameName", game.getGameName());
                LiveManager.getInstance().getOnEventListener().onReceive("liveedit_button_save_click", map);
            }
            if (httpClient != null) {
                RequestParams params = new RequestParams();
                params.put("push_id", pushId);
                params.put("title", title);
                params.put("game_id", game.getGameId());
                params.put("game_name", game.getGameName());

                // The auth values are read from LiveManager on each save, so the request carries
                // the values current at that moment.
                httpClient.addHeader("MAUTH", LiveManager.getInstance().getMAuth());
                httpClient.addHeader("MAUTHCODE", LiveManager.getInstance().getMAuthCode());

                httpClient.get(LiveManager.getInstance().getUrl() + "tvGame-livingEdit.html", params, new IJsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The button stays disabled while the request is out and is re-enabled on
                        // each non-success path, so one tap sends one save.
                        saveButton.setEnabled(false);
                        if (progressDialog == null) {
                            progressDialog = new ProgressDialog(LiveResetInfoActivity.this);
                            //Modifying...
                            progressDialog.setMessage(getString(R.string.revising));
                        }
                        progressDialog.show();
                    }

                    @Override
                    public void onSuccess() {
                        if (isFinishing()) {
                            return;
                        }

                        // On success, the title and game go both into preferences and into the
                        // result intent for the caller. Any other code shows the server's message
                        // and lets the user try again.
                        if (code == 100) {
                            Intent data = new Intent();
                            data.putExtra("title", title);

                            preferences.edit().putString("liveTitle", title).apply();
                            if (game != null) {
                                data.putExtra("game", game);

                                preferences.edit().putString("liveGameName", game.getGameName()).putInt("liveGameId", game.getGameId()).apply();
                            }
                            progressDialog.dismiss();
                            //The modification is successful.
                            ToastUtil.show(LiveResetInfoActivity.this, getString(R.string.modify_success));
                            setResult(RESULT_OK, data);
                            finish();
                        } else {
                            ToastUtil.show(LiveResetInfoActivity.this, message);
                            saveButton.setEnabled(true);
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable e) {
                        // On a network failure the page stays open with the edits intact.
                        if (isFinishing()) {
                            return;
                        }
                        ToastUtil.show(LiveResetInfoActivity.this, getString(R.string.modify_error));
                        saveButton.setEnabled(true);
                        progressDialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Feedback game
     */
    private void submitGameFeedback(String gameName) {
        // -1: no network connection
        if (NetworkUtil.getNetworkState(this) == -1) {
            ToastUtil.show(this, R.string.connect_fail_no_network);
        } else {
            if (httpClient == null) {
                return;
            }
            RequestParams params = new RequestParams();
            params.put("game_name", gameName);

            httpClient.addHeader("MAUTH", LiveManager.getInstance().getMAuth());
            httpClient.addHeader("MAUTHCODE", LiveManager.getInstance().getMAuthCode());

            // Sent only from the not-found dialog's confirm, with the name the user typed. Its
            // result is just a toast and does not change the selected game.
            httpClient.get(LiveManager.getInstance().getUrl() + "tvGame-record.html", params, new IJsonHttpResponseHandler() {
                @Override
                public void onSuccess() {
                    if (isFinishing()) {
                        return;
                    }

                    if (code == 100) {
                        //Thank you for your feedback.
                        ToastUtil.show(LiveResetInfoActivity.this, getString(R.string.submit_feedback_successfully));
                    } else {
                        ToastUtil.show(LiveResetInfoActivity.this, message);
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable e) {
                    if (isFinishing()) {
                        return;
                    }
                    ToastUtil.show(LiveResetInfoActivity.this, getString(R.string.submit_feedback_error));
                }
            });
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. A picker closed without a pick gives null data and is
        // ignored, while a returned game replaces the current one.
        if (requestCode == 2 && data != null) {
            game = (Game) data.getSerializableExtra("game");
            if (game != null) {
                if (game.isNotFound()) {
                    // The typed name is captured before the game is renamed below. The dialog and
                    // feedback use what the user entered, while the page shows and saves the phone
                    // game with id 0.
                    final String gameName = game.getGameName();
                    CommonDialog dialog = new CommonDialog(this, getString(R.string.tell_editor), getString(R.string.can_not_find_game, gameName));
                    dialog.setContentColourText(Color.parseColor("#f06b4c"), gameName);
                    dialog.setDialogCallback(new CommonDialog.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            submitGameFeedback(gameName);
                        }
                    });
                    dialog.show();
                    game.setGameName(getString(R.string.mobile_phone_game));
                    game.setGameId(0);
                }
                gameNameText.setText(game.getGameName());
            }
        }
    }

    /**
     * The caller's requestCode comes back to its onActivityResult, along with the saved title and
     * game on success.
     */
    public static void start(Activity activity, int requestCode, int pushId, String title, Game game) {
        Intent intent = new Intent(activity, LiveResetInfoActivity.class);
        intent.putExtra("pushId", pushId);
        intent.putExtra("title", title);
        intent.putExtra("game", game);
        activity.startActivityForResult(intent, requestCode);
    }
}
