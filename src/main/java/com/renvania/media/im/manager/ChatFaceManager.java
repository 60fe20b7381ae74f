/*
 * Keeps the chat emoticon set. fetchFaces loads the face list from the API, indexes each face by
 * its bracketed title and by its name, and passes every face to ensureFaceDownloaded. That method
 * either starts a download or queues the face while another download runs, and each finished
 * download takes the next queued face. A successful download records the file path and source URL
 * in shared preferences, and getFaceSpannable falls back on that path while the list is not
 * loaded. getFaceSpannable turns bracketed tokens in text into image spans.
 */
package com.renvania.media.im.manager;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.EditText;

import com.renvania.framework.http.download.FileDownloadObserver;
import com.renvania.framework.util.DensityUtil;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.entity.Face;
import com.renvania.media.im.retrofit.DownloadHelper;
import com.renvania.media.im.retrofit.observer.FaceListObserver;
import com.renvania.media.im.style.CustomImageSpan;
import com.renvania.media.im.util.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天表情管理器
 */
public class ChatFaceManager {

    /**
     * Serves as both the shared preferences file name and the subdirectory name under the app
     * files directory.
     */
    private static final String PREF_NAME = "ypsdk_emoji";

    /**
     * Matches "[", one or more characters in the range U+4E00–U+9FA5, then "]". The whole match,
     * brackets included, is the key into facesByChinese.
     */
    private static final String CHINESE_FACE_PATTERN = "\\[([\u4e00-\u9fa5])+\\]";
    /**
     * Matches "[:", word characters, "_", digits and "]", for example "[:abc_12]". The whole match
     * is the key into facesByName, so it only hits names stored in that bracketed form.
     */
    private static final String NAME_FACE_PATTERN = "\\[:(\\w+)_(\\d+)\\]";

    /**
     * FIFO queue of faces waiting while a download runs. It is read and changed only while this
     * manager's lock is held.
     */
    private List<Face> pendingFaces;
    /**
     * True from the start of a download until its success or failure callback. While true,
     * ensureFaceDownloaded queues faces instead of starting a second download. A forced fetch
     * resets it.
     */
    private volatile boolean downloadingFace;
    /**
     * 以 "[中文标题]" 为键的表情
     */
    private final Map<String, Face> facesByChinese = Collections.synchronizedMap(new HashMap<String, Face>());

    /**
     * 以表情名称为键的表情
     */
    private final Map<String, Face> facesByName = Collections.synchronizedMap(new HashMap<String, Face>());

    private static ChatFaceManager instance;

    /**
     * Default square image size in pixels: 24dp converted for the device.
     */
    private final int faceSize;
    /**
     * Set when the list request starts and cleared on success or failure, so fetchFaces does
     * nothing while a request is outstanding.
     */
    private boolean loadingFaceList;

    /**
     * Prefix of the first face group. It names the storage subdirectory and starts each
     * "prefix_id" preference key.
     */
    private String facePrefix;

    /**
     * Ends with "/" so getFaceFile can append "<id>.png". It is null until a list has been
     * applied.
     */
    private String faceDirectory;

    /**
     * Server time of the last applied list. If the time is unchanged and both maps are filled, the
     * list is not processed again.
     */
    private long lastFaceListTime;

    private List<Face> faceList;

    public static ChatFaceManager getInstance() {
        if (instance == null) {
            synchronized (ChatFaceManager.class) {
                if (instance == null) {
                    instance = new ChatFaceManager();
                }
            }
        }

        return instance;
    }

    private ChatFaceManager() {
        loadingFaceList = false;
        downloadingFace = false;

        faceSize = DensityUtil.dp2px(LiveManager.getInstance().getApplicationContext(), 24);
    }

    /**
     * Fetches only when no list has been loaded. loadFaceList forces a fetch that also clears
     * queued downloads.
     */
    public void initFace() {
        if (getFaceList() == null || getFaceList().size() == 0) {
            fetchFaces(false);
        }
    }

    public void loadFaceList() {
        fetchFaces(true);
    }

    public String getFaceChinese(String faceName) {
        return "[" + faceName + "]";
    }

