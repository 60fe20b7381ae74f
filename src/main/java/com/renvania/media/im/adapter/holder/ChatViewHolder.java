/*
 * Renders one live-room public chat row. bindModel first resets every view to a neutral plain-text
 * state, then picks a renderer from the message's system code. showComeEffect swaps the plain
 * TextView for a ShimmerTextView with an effect background, a level badge and an optional one-time
 * slide-in. showDanmu assembles icons, a clickable nickname and colored content into one
 * spannable, and bindNotice shows colored notice text. Image spans sit on a one-character
 * placeholder, and click spans read the message back from the TextView's tag, so showDanmu sets
 * that tag before building any span.
 */
package com.renvania.media.im.adapter.holder;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.framework.util.DensityUtil;
import com.renvania.media.im.R;
import com.renvania.media.im.adapter.LiveChatAdapter;
import com.renvania.media.im.db.greendao.come.ComeInfo;
import com.renvania.media.im.entity.ChatMsg;
import com.renvania.media.im.gift.GiftManager;
import com.renvania.media.im.manager.ChatFaceManager;
import com.renvania.media.im.resource.ResourceManager;
import com.renvania.media.im.style.CustomImageSpan;
import com.renvania.media.im.style.UrlImageSpan;
import com.renvania.media.im.util.ImageDownloadUtil;
import com.renvania.media.im.util.NinePathUtil;
import com.renvania.media.im.widget.shimmer.ShimmerTextView;

/**
 * 直播公聊消息条目
 */
public class ChatViewHolder extends RefreshViewHolder {
    /**
     * One-character carrier for image spans: each icon span is set over index 0 to 1 of this
     * string, covering the whole string.
     */
    private static final String PLACEHOLDER = "*";
    private TextView chatText;
    private ShimmerTextView comeText;
    private ConstraintLayout shimmerBg;
    /**
     * Pixel sizes converted from dp once in the constructor: badge, entrance-effect and chat-icon
     * boxes, plus the paddings reused on every bind.
     */
    private int badgeWidth, comeWidth, dmWidth, dmHeight, badgeHeight, horizontalPadding, verticalPadding;
    /**
     * Compared with 1 to pick the light text colors, and with 0 to enable content taps and chat
     * bubbles in showDanmu; any other value just takes the non-1 color branches.
     */
    private int role;  //角色，用于区分聊天样式

    /**
     * Receives nickname and content taps; when it is null, taps are ignored.
     */
    private LiveChatAdapter.OnClickChatListener clickListener;

    /**
     * 直播公聊消息条目构造函数
     *
     * @param context 上下文
     * @param view    view
     * @param role    角色，用于区分聊天样式
     */
    public ChatViewHolder(Context context, View view, int role) {
        super(context, view);
        this.role = role;
        // 初始化各类型消息宽高
        badgeWidth = DensityUtil.dpToPx(this.context, 55);
        comeWidth = DensityUtil.dpToPx(this.context, 44);
        dmWidth = DensityUtil.dpToPx(this.context, 33);
        dmHeight = DensityUtil.dpToPx(this.context, 25);
        badgeHeight = DensityUtil.dpToPx(this.context, 22);
        horizontalPadding = DensityUtil.dpToPx(this.context, 10);
        verticalPadding = DensityUtil.dpToPx(this.context, 6);
    }

    @Override
    protected void initView() {
        chatText = (TextView) findViewById(R.id.tv_chat);
        comeText = (ShimmerTextView) findViewById(R.id.stv_come);
        shimmerBg = (ConstraintLayout) findViewById(R.id.cl_anchor_shimmer_chat_bg);
    }

