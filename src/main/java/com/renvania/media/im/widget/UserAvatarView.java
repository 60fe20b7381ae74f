/*
 * A ConstraintLayout that stacks a circular avatar, an optional talent badge and a headgear
 * overlay, all inflated from one layout. The avatar and PNG headgear load through ImageUtil. A zip
 * headgear maps to a per-URL folder under the app files directory: if that folder already holds
 * files, they are sorted by numeric name and passed to the AnimationImageView as frames; otherwise
 * the zip is downloaded, unzipped there, and the frames are set on the main thread. headGearUrl
 * records the current zip URL, so a repeated URL is skipped and late results for a replaced URL
 * are not shown.
 */
package com.renvania.media.im.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.renvania.framework.http.download.FileDownloadObserver;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.Md5Utils;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.R;
import com.renvania.media.im.retrofit.DownloadHelper;
import com.renvania.media.library.util.LogUtil;
import com.renvania.media.im.util.ZipFileUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 带头像挂件的用户头像控住
 */
public class UserAvatarView extends ConstraintLayout {
    private static final String TAG = UserAvatarView.class.getSimpleName();
    /**
     * Subfolder of getFilesDir() that holds, per headgear URL, a frame folder and a downloaded
     * zip, both named by the URL's MD5.
     */
    private static final String HEADGEAR_DIR = "/headgear/";
    private static final String ZIP_EXTENSION = ".zip";
    public static final int FLAG_TALENT_1 = 1;
    public static final int FLAG_TALENT_2 = 2;
    private static final int FRAME_LIMIT = 100;

    private CircleImageView avatarView;
    private AnimationImageView headGearView;
    private ImageView flagView;
    /**
     * Zip URL whose frames are shown or being fetched. It is reset to an empty string by
     * clearHeadGear and by failed downloads, so a later loadHeadGearZip with that URL loads again
     * instead of being skipped.
     */
    private String headGearUrl;
    private int flag;
    /**
     * Both border values come from CircleImageView attributes set on this view in XML and are
     * applied to the inner avatar.
     */
    private int borderColor = 0; // 默认没有边框
    private int borderWidth = 0; // 默认没有边框


    public UserAvatarView(Context context) {
        this(context, null);
    }

