/*
 * Manages live-room chat emoji: it holds the emoji groups and a key-to-emoji map, splits a group
 * into grid pages, turns bracketed keys in text into image spans, and caches emoji PNGs under the
 * app files directory. Data comes either from a locally cached response through initLiveEmojiData
 * or from the server through loadChatEmoji, which downloads changed images and then empties the
 * in-memory collections. Images live at emojiDir/prefix/id.png, with group icons at
 * prefix/icon.png. Each successfully downloaded URL is recorded in SharedPreferences under
 * prefix_name, so needsDownload can skip unchanged files. parseChatEmojiGroup must run before
 * getPageEmoji, because it sets the pageSize that getPageEmoji reads.
 */
package com.renvania.media.im.manager;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.widget.EditText;

import com.renvania.framework.http.BaseResponse;
import com.renvania.framework.http.download.DownloadCallback;
import com.renvania.framework.util.DensityUtil;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.entity.ChatEmoji;
import com.renvania.media.im.entity.ChatEmojiGroup;
import com.renvania.media.im.retrofit.DownloadHelper;
import com.renvania.media.im.retrofit.observer.EmojiDataObserver;
import com.renvania.media.im.style.CustomImageSpan;
import com.renvania.media.im.util.BitmapUtil;
import com.renvania.media.im.util.FileUtils;
import com.renvania.media.im.util.SharedPreferencesUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 直播室聊天表情管理
 */
public class LiveChatEmojiManager {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile LiveChatEmojiManager instance;
    /**
     * 当前的使用 key
     */
    private EmojiKeyType emojiKeyType;
    /**
     * 分组
     */
    private List<ChatEmojiGroup> chatEmojiGroups;
    /**
     * 表情 key 与表情的映射
     */
    private Map<String, ChatEmoji> chatEmojiMap;
    /**
     * 当前每页显示表情数
     */
    private int pageSize;

    /**
     * 每页显示表情数，紧凑型
     */
    private final int pageSizeCompact = 34;

    /**
     * 每页显示表情数，普通
     */
    private final int pageSizeFull = 47;
    /**
     * 每页显示表情：二维集合类型
     */
    private List<List<ChatEmoji>> pageEmojis = new ArrayList<>();
    /**
     * 聊天表情存放目录
     */
    private String emojiDir;
    /**
     * 聊天表情大小，单位dp
     */
    private final int emojiSizeDp = 24;
    /**
     * 缓存的：聊天表情单位px
     */
    private int emojiPixelSize;

    /**
     * Cached server JSON, stored directly inside emojiDir.
     */
    private final String emojiJsonFileName = "RenvaNiaSDK_emoji.json";
    /**
     * Used both as the SharedPreferences file that records downloaded URLs and as the name of the
     * subdirectory that holds the emoji files.
     */
    private final String spFileName = "ypsdk_emoji";

    /**
     * isMsgExistEmoji returns these string flags rather than a boolean.
     */
    private final String flagExist = "1";
    private final String flagNotExist = "0";
    /**
     * Names of synthetic page entries: getPageEmoji ends each page with the delete entry and pads
     * short pages with the empty entry, and the getters let the grid recognise both.
     */
    private final String delEmojiName = "m4399_ypsdk_png_live_room_emoji_del";
    private final String emptyEmojiName = "m4399_ypsdk_null_emoji";

    /**
     * key 类型
     */
    public enum EmojiKeyType {
        SDK,
        RenvaNia
    }

    /**
     * If the application context is still null here, emojiDir stays null and emojiPixelSize stays
     * 0, and getInstance never rebuilds the instance to recompute them.
     */
    public LiveChatEmojiManager() {
        if (LiveManager.getInstance().getApplicationContext() != null) {
            emojiDir = LiveManager.getInstance().getApplicationContext().getFilesDir() + "/" + spFileName + "/";
            emojiPixelSize = DensityUtil.dip2px(LiveManager.getInstance().getApplicationContext(), emojiSizeDp);
        }

        chatEmojiGroups = new ArrayList<>();
        chatEmojiMap = new HashMap<>();
    }