    /**
     * 设置列表条目点击事件
     */
    public void setOnClickChatListener(LiveChatAdapter.OnClickChatListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 过长昵称缩略处理
     */
    private String shorterNick(String nick) {
        if (TextUtils.isEmpty(nick)) {
            return "";
        }
        if (nick.length() > 12) {
            return nick.substring(0, 11) + "...";
        } else {
            return nick;
        }
    }

    public void bindModel(ChatMsg model) {
        // Resets everything the branches below may change, because a reused holder still carries
        // the previous row's visibility, background, size, padding, color and shimmer; each branch
        // then sets only what it needs.
        chatText.setVisibility(View.VISIBLE);
        chatText.setBackgroundResource(android.R.color.transparent);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) chatText.getLayoutParams();
        params.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
        params.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
        params.setMargins(0, 0, 0, 0);
        // Zero vertical padding here; only the role-0 chat bubble in showDanmu adds
        // verticalPadding back.
        chatText.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        chatText.setLayoutParams(params);
        chatText.setTextSize(14);
        chatText.setTextColor(context.getResources().getColor(R.color.m4399youpai_white_color));
        // The shimmer view is hidden and its animation stopped and cleared, so a row that showed
        // an entrance effect doesn't keep shimmering when reused for another type.
        comeText.setVisibility(View.GONE);
        comeText.setAutoStart(false);
        comeText.stopShimmer();
        comeText.cleanShimmer();
        if (null != shimmerBg) {
            shimmerBg.setBackgroundResource(android.R.color.transparent);
            shimmerBg.setVisibility(View.GONE);
        }

        // Codes 0 and 2 share the chat renderer, and 3 and 45 share the notice renderer; any
        // unlisted code leaves a visible but empty row instead of stale text.
        switch (model.getSystem()) {
            case 1:
                showComeEffect(model);
                break;
            case 0:
            case 2:
                showDanmu(model.getMessage(), model);
                break;
            case 3:
            case 45:
                bindNotice(model);
                break;
            case 15:
                // Code 15 is plain text: white for role 1, grey for every other role.
                chatText.setText(model.getMessage());
                if (role == 1) {
                    chatText.setTextColor(context.getResources().getColor(R.color.m4399youpai_white_color));
                } else {
                    chatText.setTextColor(context.getResources().getColor(R.color.m4399youpai_color_808080));
                }
                break;
            default:
                chatText.setText("");
                break;
        }
    }

    /**
     * The text color is chosen in three steps. It starts as a default resource color, then takes
     * the anchor-side color string when role is 1 or the user-side one otherwise. A string that
     * Color.parseColor rejects is swallowed, and the default stays.
     */
    private void bindNotice(ChatMsg model) {
        String imgUrl = model.getNoticeImg();
        int color = context.getResources().getColor(R.color.m4399youpai_color_e19421);
        if (role == 1) {
            if (!TextUtils.isEmpty(model.getDrawAnchorColor())) {
                try {
                    color = Color.parseColor(model.getDrawAnchorColor());
                } catch (Exception e) {

                }
            }
        } else {
            if (!TextUtils.isEmpty(model.getDrawUserColor())) {
                try {
                    color = Color.parseColor(model.getDrawUserColor());
                } catch (Exception e) {

                }
            }
        }
        chatText.setTextColor(color);
        // A notice image URL adds an image after the text; without one the message is shown plain.
        if (!TextUtils.isEmpty(imgUrl)) {
            setTextWithImage(model.getMessage(), imgUrl);
        } else {
            chatText.setText(model.getMessage());
        }
    }

