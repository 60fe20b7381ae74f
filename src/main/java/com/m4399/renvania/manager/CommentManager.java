/*
 * Handles comments and replies on an activity page. Both public entry points reach the private
 * showEditor, which needs a signed-in user and an attached fragment, fills the editor with the
 * shared draft, and on send checks the length before passing the text to send. send adds the
 * common fields to either fresh params or the reply's params and posts them; a code of 100 clears
 * the draft, closes the editor and calls the page's JS. deleteComment builds its own request and
 * reports through the same code check.
 */
package com.m4399.renvania.manager;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.player.CommentEditorDialogFragment;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.GenericDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.util.AppConfig;
import com.m4399.renvania.util.JsBridgeDispatcher;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.ui.active.BaseJsInterface;

/**
 * Comments on an activity page: the native editor for a comment or a reply, the send and delete
 * requests ("comment-send.html", "comment-del.html"), and the page told of each result
 * (onJsToCommentSuccess, onJsToDeleteSuccess). Signed-out users are sent to the login first.
 */
public class CommentManager {
    /**
     * Sent as "type" with both the send and the delete requests.
     */
    private static final String COMMENT_TYPE = "activity";
    /**
     * Counted with String.length, so a 201-character text is refused with a toast and the editor
     * stays open with the text still in it.
     */
    private static final int MAX_LENGTH = 200;

    private final Fragment fragment;
    private final int activeId;
    private final LoginManager loginManager;
    /**
     * Starts at 0 until setArticleId is called. The success callbacks read this field when the
     * response arrives, so changing it between the request and the response changes the id passed
     * to the page.
     */
    private int articleId;
    /**
     * Shared by every editor this manager opens: it is kept when an editor is dismissed and
     * cleared only after a successful send.
     */
    private String draftText;

    public CommentManager(Fragment fragment, int activeId) {
        this.fragment = fragment;
        this.activeId = activeId;
        // Built from the activity at construction time; if that activity is null, login2 returns
        // without doing anything.
        this.loginManager = new LoginManager(fragment.getActivity());
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    /**
     * The page may comment once it knows who is signed in.
     */
    public void initComment() {
        JsBridgeDispatcher.sendLoginInfo();
    }

    /**
     * Opens the editor for a comment on the article, or for a reply to toNick.
     */
    public void showEditor(String toNick) {
        showEditor(toNick, null);
    }

    public void replyToComment(int commentId, int childId, String toNick, String toUid, int fromRoot,
                               String toAuthorContent) {
        RequestParams reply = new RequestParams();
        reply.put("ac", "reply");
        // A childId of -1 means the reply targets the top comment, so cid is commentId. For
        // example, commentId 10 with childId -1 gives cid 10, and childId 42 gives 42.
        reply.put("cid", childId == -1 ? commentId : childId);
        reply.put("toUid", toUid);
        reply.put("fromRoot", fromRoot);
        reply.put("toAuthor", toNick);
        reply.put("toAuthorContent", toAuthorContent);
        // The reply params are built before the login check, and send later adds the comment
        // fields to this same object.
        showEditor(toNick, reply);
    }

    private void showEditor(String toNick, final RequestParams reply) {
        // A signed-out user only gets the login pages; nothing here reopens the editor afterwards,
        // so the user has to tap again.
        if (!LoginManager.isLoggedIn()) {
            loginManager.login2();
            return;
        }
        // A detached fragment has no activity, so no editor is shown.
        if (fragment.getActivity() == null) {
            return;
        }
        final CommentEditorDialogFragment editor = new CommentEditorDialogFragment();
        if (!TextUtils.isEmpty(toNick)) {
            // The hint reads "Reply @nick:"; a null or empty toNick leaves the editor's own hint.
            editor.setHint("回复@" + toNick + ":");
        }
        editor.setText(draftText);
        editor.setDismissListener(new CommentEditorDialogFragment.DismissCallback() {
            @Override
            public void onResult(String text, String hint) {
                // A null text keeps the earlier draft, while an empty string replaces it.
                if (text != null) {
                    draftText = text;
                }
            }
        });
        editor.setSendListener(new CommentEditorDialogFragment.SendCallback() {
            @Override
            public void onSend(String text, String extra, EditText editView, ImageView sendPic, Button bt) {
                if (text.length() > MAX_LENGTH) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "评论不能超过" + MAX_LENGTH + "字");
                    return;
                }
                send(text, reply, editor);
            }
        });
        editor.show(fragment.getChildFragmentManager(), "comment");
    }

    private void send(String content, RequestParams reply, final CommentEditorDialogFragment editor) {
        // For a reply, ac "reply" and the reply fields stay in the object; sending again from the
        // same editor puts the same keys again.
        RequestParams params = reply == null ? new RequestParams() : reply;
        if (reply == null) {
            params.put("ac", "comment");
        }
        params.put("type", COMMENT_TYPE);
        params.put("activeId", activeId);
        params.put("articleId", articleId);
        params.put("comment", content);
        params.put("ypsafe", AppConfig.getDeviceId());
        params.put("self_show", 1);
        final GenericDataProvider sender = new GenericDataProvider(ApiType.Dynamic);
        sender.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
                // Only code 100 clears the draft and closes the editor. With any other code the
                // text stays for another try, and the server message is shown as a toast in both
                // cases.
                if (sender.getCode() == 100) {
                    draftText = null;
                    editor.clearText();
                    // The dialog may already be gone when the response arrives, so it is dismissed
                    // only while still added.
                    if (editor.isAdded()) {
                        editor.dismissAllowingStateLoss();
                    }
                    // The id is passed as a quoted JS string, for example articleId 7 becomes '7'.
                    BaseJsInterface.invoke("onJsToCommentSuccess", "'" + articleId + "'");
                }
                ToastUtil.showToast(RenvaNiaApplication.getContext(), sender.getMessage());
            }
        });
        sender.request("comment-send.html", 1, params);
    }

    /**
     * Deletes a comment (childId -1) or a reply under it.
     */
    public void deleteComment(int commentId, String commentUid, int childId, String childUid) {
        RequestParams params = new RequestParams();
        params.put("type", COMMENT_TYPE);
        params.put("activeId", activeId);
        params.put("articleId", articleId);
        // With childId -1 the top comment is deleted by its own id and uid; otherwise the reply is
        // deleted by its id, and its parent's id and uid are sent alongside.
        if (childId != -1) {
            params.put("id", childId);
            params.put("from_uid", childUid);
            params.put("parentId", commentId);
            params.put("parent_uid", commentUid);
        } else {
            params.put("id", commentId);
            params.put("from_uid", commentUid);
        }
        final GenericDataProvider deleter = new GenericDataProvider(ApiType.Dynamic);
        deleter.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
                // On code 100 the page is told and no toast appears; any other code shows the
                // server message instead.
                if (deleter.getCode() == 100) {
                    BaseJsInterface.invoke("onJsToDeleteSuccess", "'" + articleId + "'");
                } else {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), deleter.getMessage());
                }
            }
        });
        deleter.request("comment-del.html", 1, params);
    }
}