    /**
     * 表情图片在本地的文件
     *
     * @return 表情目录尚未初始化时返回 null
     */
    public File getFaceFile(int faceId) {
        if (faceDirectory == null) {
            return null;
        }

        // For example, a faceDirectory of ".../ypsdk_emoji/p1/" and id 7 give
        // ".../ypsdk_emoji/p1/7.png".
        return new File(faceDirectory + faceId + ".png");
    }

    /**
     * 下载表情到本地
     */
    public void downloadFace(Face face) {
        File faceFile = getFaceFile(face.getId());
        if (faceFile == null) {
            return;
        }

        if (faceFile.exists()) {
            faceFile.delete();
        }

        final String chineseKey = getFaceChinese(face.getTitle());
        final String prefKey = facePrefix + "_" + face.getId();
        final String picUrl = face.getPic();

        // Marks a download as in flight before starting it, so faces requested meanwhile go to
        // pendingFaces.
        downloadingFace = true;

        DownloadHelper.download(face.getPic(), null, new FileDownloadObserver(faceFile.getPath()) {

            @Override
            protected void onDownloadFailure(String message) {
                downloadingFace = false;
                finishDownload();
            }

            @Override
            protected void onDownloadSuccess(String path) {
                downloadingFace = false;
                if (LiveManager.getInstance().getApplicationContext() != null)
                {
                    // The path stored under the "[title]" key lets getFaceSpannable render the
                    // face before the list is loaded. The URL stored under "prefix_id" lets
                    // ensureFaceDownloaded detect a changed image.
                    SharedPreferencesUtil.putString(LiveManager.getInstance().getApplicationContext(), PREF_NAME, chineseKey, path);
                    SharedPreferencesUtil.putString(LiveManager.getInstance().getApplicationContext(), PREF_NAME, prefKey, picUrl);
                }
                finishDownload();
            }

            // Continues the queue: it removes the head face under the manager lock and passes it
            // to ensureFaceDownloaded, which downloads it unless the file is already current. It
            // is skipped when there is no application context.
            private void finishDownload() {
                if (LiveManager.getInstance().getApplicationContext() == null)
                {
                    return;
                }

                synchronized (ChatFaceManager.this) {
                    if (pendingFaces != null && pendingFaces.size() > 0) {
                        Face face = pendingFaces.get(0);
                        pendingFaces.remove(0);
                        ensureFaceDownloaded(face);
                    }
                }
            }
        });
    }

    public SpannableString getFaceSpannable(Face face) {
        return getFaceSpannable(face, faceSize);
    }

    /**
     * Renders a single face by building its "[title]" token. A null face yields an empty span
     * string.
     */
    public SpannableString getFaceSpannable(Face face, int targetPx) {
        if (face == null) {
            return new SpannableString("");
        }

        return getFaceSpannable(getFaceChinese(face.getTitle()), targetPx, false);
    }

    public SpannableString getFaceSpannable(String content, boolean compatible) {
        return getFaceSpannable(content, faceSize, compatible);
    }