    /**
     * Appends the image as a trailing placeholder character after the message. If
     * ImageDownloadUtil returns no span, the message is shown alone. An exception from setText is
     * printed rather than rethrown.
     */
    private void setTextWithImage(String userContent, String url) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(userContent);
        CustomImageSpan imageSpan = ImageDownloadUtil.getImageSpan(context, url);
        if (null != imageSpan) {
            SpannableString drawableSpannableString = new SpannableString(PLACEHOLDER);
            drawableSpannableString.setSpan(imageSpan, 0, 1, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(drawableSpannableString);
        }

        try {
            chatText.setText(spannableStringBuilder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示进入直播间消息
     *
     * @param model 消息实体
     */
    private void showComeEffect(ChatMsg model) {
        int level = model.getLevel();

        // comeInfo comes from one of two sources. The first is an effect sent with the message,
        // used only if it has a picture and ResourceManager already knows its id. Otherwise a
        // level-based effect is used.
        ComeInfo comeInfo = null;
        ChatMsg.ComeEffect comeEffect = model.getComeEffect();
        if (comeEffect != null && !TextUtils.isEmpty(comeEffect.getEffectPic())) {
            comeInfo = ResourceManager.getInstance().getComeInfo(comeEffect.getId());
            if (comeInfo == null) {
                // An unknown effect is only saved here for later messages; comeInfo stays null, so
                // this message falls through to the level-based path.
                ResourceManager.getInstance().saveComInfo(comeEffect.getId(), comeEffect.getEffectPic(),
                        comeEffect.getEffectMusic(), comeEffect.getTextColor(), comeEffect.isHasAnimation());
            } else {
                // A known per-message effect reserves comeWidth on the left instead of the normal
                // padding.
                comeText.setPadding(comeWidth, 0, horizontalPadding, 0);
            }
        }

        //userLevel 是否需要显示等级
        boolean userLevel = true;
        if (comeInfo == null) {
            // If no effect exists for this level either, the row falls back to plain chatText and
            // returns before comeText is shown.
            comeInfo = ResourceManager.getComeInfo(level);  //获取动效Model
            if (comeInfo == null) {     //如果动效Model为空，则普通显示
                if (!TextUtils.isEmpty(model.getMessage())) {
                    chatText.setText(model.getMessage());
                } else {
                    chatText.setText(context.getString(R.string.ypsdk_user_coming, shorterNick(model.getUserNick())));
                }
                if (role == 1) {
                    chatText.setTextColor(context.getResources().getColor(R.color.m4399youpai_white_color));
                } else {
                    chatText.setTextColor(context.getResources().getColor(R.color.m4399youpai_text_secondary_color));
                }
                return;
            }
            // Level-based effects use symmetric padding.
            comeText.setPadding(horizontalPadding, 0, horizontalPadding, 0);
            // Level thresholds: 30 and above slide in, and 50 and above also shimmer on a white
            // background. For example, level 35 only slides in, level 55 does both, and level 20
            // does neither.
            if (level >= 30) {
                if (level >= 50) {
                    if (null != shimmerBg) {
                        shimmerBg.setBackgroundResource(android.R.color.white);
                    }
                    comeText.startShimmer();
                    comeText.setAutoStart(true);
                }
                // The played flag is stored on the model, so rebinding the same message after
                // scrolling does not replay the slide-in; only the first bind of each message
                // animates.
                if (!model.isHasPlayAnim()) {
                    //设置TextView滚动动画
                    ObjectAnimator transAnim = ObjectAnimator.ofFloat(comeText, "translationX", new float[]{-720f, 0f});
                    transAnim.setInterpolator(new OvershootInterpolator(1));
                    //设置透明度动画
                    ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(comeText, "alpha", new float[]{0f, 1f});
                    alphaAnim.setInterpolator(new LinearInterpolator());
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(transAnim, alphaAnim);
                    // Both animators share 600 ms: the text starts 720 px to the left, overshoots
                    // 0 slightly (tension 1) before settling, and fades in over the same span.
                    animatorSet.setDuration(600);
                    animatorSet.start();
                    model.setHasPlayAnim(true);
                }
            }
            userLevel = true;
        } else {
            // A message-supplied effect hides the level badge and passes level 0 to setComeEffect
            // below.
            userLevel = false;
        }

        //动画渲染
        chatText.setVisibility(View.GONE);
        // Only one of chatText and comeText is visible in a row; this path switches to comeText.
        comeText.setVisibility(View.VISIBLE);

        if (null != shimmerBg) {
            shimmerBg.setVisibility(View.VISIBLE);
        }

        // The text is the level badge (only when level is above 0 on the level path), then the
        // message. When the message is empty, the localized joined-room text with the shortened
        // nick is used instead.
        SpannableStringBuilder builder = new SpannableStringBuilder(); //创建字符串Builder
        //设置文字内容
        if (level > 0 && userLevel) {
            builder.append(ResourceManager.getLevelSpannable(context, level));
        }
        if (!TextUtils.isEmpty(model.getMessage())) {
            builder.append(model.getMessage());
        } else {
            builder.append(context.getString(R.string.ypsdk_user_coming, shorterNick(model.getUserNick())));
        }
        comeText.setText(builder);

        //设置背景
        if (comeInfo.isUseRes()) {
            // Resource-backed effects set the background resource and the text color directly.
            comeText.setBackgroundResource(comeInfo.getEffectResId());  //设置动画背景
            comeText.setTextColor(Color.parseColor(comeInfo.getColor()));  //设置文字颜色
        } else {
            // Otherwise ResourceManager applies the effect to comeText and reports whether it did.
            // On false the padding goes back to symmetric, which also undoes any comeWidth reserve
            // set earlier.
            boolean resSet = ResourceManager.setComeEffect(comeText, comeInfo.getEffect(), comeInfo.getColor(), !userLevel ? 0 : level); //设置动画
            if (!resSet) { // 默认背景
                comeText.setPadding(horizontalPadding, 0, horizontalPadding, 0);
            }
        }
    }

    /**
     * 显示聊天内容(弹幕，送礼信息)
     *
     * @param userContent 消息文字
     */
    private void showDanmu(String userContent, ChatMsg model) {
        // The model is stored as the view's tag so both click spans read the message from the
        // tapped view at tap time. A reused holder therefore reports the message it currently
        // shows.
        chatText.setTag(model);
        // Segments are appended in a fixed order: chat icon, badge, manager icon, level badge,
        // nickname, then either the content or the gift tip with its icons. Each image segment is
        // followed by a space.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int giftType = model.getGiftType(); // 送礼消息过来的弹幕礼物类型

        // 显示弹幕图标
        String imgUrl = model.getDmImg();
        if (!TextUtils.isEmpty(imgUrl)) {
            // An image that is already available becomes a CustomImageSpan sized dmWidth by
            // dmHeight. Otherwise a UrlImageSpan is built from a default drawable, the URL and
            // chatText.
            CustomImageSpan imageSpan = ImageDownloadUtil.getImageSpan(context, imgUrl, dmWidth, dmHeight);
            if (null != imageSpan) {
                SpannableString drawableSpannableString = new SpannableString(PLACEHOLDER);
                drawableSpannableString.setSpan(imageSpan, 0, 1, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append(drawableSpannableString);
            } else {
                UrlImageSpan urlImageSpan = new UrlImageSpan(context, R.drawable.m4399_ypsdk_png_danmu_ic_default, imgUrl, chatText, dmWidth, dmHeight);
                SpannableString drawableSpannableString = new SpannableString(PLACEHOLDER);
                drawableSpannableString.setSpan(urlImageSpan, 0, 1, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append(drawableSpannableString);
            }
            builder.append(" ");
        }
        //设置管理员标识
        int managerStatus = model.getIdentityType(); //主播管理等级
        int userLevel = model.getLevel();
        // Only identity types 1 to 3 count as managers; 0, negatives and values of 4 or more show
        // no manager icon.
        boolean hasIdentity = managerStatus > 0 && managerStatus < 4;
        String userNick = model.getUserNick();  //发送消息的人的昵称
        // The leading space separates the nickname from a manager or level icon placed before it.
        if (hasIdentity || userLevel > 0) {
            userNick = " " + userNick;
        }
        //设置徽章图标
        String badgeUrl = model.getBadge();
        if (!TextUtils.isEmpty(badgeUrl)) {
            // Same two-way choice as the chat icon, at badgeWidth by badgeHeight with a badge
            // default drawable.
            CustomImageSpan badgeSpan = ImageDownloadUtil.getImageSpan(context, badgeUrl, badgeWidth, badgeHeight);

            if (null != badgeSpan) {
                SpannableString badgeSpannableString = new SpannableString(PLACEHOLDER);
                badgeSpannableString.setSpan(badgeSpan, 0, 1, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append(badgeSpannableString);
            } else {
                UrlImageSpan urlImageSpan = new UrlImageSpan(context, R.drawable.m4399_ypsdk_png_badge_default, badgeUrl, chatText, badgeWidth, badgeHeight);
                SpannableString drawableSpannableString = new SpannableString(PLACEHOLDER);
                drawableSpannableString.setSpan(urlImageSpan, 0, 1, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append(drawableSpannableString);
            }

            builder.append(" ");
        }

        if (hasIdentity) {
            CustomImageSpan managerSpan = null;
            // hasIdentity limits managerStatus to 1..3, so one of these cases always sets
            // managerSpan.
            switch (managerStatus) {
                case 1:
                    managerSpan = new CustomImageSpan(context, R.drawable.m4399_ypsdk_png_live_room_superadmin, 2);
                    break;
                case 2:
                    managerSpan = new CustomImageSpan(context, R.drawable.m4399_ypsdk_png_live_room_anchor, 2);
                    break;
                case 3:
                    managerSpan = new CustomImageSpan(context, R.drawable.m4399_ypsdk_png_live_room_admin, 2);
                    break;
            }
            SpannableString managerStr = new SpannableString(PLACEHOLDER);
            managerStr.setSpan(managerSpan, 0, 1, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(managerStr);
            builder.append(" ");
        }

        // 添加用户等级标识
        if (userLevel > 0) {
            builder.append(ResourceManager.getLevelSpannable(context, userLevel));
        }

        // Chat lines get " : " after the nickname and gift lines a single space. For example, a
        // level-5 user named Ann gets " Ann : " on a chat line.
        if (giftType == 0) {
            userNick += " : ";
        } else {
            userNick += " ";
        }

        // 加入昵称字符串
        int start1 = builder.length();  //获取当前长度
        builder.append(userNick);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // The tag check makes a tap do nothing unless the view holds a ChatMsg.
                if (view.getTag() != null && view.getTag() instanceof ChatMsg) {
                    if (clickListener != null) {
                        clickListener.onNickClick((ChatMsg) view.getTag());
                    }
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // A fixed nickname color without underline is drawn regardless of role.
                ds.setColor(0xff4a9fe0);
                ds.setUnderlineText(false);
            }
        }, start1, builder.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置弹幕内容的颜色
        if (giftType == 0) { // 区分送礼消息
            int dmNickColor;
            if (TextUtils.isEmpty(model.getDmColor())) {
                dmNickColor = role == 1 ? context.getResources().getColor(R.color.m4399youpai_white_color) :
                        context.getResources().getColor(R.color.m4399youpai_text_normal_color);
            } else {
                try {
                    dmNickColor = Color.parseColor(model.getDmColor());
                } catch (Exception e) {
                    dmNickColor = role == 1 ? context.getResources().getColor(R.color.m4399youpai_white_color) :
                            context.getResources().getColor(R.color.m4399youpai_text_normal_color);
                }
            }
            ForegroundColorSpan nickColor = new ForegroundColorSpan(dmNickColor);  //创建颜色span

            //获取当前文本长度后使用setSpan方法创建颜色段
            int start2 = builder.length();  //获取当前长度
            //添加弹幕内容字符串
            //是否是文字表情
            if (model.isShowFace()) {
                // Face mode converts the content through ChatFaceManager before appending; the
                // color span is then set over whatever length that produced.
                builder.append(ChatFaceManager.getInstance().getFaceSpannable(userContent, false));
            } else {
                builder.append(userContent);
            }
            builder.setSpan(nickColor, start2, builder.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

            //role 为 0 时单独处理弹幕内容点击事件
            if (role == 0) {
                // Content tap span for role 0 only. updateDrawState doesn't call super, so the
                // content keeps its color span and only the underline is removed.
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        if (view.getTag() != null && view.getTag() instanceof ChatMsg) {
                            if (clickListener != null) {
                                clickListener.onContentClick((ChatMsg) view.getTag());
                            }
                        }
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                }, start2, builder.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

                // When a chat background bitmap is available, it becomes a stretched bubble
                // background and adds verticalPadding. Otherwise the transparent background and
                // zero vertical padding from bindModel stay.
                Bitmap bubbleBitmap = ImageDownloadUtil.getBitmap(getContext(), model.getChatBg());
                if (bubbleBitmap != null) {
                    chatText.setBackgroundDrawable(NinePathUtil.getCenterZoomDrawable(getContext(), bubbleBitmap));
                    chatText.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                }
            }
        } else {
            int giftTipColor;
            // Gift lines use one tip color for multi-hit and another for ordinary gifts. The
            // colored tip is followed by a space and the gift icon or icons.
            if (model.isMultiHit()) {
                giftTipColor = context.getResources().getColor(R.color.m4399youpai_color_e75465);
            } else {
                giftTipColor = context.getResources().getColor(R.color.m4399youpai_color_e19421);
            }
            ForegroundColorSpan nickColor = new ForegroundColorSpan(giftTipColor);
            int start2 = builder.length();  //获取当前长度

            builder.append(userContent);
            builder.setSpan(nickColor, start2, builder.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(" ");

            // 设置礼物图标
            if (model.isMultiHit()) {
                // Multi-hit lines show the small gift icon, a space, then the multi-hit number
                // icon, both from GiftManager.
                CustomImageSpan icon = GiftManager.getInstance().getGiftImageSpan(context, GiftManager.getInstance().getGiftMultiSmallIcon(context, giftType, model.getMultiHitSmallIco()));
                SpannableString giftStr = new SpannableString(PLACEHOLDER);
                giftStr.setSpan(icon, 0, 1, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append(giftStr);
                builder.append(" ");
                CustomImageSpan multiIco = GiftManager.getInstance().getGiftImageSpan(context,
                        GiftManager.getInstance().getMultiNumIcon(context, model.getMultiHitId(), model.getMultiHitNumIco()));
                giftStr.setSpan(multiIco, 0, 1, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append(giftStr);
            } else {
                // Ordinary gifts show one gift icon from the gift type and icon field.
                CustomImageSpan giftIcon = GiftManager.getInstance().getGiftImageSpan(context, GiftManager.getInstance().getGiftIcon(context, giftType, model.getGiftIco()));
                SpannableString giftStr = new SpannableString(PLACEHOLDER);
                giftStr.setSpan(giftIcon, 0, 1, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append(giftStr);

                //设置combo
                int combo = model.getComboTimes();
                // Combo text appears only from 2 times up; a single send shows none.
                if (combo > 1) {

                    String comboString = context.getString(R.string.ypsdk_user_combo, combo);
                    SpannableString spannableString = new SpannableString(comboString);
                    // The bold-italic gradient span starts at index 1, leaving the first character
                    // of the formatted combo string unstyled. The gradient runs diagonally over a
                    // 0..100 px box and mirrors beyond it.
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD_ITALIC) {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setShader(new LinearGradient(0, 0, 100, 100, 0xfffd2400, 0xffff9000, Shader.TileMode.MIRROR));
                        }
                    }, 1, comboString.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);

                    builder.append(spannableString);
                }
            }
        }

        try {
            // LinkMovementMethod routes taps to the ClickableSpans; without it neither nickname
            // nor content taps reach the listener.
            chatText.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A transparent highlight hides the color LinkMovementMethod would otherwise draw over a
        // tapped span.
        chatText.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
        // The SPANNABLE buffer type keeps the image, color and click spans attached to the
        // displayed text.
        chatText.setText(builder, TextView.BufferType.SPANNABLE);    //更新TextView的文本值
    }
}
