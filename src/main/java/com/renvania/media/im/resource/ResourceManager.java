/*
 * Singleton that supplies level badge images and entry-effect (ComeInfo) settings to views. init
 * builds a ResourceProvider and an empty level cache; getComeId and getLevelImgPath then look a
 * level up in the cache, fall back to the provider's level database and cache only hits, while
 * before init or after release they return "-1" and null. The static view helpers first try a
 * bitmap held by LiveManager for the looked-up path or URL and otherwise use bundled ids from
 * ResourceUtil. init must run before requestResource or any lookup has an effect.
 */
package com.renvania.media.im.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvania.framework.util.DensityUtil;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.db.greendao.come.ComeInfo;
import com.renvania.media.im.db.greendao.level.LevelInfo;
import com.renvania.media.im.style.CustomImageSpan;
import com.renvania.media.library.util.LogUtil;
import com.renvania.media.im.util.NinePathUtil;

import java.util.HashMap;
import java.util.Map;

public class ResourceManager {

    /**
     * Picks which compound-drawable slot setTextViewLevelImg fills.
     */
    public enum Direction {
        left,
        top,
        right,
        bottom
    }

    private ResourceProvider resourceProvider;
    /**
     * Keyed by the level as a decimal string, e.g. level 7 under "7"; holds only levels found in
     * the database and is shared by getComeId and getLevelImgPath because both store the whole
     * LevelInfo.
     */
    private Map<String, LevelInfo> levelInfoCache;
    private boolean initialized = false;
    // 等级图标的默认尺寸
    private static final int iconWidthDp = 28;
    private static final int iconHeightDp = 14;
    /**
     * Pixel size of the 28x14 dp icon, set in init; -1 until then, but it is only read on a path
     * that needs init to have run.
     */
    private int iconWidthPx = -1;
    private int iconHeightPx = -1;
    private static volatile ResourceManager instance = null;

    private ResourceManager() {
    }

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the second check inside the lock keeps two racing threads from creating
     * two managers.
     */
    public static ResourceManager getInstance() {
        if (instance == null) {
            synchronized (ResourceManager.class) {
                if (instance == null) {
                    instance = new ResourceManager();
                }
            }
        }
        return instance;
    }