    /**
     * The first pass scans for bracketed CJK titles. Only if compatible is set and no title became
     * an image does a second pass scan name tokens. For each token it uses the downloaded file,
     * or, for titles only, the path saved in preferences. Tokens with no path stay plain text, and
     * a known face whose bitmap fails to load is passed to ensureFaceDownloaded. With targetPx 0
     * the image keeps its intrinsic size; otherwise it is drawn targetPx square.
     */
    public SpannableString getFaceSpannable(String content, int targetPx, boolean compatible) {
        if (TextUtils.isEmpty(content)) {
            return new SpannableString("");
        }

        SpannableString spannableString = new SpannableString(content);
        Pattern pattern = Pattern.compile(CHINESE_FACE_PATTERN, Pattern.CASE_INSENSITIVE);

        Matcher matcher = pattern.matcher(spannableString);
        boolean sucess = false;
        while (matcher.find()) {
            String key = matcher.group();

            Face face = null;
            String filePath = "";
            if (!facesByChinese.isEmpty()) {
                face = facesByChinese.get(key);
                if (face != null) {
                    File file = getFaceFile(face.getId()); // 下载下来的文件;
                    if (file != null && file.exists()) {
                        filePath = file.getPath();
                    }
                }
            }

            // Falls back to the path stored at download time, which works even before the face
            // list is fetched this session.
            if (TextUtils.isEmpty(filePath)) {
                if (LiveManager.getInstance().getApplicationContext() != null)
                {
                    filePath = SharedPreferencesUtil.getString(LiveManager.getInstance().getApplicationContext(), PREF_NAME, key, "");
                }
            }

            if (TextUtils.isEmpty(filePath)) {
                continue;
            }

            Bitmap bitmap = LiveManager.getInstance().getBitmap(filePath);
            if (bitmap != null) {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                if (targetPx == 0) {
                    bitmapDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth(), bitmapDrawable.getIntrinsicHeight());
                } else {
                    bitmapDrawable.setBounds(0, 0, targetPx, targetPx);
                }

                CustomImageSpan imageSpan = new CustomImageSpan(bitmapDrawable, 2);
                int end = matcher.start() + key.length();
                spannableString.setSpan(imageSpan, matcher.start(), end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sucess = true;
            } else {
                // 下载表情;
                if (face != null) {
                    ensureFaceDownloaded(face);
                }
            }
        }

        // The name pass runs only when the title pass placed no image, and it has no preferences
        // fallback.
        if (compatible && !sucess) {
            pattern = Pattern.compile(NAME_FACE_PATTERN, Pattern.CASE_INSENSITIVE);

            matcher = pattern.matcher(spannableString);
            while (matcher.find()) {
                String key = matcher.group();

                Face face = null;
                String filePath = "";
                if (!facesByName.isEmpty()) {
                    face = facesByName.get(key);
                    if (face != null) {
                        File file = getFaceFile(face.getId()); // 下载下来的文件;
                        if (file != null && file.exists()) {
                            filePath = file.getPath();
                        }
                    }
                }

                if (TextUtils.isEmpty(filePath)) {
                    continue;
                }

                Bitmap bitmap = LiveManager.getInstance().getBitmap(filePath);
                if (bitmap != null) {
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                    if (targetPx == 0) {
                        bitmapDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth(), bitmapDrawable.getIntrinsicHeight());
                    } else {
                        bitmapDrawable.setBounds(0, 0, targetPx, targetPx);
                    }

                    CustomImageSpan imageSpan = new CustomImageSpan(bitmapDrawable, 2);
                    int end = matcher.start() + key.length();
                    spannableString.setSpan(imageSpan, matcher.start(), end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // 下载表情;
                    if (face != null) {
                        ensureFaceDownloaded(face);
                    }
                }
            }
        }

        return spannableString;
    }