    public UserAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context, attrs, defStyleAttr);
    }


    private void initViews(Context context, AttributeSet attrs, int defStyleAttr) {
        if (null != attrs) {
            // Reads CircleImageView's styleable from this view's own attributes, so
            // civ_border_color and civ_border_width written on UserAvatarView reach the inner
            // avatar; both default to 0.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyleAttr, 0);
            borderColor = typedArray.getColor(R.styleable.CircleImageView_civ_border_color, 0);
            borderWidth = typedArray.getDimensionPixelSize(R.styleable.CircleImageView_civ_border_width, 0);
            typedArray.recycle();
        }

        // Inflating with this as root attaches the layout's children here, which the findViewById
        // calls below depend on.
        LayoutInflater.from(context).inflate(R.layout.m4399_ypsdk_widget_user_avatar, this);
        avatarView = (CircleImageView) findViewById(R.id.circle_image_view_avatar);
        flagView = (ImageView) findViewById(R.id.iv_flag);
        headGearView = (AnimationImageView) findViewById(R.id.animation_image_view_head_gear);

        avatarView.setBorderWidth(borderWidth);
        avatarView.setBorderColor(borderColor);
    }


    public int getFlag() {
        return flag;
    }

    /**
     * 设置主播头像边框标识
     *
     * @param flag
     *         标识
     * @see UserAvatarView#FLAG_TALENT_1
     * @see UserAvatarView#FLAG_TALENT_2
     */
    public void setFlag(int flag) {
        // Any value other than the two talent constants, such as -1 from clearFlag, clears the
        // image and sets the badge GONE so it takes no space; the raw value is still stored and
        // returned by getFlag.
        this.flag = flag;
        if (flag == FLAG_TALENT_1) {
            flagView.setImageResource(R.drawable.m4399_ypsdk_png_talent_flag_1);
            flagView.setVisibility(VISIBLE);
        } else if (flag == FLAG_TALENT_2) {
            flagView.setImageResource(R.drawable.m4399_ypsdk_png_talent_flag_2);
            flagView.setVisibility(VISIBLE);
        } else {
            flagView.setImageResource(android.R.color.transparent);
            flagView.setVisibility(GONE);
        }
    }

    /**
     * 等同于 {@link #setFlag(int)}
     */
    public void setTalentFlag(int flag) {
        setFlag(flag);
    }

    /**
     * 清空边框标识
     */
    public void clearFlag() {
        setFlag(-1);
    }

    public void setUserAvatarImageResource(@DrawableRes int resId) {
        avatarView.setImageResource(resId);
    }

    public void loadUserAvatar(String url) {
        ImageUtil.load(getContext(), url, avatarView, ImageUtil.DefaultImageType.USER);
    }

    public void loadHeadGearPng(String url) {
        // 如果是第三方APP使用，隐藏头套，不进行资源加载和显示
        if (LiveManager.getInstance().isThirdAPP()) {
            showHeadGear(false);
            return;
        }
        showHeadGear(true);

        // clearHeadGear also empties headGearUrl, so after a PNG is shown a later loadHeadGearZip
        // with an earlier zip URL is not skipped.
        clearHeadGear();
        ImageUtil.load(getContext(), url, headGearView);
    }

    public void loadHeadGearZip(@NonNull String url) {
        // 如果是第三方APP使用，隐藏头套，不进行资源加载和显示
        if (LiveManager.getInstance().isThirdAPP()) {
            showHeadGear(false);
            return;
        }
        showHeadGear(true);

        // 头套资源url相同，不需要再次下载
        if (url.equals(headGearUrl)) {
            return;
        }

        clearHeadGear();
        // Set before the cache lookup so the download callbacks can tell whether this URL is still
        // the current one.
        headGearUrl = url;

        loadHeadGearFromCache(url);
    }

    private void loadHeadGearFromCache(final String url) {
        // 已解压的帧存在时直接显示，否则下载zip并解压
        String headGearFrameDir = getContext().getFilesDir().getPath() + HEADGEAR_DIR + Md5Utils.md5(url) + File.separator;
        File frameDir = new File(headGearFrameDir);
        // On first use the folder is created empty, so the check below fails and the download
        // branch runs; frames are taken only when the folder already has files.
        if(!frameDir.exists()){
            frameDir.mkdirs();
        }
        if (frameDir.exists() && frameDir.listFiles().length > 0) {
            File[] frames = frameDir.listFiles();
            sortFiles(frames);
            headGearView.setData(frames, FRAME_LIMIT);
        } else {
            String zipSavePath = getContext().getFilesDir().getPath() + HEADGEAR_DIR + Md5Utils.md5(url) + ZIP_EXTENSION;
            downloadHeadGear(url, zipSavePath, headGearFrameDir);
        }
    }


    /**
     * 清空头套数据
     */
    public void clearHeadGear() {
        stopPlayHeadGear();
        headGearUrl = "";
        // Dropping the frames and then setting a transparent image keeps the last frame from
        // staying on screen.
        headGearView.setData(null, FRAME_LIMIT);
        headGearView.setImageResource(android.R.color.transparent);
    }

    public void showHeadGear(boolean show) {
        // INVISIBLE rather than GONE keeps the overlay's layout space, so the avatar does not
        // shift when headgear is hidden.
        headGearView.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    public void stopPlayHeadGear() {
        headGearView.stopPlayAnimation();
    }

    private void sortFiles(File[] files) {
        Arrays.sort(files, new Comparator<File>() {

            @Override
            public int compare(File file1, File file2) {
                // Orders frames by numeric base name, so 2.png comes before 10.png, which a plain
                // name sort would reverse.
                return parseIndex(file1.getName()) - parseIndex(file2.getName());
            }

            private int parseIndex(String fileName) {
                // A name without a dot gives -1 and makes substring throw; that and any
                // non-numeric name leave the index at 0, sorting such files first.
                int postfix = fileName.lastIndexOf('.');
                int index = 0;
                try {
                    index = Integer.parseInt(fileName.substring(0, postfix));
                } catch (Exception e) {
                    // ignore
                }
                return index;
            }
        });
    }

    private void downloadHeadGear(final String url, String savePath, final String dirPath) {
        DownloadHelper.download(url, null, new FileDownloadObserver(savePath) {

            @Override
            protected void onDownloadFailure(String message) {
                LogUtil.d(TAG, "下载头套文件失败, msg：" + message);
                // Only clears the URL if it is still current, so a failure for a URL that was
                // already replaced leaves the newer one alone.
                if (url.equals(headGearUrl)) {
                    headGearUrl = "";
                }
            }

            // The subscription returned below is not kept; the lint check for unused results is
            // silenced.
            @SuppressLint("CheckResult")
            @Override
            protected void onDownloadSuccess(String filePath) {
                LogUtil.d(TAG, "下载头套文件成功, filePath：" + filePath);

                // An unzip failure is logged and clears the url. The zip is deleted only when
                // the unzip succeeds.
                try {
                    File zipFile = new File(filePath);
                    ZipFileUtil.unzipFile(zipFile, dirPath);
                    zipFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                    // An unzip failure is handled like a download failure, so the same URL can be
                    // fetched again.
                    if (url.equals(headGearUrl)) {
                        headGearUrl = "";
                    }
                }

                // setData touches the view, so it runs on the main thread through observeOn; the
                // repeated URL check stops a headgear replaced during the download from being
                // overwritten, and an empty folder shows nothing.
                Observable.just(dirPath).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String dirPath) throws Exception {
                        File dir = new File(dirPath);
                        if (url.equals(headGearUrl) && dir.exists() && dir.listFiles().length > 0) {
                            File[] frames = dir.listFiles();
                            sortFiles(frames);
                            headGearView.setData(frames, FRAME_LIMIT);
                        }
                    }
                });
            }
        });
    }
}