    // 返回等级图片的span通过这个span拼出带等级图标的textView
    public static SpannableString getLevelSpannable(Context context, int level) {
        CustomImageSpan span = null;
        // 若存在本地图片，尝试先获取图片
        Bitmap bitmap = ResourceManager.getInstance().getLevelImgBitmap(level);
        if (bitmap != null) {
            span = new CustomImageSpan(context, bitmap, 2);
        } else {
            // 若bitmap不存在，使用默认图片资源
            span = new CustomImageSpan(context, ResourceUtil.getLevelImageId(level), 2);
        }
        String levelStr = " Lv" + level + " ";
        SpannableString spannableString = new SpannableString(levelStr);
        // The span covers all but the last character: for level 5 the text " Lv5 " has length 5,
        // so indexes 0 to 4 are drawn as the image and the trailing space stays as plain text
        // after it.
        spannableString.setSpan(span, 0, levelStr.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    // 设置进场效果背景图片和文字颜色，若图片未加载，则采用默认的动画效果
    public static boolean setComeEffect(TextView textView,
                                        String comeUrl,
                                        String nameColor,
                                        int level) {
        if (textView == null) {
            return false;
        }
        // true only when the downloaded background was found; callers get false both for a null
        // view and for the bundled fallback.
        boolean result = false;
        Bitmap bitmap = LiveManager.getInstance().getBitmap(comeUrl);
        if (bitmap != null) {
            result = true;
            textView.setBackgroundDrawable(NinePathUtil.getCenterZoomDrawable(textView.getContext(), bitmap));
            if (!TextUtils.isEmpty(nameColor)) {
                // A bad nameColor is only logged, leaving the background set and the text color
                // unchanged.
                try {
                    textView.setTextColor(Color.parseColor(nameColor));
                } catch (Exception e) {
                    LogUtil.e("ResourceManager", e.getMessage());
                }
            }
        } else {
            // The fallback is ResourceUtil's table for the level, not this class's getComeInfo; if
            // it gives null the view is left as it was.
            ComeInfo comeInfo = ResourceUtil.getComeInfo(level);
            if (comeInfo != null) {
                textView.setBackgroundResource(comeInfo.getEffectResId());
                textView.setTextColor(Color.parseColor(comeInfo.getColor()));
            }
        }
        return result;
    }

    /**
     * Shows the downloaded badge for the level when LiveManager holds its bitmap, otherwise the
     * bundled image.
     */
    public static void setImageViewLevelImg(ImageView imageView, int level) {
        if (imageView == null) {
            return;
        }
        // 先尝试获取bitmap资源
        Bitmap bitmap = ResourceManager.getInstance().getLevelImgBitmap(level);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(ResourceUtil.getLevelImageId(level));
        }
    }

    public static void setTextViewLevelImg(TextView textView, int level, Direction direction) {
        if (textView == null) {
            return;
        }
        // 先尝试获取bitmap资源
        Drawable bitmap = ResourceManager.getInstance().getLevelImgDrawable(level);
        if (bitmap == null) {
            // 获取失败，使用默认图片
            bitmap = textView.getContext().getResources().getDrawable(ResourceUtil.getLevelImageId(level));
            // setCompoundDrawables draws with the bounds already on the drawable, so the fallback
            // gets its minimum size here; getLevelImgDrawable sets bounds on its own result.
            bitmap.setBounds(0, 0, bitmap.getMinimumWidth(), bitmap.getMinimumHeight());
        }
        // 对textView设置图标
        switch (direction) {
            case left:
                textView.setCompoundDrawables(bitmap, null, null, null);
                break;
            case top:
                textView.setCompoundDrawables(null, bitmap, null, null);
                break;
            case right:
                textView.setCompoundDrawables(null, null, bitmap, null);
                break;
            case bottom:
                textView.setCompoundDrawables(null, null, null, bitmap);
                break;
            default:
                break;
        }
    }

    // 根据等级得到搭配的动画效果id
    public String getComeId(int level) {
        // "-1" means no level info was found or the manager is not initialized; the static
        // getComeInfo(int) reads it as "use the default effect".
        String comeId = "-1";
        if (initialized) {
            // 从缓存中获取
            LevelInfo levelInfo = levelInfoCache.get(level + "");
            if (levelInfo != null) {
                comeId = levelInfo.getComeId();
                return comeId;
            }
            // 从数据库中获取
            if (resourceProvider.getLevelInfoDBManager() != null) {
                levelInfo = resourceProvider.getLevelInfoDBManager().query((long) level);
                if (levelInfo != null) {
                    // 获取到之后存到缓存中
                    comeId = levelInfo.getComeId();
                    levelInfoCache.put(level + "", levelInfo);
                }
            }
        }
        return comeId;
    }

    // 根据动画效果id得到动画效果信息
    public ComeInfo getComeInfo(String comeId) {
        // Not cached; each call queries the come database, and a query error is printed and yields
        // null.
        ComeInfo comeInfo = null;
        if (initialized) {
            if (resourceProvider.getComeInfoDBManager() != null) {
                try {
                    comeInfo = resourceProvider.getComeInfoDBManager().query(comeId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return comeInfo;
    }

    // 根据等级得到搭配的等级图标获取bitmap
    public Bitmap getLevelImgBitmap(int level) {
        String path = getLevelImgPath(level);
        Bitmap bitmap = null;
        // An empty or null path means no downloaded icon, so LiveManager is not asked.
        if (!TextUtils.isEmpty(path)) {
            bitmap = LiveManager.getInstance().getBitmap(path);
        }
        return bitmap;
    }

    // 根据等级得到搭配的等级图标获取drawable
    public Drawable getLevelImgDrawable(int level) {
        Bitmap bitmap = getLevelImgBitmap(level);
        Drawable drawable = null;
        // A non-null bitmap needs a path, which getLevelImgPath returns only after init, so
        // resourceProvider is set here.
        if (bitmap != null) {
            if (resourceProvider.getContext() != null) {
                // With a context the drawable is density-scaled and bounded by its intrinsic size;
                // without one it is bounded by the dp-derived icon size from init.
                drawable = new BitmapDrawable(resourceProvider.getContext().getResources(), bitmap);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            } else {
                drawable = new BitmapDrawable(bitmap);
                drawable.setBounds(0, 0, iconWidthPx, iconHeightPx);
            }
        }
        return drawable;
    }

    // 根据等级得到搭配的等级图标路径
    public String getLevelImgPath(int level) {
        String icon = null;
        if (initialized) {
            // 从缓存中获取
            LevelInfo levelInfo = levelInfoCache.get(level + "");
            if (levelInfo != null) {
                icon = levelInfo.getIcon();
                return icon;
            }
            // 从数据库中获取
            if (resourceProvider.getLevelInfoDBManager() != null) {
                levelInfo = resourceProvider.getLevelInfoDBManager().query((long) level);
                if (levelInfo != null) {
                    // 获取到之后存到缓存中
                    icon = levelInfo.getIcon();
                    levelInfoCache.put(level + "", levelInfo);
                }
            }
        }
        return icon;
    }

    // 初始化管理器，创建资源提供者
    public void init(Context context) {
        // Calling init again releases the old provider and starts an empty cache, so entries tied
        // to the earlier context are dropped.
        if (resourceProvider != null) {
            resourceProvider.release();
        }
        resourceProvider = new ResourceProvider(context);
        levelInfoCache = new HashMap<>();
        iconWidthPx = DensityUtil.dip2px(context, iconWidthDp);
        iconHeightPx = DensityUtil.dip2px(context, iconHeightDp);
        initialized = true;
    }

    // 释放资源提供者和缓存，包括动画效果和等级图标
    public void release() {
        if (initialized) {
            // resourceProvider itself is kept, but its context and database managers become null.
            initialized = false;
            resourceProvider.release();
            levelInfoCache.clear();
        }
    }

    // 请求资源包并解压
    public void requestResource() {
        if (!initialized) {
            return;
        }
        resourceProvider.getResourceAndUnzip();
    }

    /**
     * Checks only that a provider exists, not initialized; after release the provider's context is
     * null and addComeInfo returns without doing anything, and before the first init nothing
     * happens.
     */
    public void saveComInfo(String comId, String effect, String sound, String color, boolean hasAnim) {
        if (resourceProvider != null) {
            resourceProvider.addComeInfo(comId, effect, sound, color, hasAnim);
        }
    }

    /**
     * comeId "0" gives null, "-1" or an id missing from the database gives ResourceUtil's default
     * for the level, any other id gives the stored ComeInfo. Example: level 3 cached with comeId
     * "12" but no row "12" falls back to the default.
     */
    public static ComeInfo getComeInfo(int level) {
        ComeInfo comeInfo = null;
        String comId = ResourceManager.getInstance().getComeId(level);
        if ("0".equals(comId)) {
            // 0代表不需要动画效果
            comeInfo = null;
        } else if ("-1".equals(comId)) {
            // 未获取到动画效果id，使用默认动画效果
            comeInfo = ResourceUtil.getComeInfo(level);
        } else {
            // 从数据库中获取动画效果
            comeInfo = ResourceManager.getInstance().getComeInfo(comId);
            if (comeInfo == null) {
                // 数据库中不存在，使用默认动画效果
                comeInfo = ResourceUtil.getComeInfo(level);
            }
        }
        return comeInfo;
    }
}