    /**
     * False whenever facesByChinese is empty, that is, before a list is loaded, even if the text
     * has bracketed tokens. Otherwise it returns true at the first token that names a known face.
     */
    public boolean isMsgHasFace(String content) {
        if (facesByChinese.isEmpty()) {
            return false;
        }

        Pattern pattern = Pattern.compile(CHINESE_FACE_PATTERN, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(content);

        while (matcher.find()) {
            String key = matcher.group();
            Face face = facesByChinese.get(key);
            if (face != null) {
                return true;
            }
        }

        return false;
    }


    /**
     * Acts as backspace. If the cursor sits right after an image span, the whole span range, the
     * full token, is deleted; otherwise one character before the cursor is deleted. Nothing
     * happens for empty text or a cursor at position 0.
     */
    public void deleteFace(EditText editText) {

        if (!editText.getText().toString().equals("")) {

            int iCursorEnd = editText.getSelectionStart();

            if (iCursorEnd > 0) {
                Editable editable = editText.getText();
                SpannableStringBuilder builder = new SpannableStringBuilder(editable);
                ImageSpan[] spans = builder.getSpans(0, builder.length(), ImageSpan.class);

                boolean isEmojiChar = false;
                for (int i = 0; i < spans.length; i++) {
                    ImageSpan imageSpan = spans[i];
                    int start = builder.getSpanStart(imageSpan);
                    int end = builder.getSpanEnd(imageSpan);
                    if (editText.getSelectionStart() == end) {
                        editText.getText().delete(start, end);
                        isEmojiChar = true;
                        break;
                    }
                }
                if (!isEmojiChar) {
                    editText.getText().delete(iCursorEnd - 1, iCursorEnd);
                }
            }
        }
    }

    /**
     * Rewrites name tokens into "[title]" form. String.replace replaces every occurrence of the
     * key at once, while the matcher keeps scanning the original string, so repeated tokens are
     * harmless. When facesByName is empty it falls back to a linear search of faceList.
     */
    public String nameToChinese(String content) {
        if (!TextUtils.isEmpty(content)) {
            Pattern pattern = Pattern.compile(NAME_FACE_PATTERN, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(content);
            while (matcher.find()) {
                String key = matcher.group();
                Face face = null;
                if (facesByName.isEmpty()) {
                    if (faceList != null && faceList.size() > 0) {
                        for (Face f : faceList) {
                            if (f.getName().equals(key)) {
                                content = content.replace(key, getFaceChinese(f.getTitle()));
                                break;
                            }
                        }
                    }
                } else {
                    face = facesByName.get(key);
                    if (face != null) {
                        content = content.replace(key, getFaceChinese(face.getTitle()));
                    }
                }

            }
        }
        return content;
    }

    public List<Face> getFaceList() {
        return faceList;
    }

    /**
     * A non-forced call only requests the list. A forced call first empties the download queue and
     * clears downloadingFace.
     */
    private void fetchFaces(boolean force) {
        if (loadingFaceList) {
            return;
        }

        if (force) {
            synchronized (this) {
                if (pendingFaces != null) {
                    pendingFaces.clear();
                }
            }
            downloadingFace = false;
        }

        // The success and failure callbacks run on an io thread, so the fields below are written
        // off the main thread.
        LiveManager.getInstance().getApiService()
                .getFaceList()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new FaceListObserver() {
                    @Override
                    protected void onStart() {
                        super.onStart();

                        loadingFaceList = true;
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        loadingFaceList = false;
                    }

                    @Override
                    protected void onSuccess() {
                        loadingFaceList = false;

                        // 先检查服务器的接口时间
                        if (!facesByChinese.isEmpty() && !facesByName.isEmpty() && lastFaceListTime == getLastTime()) {
                            return;
                        }

                        // Only the first face group is used. A missing or empty group list leaves
                        // the previous state in place.
                        if (getFaceGroupList() == null || getFaceGroupList().size() <= 0) {
                            return;
                        }

                        lastFaceListTime = getLastTime();
                        facePrefix = getFaceGroupList().get(0).getPrefix();
                        if (LiveManager.getInstance().getApplicationContext() != null)
                        {
                            faceDirectory = LiveManager.getInstance().getApplicationContext().getFilesDir() + "/" + PREF_NAME + "/" + facePrefix + "/";
                            File file = new File(faceDirectory);
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                        }


                        faceList = getFaceGroupList().get(0).getFaceList();
                        if (faceList != null && faceList.size() > 0) {
                            for (Face face : faceList) {
                                // Entries are added or overwritten per face, and each face is then
                                // checked for a current local copy.
                                facesByChinese.put(getFaceChinese(face.getTitle()), face);
                                facesByName.put(face.getName(), face);

                                ensureFaceDownloaded(face);
                            }
                        }
                    }
                });
    }

    /**
     * Skips a face whose file exists and whose URL saved at download time equals its current pic
     * URL. Any other face is downloaded now, or appended to pendingFaces while a download is
     * running. The method is synchronized so the queue and the flag are checked together.
     */
    private synchronized void ensureFaceDownloaded(Face face) {
        if (LiveManager.getInstance().getApplicationContext() != null)
        {
            final String prefKey = facePrefix + "_" + face.getId();
            String faceUrl = SharedPreferencesUtil.getString(LiveManager.getInstance().getApplicationContext(), PREF_NAME, prefKey, "");
            File faceFile = getFaceFile(face.getId());

            if (faceFile != null && faceFile.exists()) {
                if (!TextUtils.isEmpty(faceUrl) && faceUrl.equals(face.getPic())) {
                    return;
                }
            }
        }


        if (downloadingFace) {
            if (pendingFaces == null) {
                pendingFaces = new ArrayList<>();
            }

            pendingFaces.add(face);
        } else {
            downloadFace(face);
        }
    }
}
