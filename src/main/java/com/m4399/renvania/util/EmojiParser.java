/*
 * Loads emoji definitions from asset text files, each line holding a file name and a description
 * separated by a comma. Loading fills a map from description to file name and an ordered list of
 * the emojis whose image exists under the emojis/ asset folder. That list is then sliced into
 * picker pages. parseEmoji and its aliases scan text for tokens like [name] and attach a 20dp
 * ImageSpan to each token the map knows and whose image exists.
 */
package com.m4399.renvania.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;

import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.entity.Emoji;
import com.renvania.framework.util.DensityUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiParser {

    //每页的数据量
    private static final int DEFAULT_PAGE_SIZE = 20;
    /**
     * Entries per page; buildPage also adds one trailing delete-button entry, so every page holds
     * pageSize + 1 items.
     */
    private int pageSize = DEFAULT_PAGE_SIZE;

    /**
     * 表情文本和表情名称映射
     */
    private Map<String, String> descriptionToName = new HashMap<>();
    /**
     * Holds only emojis whose image asset exists, in file order, gathered over every file loaded.
     */
    private List<Emoji> emojis = new ArrayList<>();

    /**
     * 按页分割数据组
     */
    private List<List<Emoji>> pages = new ArrayList<List<Emoji>>();
    private Context context;

    public EmojiParser(Context context) {
        this.context = context;
        // Both files feed the same map and list, so the pages cover the default set followed by
        // the second set.
        loadEmojiFile(this.context, "m4399_emoji_default");
        loadEmojiFile(this.context, "m4399_emoji_douwa");
    }


    private void loadEmojiFile(Context mContext, String fileName) {
        List<String> list = AssetUtil.readAssetLines(mContext, fileName);
        parseEmojis(list, mContext);
    }

    public List<List<Emoji>> getPages() {
        return pages;
    }

    /**
     * Opening the stream is the existence test: an IOException means there is no such asset, and
     * the method returns false.
     */
    private boolean assetExists(String emojiImg) {
        AssetManager assets = RenvaNiaApplication.getContext().getAssets();
        InputStream stream = null;
        try {
            stream = assets.open("emojis/" + emojiImg);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            com.framework.utils.FileUtils.closeQuietly(stream);
        }
        return false;
    }

    public SpannableString parseEmoji(Context context, String emojiDes) {

        SpannableString string = new SpannableString(emojiDes);
        // Matches a [ followed by at least one non-] character and then a ], so an empty [] never
        // matches.
        String regex = "\\[[^\\]]+\\]";//正则表达式用来判断消息内是否有表情
        Pattern sinaPatten = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        try {
            // Spans set before an exception stay on the returned string; the exception is only
            // logged.
            applyEmojiSpans(context, string, sinaPatten, 0);
        } catch (Exception e) {
            Log.e("dealEmoji", e.getMessage());
        }
        return string;
    }

    /**
     * 递归调用，替换所有emoji 表情
     */
    private void applyEmojiSpans(Context context, SpannableString emojiSpan, Pattern sinaPatten, int start) throws Exception {
        // Each call restarts the matcher at index 0 and skips matches before start. It spans the
        // first usable match, recurses past it and stops, so the recursion depth equals the number
        // of emojis spanned. For "a[x]b[y]", the first call spans [x] at 1–4; the recursive call
        // with start 4 skips [x] and spans [y] at 5–8.
        Matcher matcher = sinaPatten.matcher(emojiSpan);
        while (matcher.find()) {
            String emojiDes = matcher.group();
            if (matcher.start() < start) {
                continue;
            }
            String emojiImg = descriptionToName.get(emojiDes);
            // Unknown descriptions, and ones whose image is missing, stay plain text while the
            // search moves on.
            if (TextUtils.isEmpty(emojiImg) || !assetExists(emojiImg)) {
                continue;
            }
            Bitmap bitmap = loadBitmap(emojiImg);
            Bitmap bitmapScaled = Bitmap.createScaledBitmap(bitmap,
                    DensityUtil.dpToPx(context, 20),
                    DensityUtil.dpToPx(context, 20),
                    true);
            ImageSpan span = new ImageSpan(context, bitmapScaled);
            //起始位置
            int startPos = matcher.start();
            //结束位置
            int endPos = startPos + emojiDes.length();
            emojiSpan.setSpan(span, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (endPos < emojiSpan.length()) {
                applyEmojiSpans(context, emojiSpan, sinaPatten, endPos);
            }
            break;
        } // end while
    }

    public EmojiParser(Context context, String fileName) {
        this.context = context;
        loadEmojiFile(this.context, fileName);
    }

    public static Bitmap loadBitmap(String str) {
        String emojiFileName = "emojis/" + str;
        AssetManager assets = RenvaNiaApplication.getContext().getAssets();
        InputStream stream = null;
        try {
            stream = assets.open(emojiFileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(stream, null, new BitmapFactory.Options());
        com.framework.utils.FileUtils.closeQuietly(stream);
        return bitmap;
    }

    /**
     * Spans the whole description with the image, so the result is one emoji chunk ready to
     * insert; a null or empty description returns null.
     */
    public SpannableString createSpan(Context context, String emojiFileName, String description) {
        if (TextUtils.isEmpty(description)) {
            return null;
        }
        Bitmap bitmap = loadBitmap(emojiFileName);
        Bitmap bitmapScaled = Bitmap.createScaledBitmap(bitmap,
                DensityUtil.dpToPx(context, 20),
                DensityUtil.dpToPx(context, 20),
                true);
        ImageSpan span = new ImageSpan(context, bitmapScaled);
        SpannableString spannable = new SpannableString(description);
        spannable.setSpan(span, 0, description.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    private void parseEmojis(List<String> datas, Context context) {
        if (datas == null) return;
        try {
            for (String data : datas) {
                // Fields after the second are ignored. A line without a comma throws, and the
                // catch then skips the remaining lines and the paging.
                String[] items = data.split(",");
                String emojiName = items[0];
                String descripton = items[1];
                // The map gets every description, even when its image is missing; a repeated
                // description keeps the last file name.
                descriptionToName.put(descripton, emojiName);
                if (!assetExists(emojiName)) {
                    continue;
                }
                Emoji emoji = new Emoji();
                emoji.setDescription(descripton);
                emoji.setEmojiName(emojiName);
                emojis.add(emoji);
            }
            double count = (double) emojis.size() / pageSize;
            // For example, 45 emojis give ceil(2.25) = 3 pages.
            int totalPage = (int) Math.ceil(count);
            // Pages are rebuilt from the whole list, so each loaded file replaces the previous
            // pages.
            pages.clear();
            for (int i = 0; i < totalPage; i++) {
                List<Emoji> page = buildPage(i);
                pages.add(page);
            }
        } catch (Exception e) {
            Log.e("parseData", e.getMessage());
        }
    }

    /**
     * 构建emoji 分页数据
     */
    private List<Emoji> buildPage(int pageIndex) {

        int start = pageIndex * pageSize;
        int end = start + pageSize;

        int totalSize = emojis.size();

        if (end > totalSize) {
            end = totalSize;
        }

        List<Emoji> page = new ArrayList<Emoji>();
        List<Emoji> pageEmojis = emojis.subList(start, end);
        page.addAll(pageEmojis);
        int pageDataSize = page.size();
        if (pageDataSize < pageSize) {
            // Blank entries pad a short page up to pageSize so the delete entry sits in the same
            // slot on every page; 5 leftover emojis get 15 blanks.
            for (int i = pageDataSize; i < pageSize; i++) {
                Emoji emoji = new Emoji();
                page.add(emoji);
            }
        }
        // After padding the size always equals pageSize, so this step always appends the delete
        // button.
        if (page.size() == pageSize) {
            Emoji emoji = new Emoji();
            emoji.setEmojiName("m4399_png_video_player_emoji_del_btn.png");
            page.add(emoji);
        }
        return page;
    }

    public SpannableString parse(Context context, String emojiDes) {
        return parseEmoji(context, emojiDes);
    }

    public SpannableString parseEmojiText(Context context, String emojiDes) {
        return parseEmoji(context, emojiDes);
    }
}