    /**
     * Lazily creates one shared instance, locking only while it is still null.
     */
    public static LiveChatEmojiManager getInstance() {
        if (instance == null) {
            synchronized (LiveChatEmojiManager.class) {
                if (instance == null) {
                    instance = new LiveChatEmojiManager();
                }
            }
        }
        return instance;
    }

    /**
     * 只解析获取本地缓存的数据
     */
    public void initLiveEmojiData(final EmojiKeyType keyType) {
        // Only a locally cached response is fed in; without one, the observer's groups and map are
        // used as they are, and no network request is made.
        EmojiDataObserver dataObserver = new EmojiDataObserver(keyType);
        if (dataObserver.getLocalResponseIO() != null) {
            dataObserver.onNext(dataObserver.getLocalResponseIO());
        }

        // Replaces the current groups and map wholesale, so earlier data or the loadChatEmoji
        // result is discarded.
        emojiKeyType = keyType;
        chatEmojiGroups = dataObserver.getChatEmojiGroups();
        chatEmojiMap = dataObserver.getChatEmojiMap();
    }

    public List<ChatEmojiGroup> getChatEmojiGroups() {
        return chatEmojiGroups;
    }

    /**
     * 获取SDK 所有表情
     */
    public void loadLiveRoomChatEmoji() {
        loadChatEmoji(null);
    }

    /**
     * 根据 emoji 获取
     *
     * @param emoji emoji 对象，单个
     * @return 返回 spannable 的 string
     */
    public SpannableString getLiveRoomEmojiString(ChatEmoji emoji) {
        // The span text is the title wrapped in brackets, so copying or deleting the text still
        // yields a readable key.
        String text = "[" + emoji.getTitle() + "]";
        return getEmojiString(emoji, emojiPixelSize, emojiPixelSize, text);
    }

