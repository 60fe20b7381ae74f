/*
 * Modal dialog that collects a real name and an 18-character identity number, filters both as they
 * are typed, and posts them with the current user's id and token. Text watchers on the two fields
 * strip characters that break the rules, then call refreshSubmitState(), which lets submit be
 * clicked only while both fields hold text. Submitting a name made only of CJK ideographs shows a
 * progress bar and a transparent overlay and hides the keyboard. The request callback undoes all
 * three, then dismisses on a success code or shows the server's message so the user can retry.
 */
package cn.m4399.giab.idcard;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.m4399.giab.R;
import cn.m4399.giab.api.GiabUser;
import cn.m4399.giab.core.GiabSdk;
import cn.m4399.giab.gamebox.DialogHelper;
import cn.m4399.giab.main.RechargeManager;
import cn.m4399.giab.main.ThemeHelper;
import cn.m4399.giab.support.Logger;
import cn.m4399.giab.support.InternalResult;
import cn.m4399.giab.support.ResultCallback;
import cn.m4399.giab.support.ToastHelper;
import cn.m4399.giab.support.network.HttpRequest;
import cn.m4399.giab.support.network.JsonResultHandler;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class IdCardDialog extends Dialog {
    /**
     * Kept in fields so each watcher can detach itself while it deletes rejected text, then attach
     * itself again.
     */
    private TextWatcher serialWatcher;
    private TextWatcher nameWatcher;
    private EditText nameEditor;
    private EditText serialEditor;
    private final FrameLayout submitButton;
    /**
     * Created on the first submit and reused on later ones.
     */
    private TextView overlayView;
    private final CircularProgressBar progressBar;

    @SuppressLint("InflateParams")
    public IdCardDialog(@NonNull final Context context) {
        super(context, R.style.Giab_Theme_Dialog_IdSubmit);
        DialogHelper.setupDialogWindow(this);

        View contentView = ThemeHelper.createThemedInflater(getContext()).inflate(R.layout.aga_dialog_submit_idcard, null);
        setContentView(contentView);

        // Blocks back-key and outside-touch dismissal, so only the cancel button or a successful
        // submit closes the dialog.
        setCancelable(false);

        // These watchers call refreshSubmitState(), which uses submitButton; that field is
        // assigned below, which works because no text changes before the dialog is shown.
        initNameInput();
        initSerialInput();

        ((Button) findViewById(R.id.aga_btn_negative)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logResult(IdCardDialog.this, 1);

                IdCardDialog.this.dismiss();
            }
        });

        progressBar = (CircularProgressBar) findViewById(R.id.aga_idcard_submitting_indicator);
        submitButton = (FrameLayout) findViewById(R.id.aga_btn_positive);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stricter than the name watcher, which also accepts Latin letters and
                // apostrophes; "Li" can be typed but triggers the Chinese-only toast here.
                if (isChineseName()) {
                    findViewById(R.id.aga_tv_positive).setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);

                    // The overlay goes up before the request starts, so no taps reach the fields
                    // or buttons until the callback removes it.
                    showOverlay();

                    InputMethodManager inputMgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMgr != null && inputMgr.isActive()) {
                        inputMgr.hideSoftInputFromWindow(serialEditor.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        inputMgr.hideSoftInputFromWindow(nameEditor.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    // submit msg to server
                    submitRealName();
                } else {
                    Toast.makeText(getContext(), R.string.id_commit_name_error_chinese_only, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showOverlay() {
        if (overlayView == null) {
            overlayView = createOverlayView();
        }

        FrameLayout container = (FrameLayout) findViewById(R.id.aga_id_submit_dialog_container);
        if (container != null) {
            // Removing first keeps addView from failing when the overlay is still attached from an
            // earlier submit, since a view that already has a parent cannot be added again.
            container.removeViewInLayout(overlayView);
            container.addView(overlayView);
        }
    }

    private void hideOverlay() {
        if (overlayView != null) {
            FrameLayout container = (FrameLayout) findViewById(R.id.aga_id_submit_dialog_container);
            if (container != null) {
                container.removeView(overlayView);
            }
        }
    }

    private TextView createOverlayView() {
        TextView overlay = new TextView(getContext());
        overlay.setGravity(Gravity.CENTER);
        overlay.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        overlay.setBackgroundColor(Color.TRANSPARENT);
        // Clickable and focusable so it consumes touches; as the last child added, it lies on top
        // of the dialog content.
        overlay.setFocusable(true);
        overlay.setClickable(true);
        return overlay;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Re-sizes the dialog through DialogSizer each time window focus changes.
        DialogSizer.adjustSize(this);
    }

    @Override
    public void show() {
        super.show();

        // submit stays disabled until both fields have input
        submitButton.setClickable(false);
    }

    @SuppressWarnings("ConstantConditions")
    private void initNameInput() {
        final LinearLayout nameContainer = (LinearLayout) findViewById(R.id.aga_name_editor_container);
        nameEditor = (EditText) findViewById(R.id.aga_name_editor);
        // The name field starts focused, and its container is marked selected to match.
        nameEditor.requestFocus();
        nameContainer.setSelected(true);

        final ImageButton clearButton = (ImageButton) findViewById(R.id.aga_ivBtn_clear_name);
        clearButton.setEnabled(nameEditor.getText().length() > 0);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nameEditor.setText("");
            }
        });
        nameEditor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                nameContainer.setSelected(hasFocus);

                // The clear button is enabled only while the field is focused and non-empty.
                if (!hasFocus) {
                    clearButton.setEnabled(false);
                } else {
                    clearButton.setEnabled(nameEditor.getText().length() > 0);
                }
            }
        });

        nameWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                // newText is only the inserted segment: the count characters typed or pasted
                // starting at start.
                String newText = text.substring(start, start + count);
                // A segment is kept only if it is entirely CJK ideographs or entirely ASCII
                // letters and apostrophes. A mixed paste such as "李a" matches neither and is
                // removed as a whole.
                if (!TextUtils.isEmpty(newText) && !newText.matches("[\u4e00-\u9fa5]+")
                        && !newText.matches("[a-zA-Z']+") && count > 0) {
                    Toast.makeText(getContext(), R.string.id_commit_name_error_special_chars, Toast.LENGTH_SHORT).show();
                    // The watcher detaches during the delete so the removal does not pass through
                    // this check again.
                    nameEditor.removeTextChangedListener(nameWatcher);
                    nameEditor.getText().delete(start, start + count);
                    nameEditor.addTextChangedListener(nameWatcher);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps the name at 15 characters; for example, a 17-character paste loses its last
                // 2. The delete calls this method again, now at length 15, so it stops there.
                if (s.length() > 15) {
                    Toast.makeText(getContext(), R.string.id_commit_name_error_length, Toast.LENGTH_SHORT).show();
                    nameEditor.getText().delete(15, s.length());
                }

                clearButton.setEnabled(s.length() > 0);

                refreshSubmitState();

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }
        };

        nameEditor.addTextChangedListener(nameWatcher);
    }

    @SuppressWarnings("ConstantConditions")
    private void initSerialInput() {
        final LinearLayout serialContainer = (LinearLayout) findViewById(R.id.aga_serial_editor_container);
        // Starts unselected because focus begins in the name field.
        serialContainer.setSelected(false);

        serialEditor = (EditText) findViewById(R.id.aga_serial_editor);
        final ImageButton clearButton = (ImageButton) findViewById(R.id.aga_ivBtn_clear_serial);
        clearButton.setEnabled(serialEditor.getText().length() > 0);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                serialEditor.setText("");
            }
        });
        serialEditor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                serialContainer.setSelected(hasFocus);

                if (!hasFocus) {
                    clearButton.setEnabled(false);
                } else {
                    clearButton.setEnabled(serialEditor.getText().length() > 0);
                }
            }
        });

        serialWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                String newText = text.substring(start, start + count);
                // Accepts only digits, X and x. The toast for a rejected insert depends on where
                // it lands: at index 18 it is past the limit, at 17 it is the final character, and
                // anywhere earlier it is among the first 17.
                if (!TextUtils.isEmpty(newText) && !newText.matches("[1234567890Xx]+") && count > 0) {
                    if (start == 18) {
                        Toast.makeText(getContext(), R.string.id_commit_serial_error_length, Toast.LENGTH_SHORT).show();
                    } else if (start == 17) {
                        Toast.makeText(getContext(), R.string.id_commit_serial_error_18, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), R.string.id_commit_serial_error_first_17, Toast.LENGTH_SHORT).show();
                    }
                    serialEditor.removeTextChangedListener(serialWatcher);
                    serialEditor.getText().delete(start, start + count);
                    serialEditor.addTextChangedListener(serialWatcher);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cuts to 18 characters; for example, a 20-character paste loses its last 2.
                if (s.length() > 18) {
                    Toast.makeText(getContext(), R.string.id_commit_serial_error_length, Toast.LENGTH_SHORT).show();
                    s.delete(18, s.length());
                } else if (s.length() == 18) {
                    // At full length only the 18th character may be X or x; the first 17 are
                    // limited to digits.
                    String hint = "0123456789Xx";
                    // A bad 18th character is removed first, and the first 17 are checked only
                    // when it is valid.
                    int index = hint.indexOf(s.charAt(17));
                    if (index == -1) {
                        Toast.makeText(getContext(), R.string.id_commit_serial_error_18, Toast.LENGTH_SHORT).show();
                        s.delete(s.length() - 1, s.length());
                    } else {
                        // Scans down from index 16 and removes only the first non-digit found;
                        // "1234567890123456X7" loses the X at 16 and drops to 17 characters. The
                        // delete re-enters this method, which then checks what remains.
                        for (int i = 16; i >= 0; i--) {
                            if ("0123456789".indexOf(s.charAt(i)) == -1) {
                                Toast.makeText(getContext(), R.string.id_commit_serial_error_first_17, Toast.LENGTH_SHORT).show();
                                s.delete(i, i + 1);
                                break;
                            }
                        }
                    }
                } else if (s.length() < 18 && s.length() > 0) {
                    // Below 18 characters every character must be a digit, so "12345X" becomes
                    // "12345".
                    String hint = "0123456789";
                    // Removes one character per pass, scanning from the end; the delete re-enters
                    // this method, so a second bad character goes on the next pass.
                    for (int i = s.length() - 1; i >= 0; i--) {
                        if (hint.indexOf(s.charAt(i)) == -1) {
                            Toast.makeText(getContext(), R.string.id_commit_serial_error_first_17, Toast.LENGTH_SHORT).show();
                            s.delete(i, i + 1);
                            break;
                        }
                    }
                }

                clearButton.setEnabled(s.length() > 0);

                refreshSubmitState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
        };

        serialEditor.addTextChangedListener(serialWatcher);
    }

    private void refreshSubmitState() {
        // Only emptiness is checked here; content rules are left to the watchers and to
        // isChineseName() on submit.
        boolean enable = nameEditor.getText().length() > 0 && serialEditor.getText().length() > 0;
        submitButton.setClickable(enable);

        findViewById(R.id.aga_tv_positive).setEnabled(enable);
        // Dims the label to half opacity while submit is disabled.
        findViewById(R.id.aga_tv_positive).setAlpha(enable ? 1.0f : 0.5f);
    }

    private boolean isChineseName() {
        String name = nameEditor.getText().toString();
        // An empty name does not match the + pattern and gives false.
        return name.matches("[\u4e00-\u9fa5]+");
    }

    private void submitRealName() {
        String name = nameEditor.getText().toString();
        // Upper-casing sends a trailing x as X.
        String serial = serialEditor.getText().toString().toUpperCase();
        // Takes the user from the Giab of the current recharge, so a recharge must already have
        // been started through RechargeManager.
        GiabUser user = RechargeManager.getInstance().getGiab().user();

        Map<String, String> data = new HashMap<>();
        data.put("app_union", GiabSdk.getInstance().getPayConfig().appUnion);
        data.put("uid", user.id());
        data.put("access_token", user.accessToken());
        data.put("real_name", name);
        data.put("id_serial", serial);

        HttpRequest.post()
                .setUrl("https://api.example/paysdk/oauth-realname.html")
                .addBody(data)
                .send(JsonResultHandler.class, new ResultCallback<JsonResultHandler>() {
                    @Override
                    public void onResult(InternalResult<JsonResultHandler> result) {
                        // Overlay, label and progress bar are restored before the result is
                        // examined, so every outcome leaves the form usable again.
                        hideOverlay();

                        findViewById(R.id.aga_tv_positive).setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);

                        if (result.isSuccess()) {
                            JSONObject json = result.getData().getJson();
                            // Success requires the code to read "100" as text, and optString also
                            // turns a numeric 100 into "100". Any other code keeps the dialog open
                            // with the server's message so the user can correct the fields and
                            // resubmit.
                            if ("100".equals(json.optString("code"))) {
                                ToastHelper.showToast(R.string.id_commit_msg_success);
                                IdCardDialog.this.dismiss();
                                logResult(IdCardDialog.this, 0);
                            } else {
                                ToastHelper.showToast(json.optString("message"));
                            }
                        } else {
                            // A failed request shows the message carried by the result, and the
                            // dialog stays open.
                            ToastHelper.showToast(result.message());
                        }
                    }
                });

    }

    void logResult(IdCardDialog dialog, int state) {
        // State 0 is logged after a successful submit and 1 after cancel.
        Logger.verbose("****** %s", state);
    }
}