    /**
     * 获取表情字符串
     *
     * @param emoji  表情 item
     * @param width  宽
     * @param height 高
     * @param text   表情文字
     * @return 转换后的表情字符串
     */
    public SpannableString getEmojiString(ChatEmoji emoji, int width, int height, String text) {
        SpannableString spannString = new SpannableString(text);

        // This is the same prefix/id.png path that downloadImage writes, so once a download
        // finishes, a later call finds the bitmap.
        Bitmap bitmap = LiveManager.getInstance().getBitmap(emojiDir + emoji.getPrefix() + "/" + emoji.getId() + ".png");

        if (bitmap != null) {
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            // A zero width or height falls back to the bitmap's own size, which is what happens
            // when emojiPixelSize stayed 0 in the constructor.
            if (width != 0 && height != 0) {
                drawable.setBounds(0, 0, width, height);
            } else {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
            }
            // 2：居中对齐
            CustomImageSpan span = new CustomImageSpan(drawable, 2);
            spannString.setSpan(span, 0, text.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // No span is set this time, so the plain bracketed text is returned while the image
            // downloads in the background.
            downloadImage(emoji);
        }

        return spannString;
    }

    public SpannableString convertLiveEmojiString2Span(String text) {
        // Matches one or more CJK ideographs inside square brackets, such as a bracketed Chinese
        // title.
        String reg = "\\[([\u4e00-\u9fa5])+\\]";
        return convertEmojiString2Span(text, emojiPixelSize, emojiPixelSize, reg);
    }

    /**
     * 根据指定的key 获取 emoji 字符串
     * SDK, RenvaNia
     */
    public SpannableString convertEmojiString2Span(String text, int width, int height, String regEx) {
        SpannableString spannString = new SpannableString(text);

        Pattern pattern = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(spannString);
        while (matcher.find()) {
            String key = matcher.group();
            // Bracketed text that is not a known key is left as plain text.
            ChatEmoji chatEmoji = chatEmojiMap.get(key);
            if (chatEmoji != null) {
                // 从 name 中解析分组前缀和表情 id
                String emojiName = chatEmoji.getName().substring(chatEmoji.getName().indexOf(":") + 1,
                        chatEmoji.getName().indexOf("_"));
                // Worked example: a name of "[g:abc_12]" gives the prefix between ':' and the
                // first '_' as "abc", and the id as "12" by dropping the final character; a
                // non-numeric id throws NumberFormatException.
                int emojiId = Integer.parseInt(chatEmoji.getName().substring(chatEmoji.getName().indexOf("_") + 1,
                        chatEmoji.getName().length() - 1));

                Bitmap bitmap = LiveManager.getInstance().getBitmap(emojiDir + emojiName + "/" + emojiId + ".png");

                if (bitmap != null) {
                    BitmapDrawable drawable = new BitmapDrawable(bitmap);
                    if (width != 0 && height != 0) {
                        drawable.setBounds(0, 0, width, height);
                    } else {
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                                drawable.getIntrinsicHeight());
                    }
                    // 2：居中对齐
                    CustomImageSpan span = new CustomImageSpan(drawable, 2);
                    int start = matcher.start();
                    // Because key is the whole match, this equals matcher.end().
                    int end = start + key.length();
                    spannString.setSpan(span, start, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    downloadImage(chatEmoji);
                }
            }
        }
        return spannString;
    }

    /**
     * 解析指定表情组
     *
     * @param chatEmojiGroup 表情组
     * @return 解析后的数据，二维集合类型
     */
    public List<List<ChatEmoji>> parseChatEmojiGroup(ChatEmojiGroup chatEmojiGroup, boolean isFullScreen) {
        // The same field list is reused and returned, so a list a caller got earlier is cleared
        // and refilled by this call.
        pageEmojis.clear();
        List<ChatEmoji> chatEmojiList = chatEmojiGroup.getChatEmojiList();
        // Full screen uses the compact size of 34; otherwise 47 emoji per page.
        pageSize = isFullScreen ? pageSizeCompact : pageSizeFull;
        // Rounds up: 50 emojis at 47 per page give 2 pages, 47 give 1, and an empty group still
        // gets one page.
        int pageCount = Math.max(1, (int) Math.ceil(chatEmojiList.size() / (double) pageSize));
        for (int i = 0; i < pageCount; i++) {
            pageEmojis.add(getPageEmoji(chatEmojiGroup, i));
        }
        return pageEmojis;
    }

    /**
     * 获取 gridView 所需的每页表情
     *
     * @param chatEmojiGroup 表情组
     * @param page           当前第几页
     * @return 每页是表情
     */
    public List<ChatEmoji> getPageEmoji(ChatEmojiGroup chatEmojiGroup, int page) {
        List<ChatEmoji> chatEmojiList = chatEmojiGroup.getChatEmojiList();
        // With pageSize 47 and 50 emoji, page 1 gives start 47 and end 94, which is clamped to 50,
        // so 3 real emoji are copied.
        int startIndex = page * pageSize;
        int endIndex = startIndex + pageSize;

        if (endIndex > chatEmojiList.size()) {
            endIndex = chatEmojiList.size();
        }

        List<ChatEmoji> pageEmojis = new ArrayList<>();

        // subList needs startIndex ≤ size, so a page index past the last page computed by
        // parseChatEmojiGroup throws IndexOutOfBoundsException.
        pageEmojis.addAll(chatEmojiList.subList(startIndex, endIndex));

        // 最后一页，空位置用透明空占位
        if (pageEmojis.size() < pageSize) {
            for (int i = pageEmojis.size(); i < pageSize; i++) {
                ChatEmoji object = new ChatEmoji();
                object.setName(emptyEmojiName);
                pageEmojis.add(object);
            }
        }

        // 最后一个位置必须放一个可以删除文字的按钮
        if (pageEmojis.size() == pageSize) {
            ChatEmoji object = new ChatEmoji();
            object.setName(delEmojiName);
            // Every page therefore holds pageSize + 1 entries; in the example above, 3 emoji plus
            // 44 empties plus the delete entry make 48.
            pageEmojis.add(object);
        }
        return pageEmojis;
    }


    /**
     * 删除光标位置前的表情或字符
     *
     * @param editText 含有表情的edit文字
     */
    public void deleteEmojiText(EditText editText) {
        // Nothing is deleted when the field is empty or the cursor is at the start.
        if (editText.getText().toString().equals("") || editText.getSelectionStart() <= 0) {
            return;
        }
        boolean deleteEmojiFlag = false;
        Editable text = editText.getText();
        // Spans are read from a copy; its positions match the live text because nothing changes
        // until the single delete below.
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        ImageSpan[] imageSpans = ssb.getSpans(0, ssb.length(), ImageSpan.class);
        for (int i = 0; i < imageSpans.length; i++) {
            ImageSpan imageSpan = imageSpans[i];
            int spanStart = ssb.getSpanStart(imageSpan);
            int spanEnd = ssb.getSpanEnd(imageSpan);
            // Only an image span that ends exactly at the cursor counts, and the whole span range
            // is removed in one step.
            if (editText.getSelectionStart() == spanEnd) {
                editText.getText().delete(spanStart, spanEnd);
                deleteEmojiFlag = true;
                break;
            }
        }

        // 光标前不是表情时，删除一个字符
        if (!deleteEmojiFlag) {
            // Removes the single character just before the cursor.
            editText.getText().delete(editText.getSelectionStart() - 1, editText.getSelectionStart());
        }
    }

    /**
     * 表情文件保存到本地
     *
     * @param filePath 保存的本地路径
     * @param bitmap   图片
     */
    public void saveImage(final String filePath, final Bitmap bitmap) {
        // Writes on an io thread without notifying the caller; missing parent directories are
        // created first.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                File imageFile = new File(filePath);
                if (!imageFile.getParentFile().exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    imageFile.getParentFile().mkdirs();
                }
                BitmapUtil.saveBitmapToFile(bitmap, imageFile, Bitmap.CompressFormat.PNG);
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    public interface OnLoadCompleteListener {
        /**
         * 数据加载完成
         */
        void onLoadComplete();
    }

    /**
     * 拉取远端 Emoji 信息
     */
    public void loadChatEmoji(final OnLoadCompleteListener completeListener) {
        // The keys are parsed as the SDK type, and the observer runs on an io thread, as set by
        // observeOn below.
        EmojiDataObserver cacheImIO = new EmojiDataObserver(EmojiKeyType.SDK) {
            /***
             * 获取表情信息成功，处理
             */
            @Override
            protected void onSuccess() {
                // 解析
                LiveChatEmojiManager.this.chatEmojiGroups = getChatEmojiGroups();
                // The manager's fields now point at the observer's collections, and
                // downloadAllImages iterates these fields.
                LiveChatEmojiManager.this.chatEmojiMap = getChatEmojiMap();
                // 下载：表情包
                downloadAllImages();
                // 清空本地数据
                LiveChatEmojiManager.this.chatEmojiGroups.clear();
                // The clear must follow downloadAllImages, which walks chatEmojiGroups; afterwards
                // the manager holds no groups or map until initLiveEmojiData reloads them.
                LiveChatEmojiManager.this.chatEmojiMap.clear();
                // 加载完成回调
                Observable.create(new ObservableOnSubscribe<BaseResponse>() {
                    @Override
                    public void subscribe(ObservableEmitter<BaseResponse> e) {
                        if (completeListener != null) {
                            completeListener.onLoadComplete();
                        }
                    }
                }).subscribeOn(AndroidSchedulers.mainThread()).subscribe();
            }
        };
        // The result is delivered on an io thread, so the listener is moved to the main thread
        // inside onSuccess.
        LiveManager.getInstance().getApiService().getFaceList().subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(cacheImIO);
    }

    /**
     * 保存文件到本地
     */
    public void saveJsonData(JSONObject jsonObject) {
        // Writes the raw JSON to emojiDir so getLocalJson and hasLocalJsonFile can find it later.
        FileUtils.saveStringDataToLocal(jsonObject.toString(), emojiDir, emojiJsonFileName);
    }

    /**
     * 是否存在本地缓存的 json
     *
     * @return true, 存在
     */
    public boolean hasLocalJsonFile() {
        // Checks for the file only; its contents are not validated.
        File file = new File(emojiDir + emojiJsonFileName);
        return file.exists();
    }

    /**
     * 下载分组下所有没下载，有更新的图片;
     * 包括分组图片
     */
    private void downloadAllImages() {
        // Runs on the observer's io thread.
        for (int i = 0; i < chatEmojiGroups.size(); i++) {
            ChatEmojiGroup chatEmojiGroup = chatEmojiGroups.get(i);

            File imageFolder = new File(emojiDir + chatEmojiGroup.getPrefix());
            // 文件夹不存在则创建
            if (!imageFolder.exists()) {
                //noinspection ResultOfMethodCallIgnored
                imageFolder.mkdirs();
            }
            // The prefix_icon key checked here is the same key downloadImageFile stores on
            // success, so an unchanged icon is skipped on the next load.
            if (needsDownload(chatEmojiGroup.getPrefix(), "icon", chatEmojiGroup.getPic())) {
                downloadImageFile(chatEmojiGroup.getPrefix() + "_icon",
                        chatEmojiGroup.getPic(), emojiDir + chatEmojiGroup.getPrefix() + "/icon.png");
            }

            for (int j = 0; j < chatEmojiGroup.getChatEmojiList().size(); j++) {
                ChatEmoji chatEmoji = chatEmojiGroup.getChatEmojiList().get(j);
                // The id is turned into a string so the key is prefix_id, matching the key that
                // downloadImage records.
                if (needsDownload(chatEmoji.getPrefix(), chatEmoji.getId() + "", chatEmoji.getPic())) {
                    downloadImage(chatEmoji);
                }
            }
        }
    }

    /**
     * 判断图片是否需要下载
     *
     * @param imagePrefix 图片前缀
     * @param imageName   图片名称
     * @param serverUrl   图片服务器地址
     * @return true, 需要下载
     */
    private boolean needsDownload(String imagePrefix, String imageName, String serverUrl) {
        boolean needsDownload = false;
        File imageFile = new File(emojiDir + imagePrefix + "/" + imageName + ".png");
        String storageUrl = "";//从 SP 里面获取 url
        if (LiveManager.getInstance().getApplicationContext() != null) {
            // Without an application context no stored URL is read, so the check relies on the
            // file's existence and the default value.
            storageUrl = SharedPreferencesUtil.getString(LiveManager.getInstance().getApplicationContext(), spFileName,
                    imagePrefix + "_" + imageName, "");
        }
        // 本地没有图片，或者本地和服务器的不一样
        if (!imageFile.exists() || !serverUrl.equals(storageUrl)) {
            // A file that is present but recorded under a different URL is downloaded again,
            // overwriting the old image.
            needsDownload = true;
        }
        return needsDownload;
    }

    /**
     * 下载文件
     *
     * @param key    本地存储校对用的 key
     * @param url    下载地址
     * @param target 要存放在本地的位置
     */
    private void downloadImageFile(final String key, final String url, final String target) {
        File imageFile = new File(target);
        if (!imageFile.getParentFile().exists()) {
            //noinspection ResultOfMethodCallIgnored
            imageFile.getParentFile().mkdirs();
        }
        // The parent directory is created first so the download has somewhere to write.
        DownloadHelper.download(url, target,
                new DownloadCallback(target) {
                    @Override
                    protected void onDownloadSuccess(String savePath) {
                        // The URL is recorded only after success, so a failed download is tried
                        // again on the next check.
                        if (LiveManager.getInstance().getApplicationContext() != null) {
                            SharedPreferencesUtil.putString(LiveManager.getInstance().getApplicationContext(),
                                    spFileName, key, url);
                        }
                    }
                });
    }

    /**
     * 下载图片
     *
     * @param chatEmoji 当前下载的表情
     */
    public void downloadImage(final ChatEmoji chatEmoji) {
        // The key and target follow the same prefix/id scheme that needsDownload and the span
        // builders use.
        downloadImageFile(chatEmoji.getPrefix() + "_" + chatEmoji.getId(), chatEmoji.getPic(),
                emojiDir + chatEmoji.getPrefix() + "/" + chatEmoji.getId() + ".png");
    }

    /**
     * 获取聊天表情本地JSON 数据
     */
    public String getLocalJson() {
        // Reads the JSON that saveJsonData wrote.
        return FileUtils.getLocalFile(emojiDir + emojiJsonFileName);
    }

    /**
     * Returns as soon as one bracketed match is a known key; text with no matches, or only unknown
     * ones, gets the not-exist flag.
     */
    public String isMsgExistEmoji(final String text) {
        String reg = "\\[([\u4e00-\u9fa5])+\\]";
        Pattern pattern = Pattern.compile(reg, Pattern.CASE_INSENSITIVE);
        SpannableString spannString = new SpannableString(text);
        Matcher matcher = pattern.matcher(spannString);
        while (matcher.find()) {
            String key = matcher.group();
            ChatEmoji chatEmoji = chatEmojiMap.get(key);
            if (chatEmoji != null) {
                return flagExist;
            }
        }
        return flagNotExist;
    }

    /**
     * 表情转换意思
     */
    public String convertEmojiString2Mean(String chatMsg, String regEx) {
        if (chatMsg == null) {
            return "";
        }
        SpannableString spannString = new SpannableString(chatMsg);
        Pattern pattern = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(spannString);

        // 如果是优派 key
        if (EmojiKeyType.RenvaNia == emojiKeyType && chatEmojiMap != null && chatEmojiMap.size() > 0) {
            // The fast path uses the loaded map only when the current key type is RenvaNia and the
            // map is non-empty.
            while (matcher.find()) {
                String key = matcher.group();
                ChatEmoji chatEmoji = chatEmojiMap.get(key);
                if (chatEmoji != null) {
                    // String.replace swaps every occurrence, so a repeated key is handled at its
                    // first match; the matcher still scans the unmodified text.
                    chatMsg = chatMsg.replace(key, "[" + chatEmoji.getTitle() + "]");
                }
            }
            return chatMsg;
        }

        // Otherwise a separate RenvaNia map is built from the local cache for this call only,
        // leaving the manager's own state unchanged.
        EmojiDataObserver liveDataObserver = new EmojiDataObserver(EmojiKeyType.RenvaNia);
        if (liveDataObserver.getLocalResponseIO() != null) {
            liveDataObserver.onNext(liveDataObserver.getLocalResponseIO());
        }
        Map<String, ChatEmoji> chatEmojiMap = liveDataObserver.getChatEmojiMap();

        // A null map skips translation, so the message is returned unchanged.
        while (matcher.find() && chatEmojiMap != null) {
            String key = matcher.group();
            ChatEmoji chatEmoji = chatEmojiMap.get(key);
            if (chatEmoji != null) {
                chatMsg = chatMsg.replace(key, "[" + chatEmoji.getTitle() + "]");
            }
        }

        return chatMsg;
    }

    public String getEmojiDir() {
        return emojiDir;
    }

    public EmojiKeyType getEmojiKeyType() {
        return emojiKeyType;
    }

    /**
     * emojiDir and emojiPixelSize are kept, so the instance can be reloaded through
     * initLiveEmojiData.
     */
    public void release() {
        emojiKeyType = null;
        chatEmojiGroups.clear();
        chatEmojiMap.clear();
        pageEmojis.clear();
    }

    public String getDelEmojiName() {
        return delEmojiName;
    }

    /**
     * This is the name shared by the SharedPreferences file and the emoji directory.
     */
    public String getEmojiSpFileMame() {
        return spFileName;
    }

    public String getEmptyEmojiName() {
        return emptyEmojiName;
    }
}
