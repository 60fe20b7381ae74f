/*
 * Holds the fixed event-key strings that other code passes when it records a user action, grouped
 * by screen or feature through a shared lower-case prefix such as livepage_, mylive_, guardian_,
 * airplay_ or accompany_. Every member is a public static final String with no other state or
 * logic, so nothing here needs an order of calls. Most values are the lower-cased constant name. A
 * few differ from their names, so the string, not the Java name, is the key that gets recorded.
 */
package com.renvania.media.im.constant;

/**
 * Each field is a compile-time constant, so the Java compiler copies its string into every class
 * that reads it. Editing a value here does not change already compiled callers until they are
 * rebuilt too. Renaming a field changes no recorded key, but editing a value starts a new key, and
 * any counts already kept under the old string no longer join up with the new ones.
 */
public class UMengEventKey {
    /**
     * The livepage_ keys cover the viewer's live-room screen. The first five mark page-level
     * happenings such as opening, refreshing the player, a load error and a recommendation slide,
     * rather than a tap on one named control.
     */
    public static final String LIVEPAGE_OPEN = "livepage_open";
    public static final String LIVEPAGE_PROTOCOL_OPEN = "livepage_protocol_open";
    public static final String LIVEPAGE_PLAYER_REFRESH = "livepage_player_refresh";
    public static final String LIVEPAGE_PLAYER_LOAD_ERROR = "livepage_player_load_error";
    public static final String LIVEPAGE_REC_SLIDE = "livepage_rec_slide";

    /**
     * Button keys on the live-room screen follow the pattern livepage_button_<control>_click, with
     * the control's word run together as in danmu, openedit or chatsend. A new key in this group
     * should keep the same shape so it sorts beside its siblings.
     */
    public static final String LIVEPAGE_BUTTON_RECHARGE_CLICK = "livepage_button_recharge_click";
    public static final String LIVEPAGE_BUTTON_FOLLOW_CLICK = "livepage_button_follow_click";
    public static final String LIVEPAGE_BUTTON_REMIND_CLICK = "livepage_button_remind_click";
    public static final String LIVEPAGE_BUTTON_SHARE_CLICK = "livepage_button_share_click";
    public static final String LIVEPAGE_BUTTON_REPORT_CLICK = "livepage_button_report_click";
    /**
     * ENTRY_C and ENTRY_C_CLOSE are two separate keys, one for the entry itself and one for its
     * close control, so the two actions are counted apart.
     */
    public static final String LIVEPAGE_BUTTON_ENTRY_C_CLICK = "livepage_button_entry_c_click";
    public static final String LIVEPAGE_BUTTON_ENTRY_C_CLOSE_CLICK = "livepage_button_entry_c_close_click";
    public static final String LIVEPAGE_BUTTON_DANMU_CLICK = "livepage_button_danmu_click";
    public static final String LIVEPAGE_BUTTON_OPENEDIT_CLICK = "livepage_button_openedit_click";
    public static final String LIVEPAGE_BUTTON_BACK_CLICK = "livepage_button_back_click";
    public static final String LIVEPAGE_BUTTON_GIFT_CLICK = "livepage_button_gift_click";
    public static final String LIVEPAGE_BUTTON_CHATSEND_CLICK = "livepage_button_chatsend_click";
    public static final String LIVEPAGE_BUTTON_FULLSCREEN_CLICK = "livepage_button_fullscreen_click";
    public static final String LIVEPAGE_BUTTON_ICON_SWITCH_CLICK = "livepage_button_icon_switch_click";
    /**
     * This value, livepage_button_active_more_click, differs from
     * livepage_active_more_button_click further down only in word order. Both are kept as separate
     * keys, so a caller must pick the exact constant it means.
     */
    public static final String LIVEPAGE_BUTTON_ACTIVE_MORE_CLICK = "livepage_button_active_more_click";
    public static final String LIVEPAGE_BUTTON_WELFAREACTIVE_CLICK = "livepage_button_welfareactive_click";
    public static final String LIVEPAGE_BUTTON_PACKAGE_CLICK = "livepage_button_package_click";
    public static final String LIVEPAGE_BUTTON_OPENGIFT_CLICK = "livepage_button_opengift_click";
    public static final String LIVEPAGE_BUTTON_DANMU_SETTING_LOCATION_CLICK = "livepage_button_danmu_setting_location_click";
    public static final String LIVEPAGE_BUTTON_DANMU_SETTING_FILTER_CLICK = "livepage_button_danmu_setting_filter_click";
    /**
     * Unlike its neighbours this key ends in _show, so it marks a tip being displayed rather than
     * a tap, even though it sits in the button_ group.
     */
    public static final String LIVEPAGE_BUTTON_VOUCHERS_TIP_SHOW = "livepage_button_vouchers_tip_show";
    /**
     * The bubble and danmu keys come in switch and setting pairs, four values in all, so the
     * on/off toggle and the settings entry for each are counted separately.
     */
    public static final String LIVEPAGE_BUBBLE_SWITCH_CLICK = "livepage_bubble_switch_click";
    public static final String LIVEPAGE_DANMU_SWITCH_CLICK = "livepage_danmu_switch_click";
    public static final String LIVEPAGE_BUBBLE_SETTING_CLICK = "livepage_bubble_setting_click";
    public static final String LIVEPAGE_DANMU_SETTING_CLICK = "livepage_danmu_setting_click";
    public static final String LIVEPAGE_DIALOG_NOHEBI_CLICK = "livepage_dialog_nohebi_click";
    /**
     * The guardianbuy_ prefix groups the buy screen's own buttons and dialogs apart from the
     * livepage_dialog_guardian_ keys a few lines below.
     */
    public static final String GUARDIANBUY_BUTTON_RULE_CLICK = "guardianbuy_button_rule_click";
    public static final String GUARDIANBUY_BUTTON_DETAIL_CLICK = "guardianbuy_button_detail_click";
    public static final String GUARDIANBUY_BUTTON_LEVEL_PRIVILEGES_CLICK = "guardianbuy_button_level_privileges_click";
    public static final String GUARDIANBUY_DIALOG_DETAIL_BUTTON_CLICK = "guardianbuy_dialog_detail_button_click";
    public static final String GUARDIANBUY_DIALOG_NOHEBI_BUTTON_CLICK = "guardianbuy_dialog_nohebi_button_click";
    /**
     * A _choose key records the chosen option, while _click keys record a tap. The mylive_ group
     * uses the same split for clarity with a separate click and choose key.
     */
    public static final String LIVEPAGE_CLARITY_CHOOSE = "livepage_clarity_choose";
    public static final String LIVEPAGE_DIALOG_FLOAT_WINDOW_CLICK = "livepage_dialog_float_window_click";
    public static final String LIVEPAGE_DIALOG_REPORT_CLICK = "livepage_dialog_report_click";
    /**
     * The three livepage_dialog_guardian_ keys split one dialog's outcomes into level-enough, buy
     * and cancel, so each path is counted on its own.
     */
    public static final String LIVEPAGE_DIALOG_GUARDIAN_LEVEL_ENOUGH_CLICK = "livepage_dialog_guardian_level_enough_click";
    public static final String LIVEPAGE_DIALOG_GUARDIAN_BUY_CLICK = "livepage_dialog_guardian_buy_click";
    public static final String LIVEPAGE_DIALOG_GUARDIAN_CANCEL_CLICK = "livepage_dialog_guardian_cancel_click";
    public static final String LIVEPAGE_GIFT_PARADROP_CHOOSE_BUTTON_CLICK = "livepage_gift_paradrop_choose_button_click";
    public static final String LIVEPAGE_DIALOG_PARADROP_ITEM_CLICK = "livepage_dialog_paradrop_item_click";
    public static final String LIVEPAGE_PARADROP_ENTRY_CLICK = "livepage_paradrop_entry_click";
    public static final String LIVEPAGE_QUICK_GIFT_ITEM_CLICK = "livepage_quick_gift_item_click";
    public static final String LIVEPAGE_QUICK_GIFT_CHOOSE_CLICK = "livepage_quick_gift_choose_click";
    /**
     * The value keeps the spelling auchor exactly as the name does. A text search for anchor finds
     * LIVEPAGE_ANCHOR_MEDAL_CLICK but misses this key, so search for the string as written.
     */
    public static final String LIVEPAGE_AUCHOR_CLICK = "livepage_auchor_click";
    public static final String LIVEPAGE_ENTRY_INTERACTIVE_CLICK = "livepage_entry_interactive_click";
    public static final String LIVEPAGE_BTN_PLAYBACK_CLICK = "livepage_btn_playback_click";
    public static final String LIVEPAGE_GIFT_ACTIVE_CLICK = "livepage_gift_active_click";
    public static final String LIVEPAGE_PACKAGE_ACTIVE_CLICK = "livepage_package_active_click";
    public static final String LIVEPAGE_PACKAGE_GIFT_CLICK = "livepage_package_gift_click";
    public static final String LIVEPAGE_DYNAMIC_CLICK = "livepage_dynamic_click";
    public static final String LIVEPAGE_MYSTERY_CLICK = "livepage_mystery_click";
    public static final String LIVEPAGE_RECOMMENDLIVE_CLICK = "livepage_recommendlive_click";
    public static final String LIVEPAGE_TABS_CLICK = "livepage_tabs_click";
    public static final String LIVEPAGE_TABS_RANK_CLICK = "livepage_tabs_rank_click";
    /**
     * Refresh and roll on the rank list carry _refresh and _roll rather than _click, so list
     * gestures stay apart from the rank tab, operate and user taps next to them.
     */
    public static final String LIVEPAGE_RANK_LIST_REFRESH = "livepage_rank_list_refresh";
    public static final String LIVEPAGE_RANK_LIST_ROLL = "livepage_rank_list_roll";
    public static final String LIVEPAGE_RANK_TABS_CLICK = "livepage_rank_tabs_click";
    public static final String LIVEPAGE_RANK_OPERATE_CLICK = "livepage_rank_operate_click";
    public static final String LIVEPAGE_RANK_USER_CLICK = "livepage_rank_user_click";
    public static final String LIVEPAGE_ANCHOR_MEDAL_CLICK = "livepage_anchor_medal_click";
    public static final String LIVEPAGE_USER_CARD_BUTTON_CLICK = "livepage_user_card_button_click";
    public static final String LIVEPAGE_HOT_WORD_ENTRY_CLICK = "livepage_hot_word_entry_click";
    public static final String LIVEPAGE_HOT_WORD_ITEM_CLICK = "livepage_hot_word_item_click";
    /**
     * The livepage_chat_ list, follow and new keys have dialog counterparts with admin, choose,
     * follow and normal below them. The mylive_chat_ group repeats part of this set under its own
     * prefix, so the viewer and host screens stay apart.
     */
    public static final String LIVEPAGE_CHAT_LIST_CLICK = "livepage_chat_list_click";
    public static final String LIVEPAGE_CHAT_FOLLOW_CLICK = "livepage_chat_follow_click";
    public static final String LIVEPAGE_CHAT_NEW_CLICK = "livepage_chat_new_click";
    public static final String LIVEPAGE_CHAT_DIALOG_ADMIN_CLICK = "livepage_chat_dialog_admin_click";
    public static final String LIVEPAGE_CHAT_DIALOG_CHOOSE_CLICK = "livepage_chat_dialog_choose_click";
    public static final String LIVEPAGE_CHAT_DIALOG_FOLLOW_CLICK = "livepage_chat_dialog_follow_click";
    public static final String LIVEPAGE_CHAT_DIALOG_NORMAL_CLICK = "livepage_chat_dialog_normal_click";
    /**
     * Floating-window keys start with live_ instead of livepage_, so a filter on the livepage_
     * prefix leaves them out. The same holds for the live_end_ keys below.
     */
    public static final String LIVE_FLOAT_WINDOW_DOUBLE_CLICK = "live_float_window_double_click";
    public static final String LIVE_FLOAT_WINDOW_SHOW = "live_float_window_show";
    public static final String LIVE_FLOAT_WINDOW_BUTTON_CLOSE_CLICK = "live_float_window_button_close_click";
    public static final String LIVE_FLOAT_WINDOW_BUTTON_TOLIVE_CLICK = "live_float_window_button_tolive_click";
    public static final String LIVEPAGE_GIFT_LONG_CLICK = "livepage_gift_long_click";
    public static final String LIVEPAGE_GIFT_BUTTON_SEND_CLICK = "livepage_gift_button_send_click";
    public static final String LIVEPAGE_GIFT_BUTTON_FAQ_CLICK = "livepage_gift_button_faq_click";
    public static final String LIVEPAGE_SUSPENSION_GIFT_CLICK = "livepage_suspension_gift_click";
    public static final String LIVEPAGE_EXPENSE_TIP_DIALOG_BTN_CLICK = "livepage_expense_tip_dialog_btn_click";
    public static final String LIVEPAGE_EXPENSE_CHECK_DIALOG_BTN_CLICK = "livepage_expense_check_dialog_btn_click";
    /**
     * The live_end_ keys share one prefix for the buttons and the push-tip dialog shown after a
     * stream ends.
     */
    public static final String LIVE_END_BUTTON_OLD_CLICK = "live_end_button_old_click";
    public static final String LIVE_END_BUTTON_SHARE_CLICK = "live_end_button_share_click";
    public static final String LIVE_END_BUTTON_RANK_CLICK = "live_end_button_rank_click";
    public static final String LIVE_END_BUTTON_CLOSE_CLICK = "live_end_button_close_click";
    public static final String LIVE_END_DIALOG_PUSH_TIP_CLICK = "live_end_dialog_push_tip_click";
    /**
     * The constant is named LIVE_PAGE_ with an underscore, but its value starts livepage_ with
     * none. The two assemble rank keys and the first-charge dialog key below follow the same
     * pattern, so their values still group with the other livepage_ keys.
     */
    public static final String LIVE_PAGE_GAMENAME_CLICK = "livepage_gamename_click";
    public static final String LIVEPAGE_GUARDIAN_RANKLIST_ITEM_CLICK = "livepage_guardian_ranklist_item_click";
    public static final String LIVEPAGE_GUARDIAN_FACE_CLICK = "livepage_guardian_face_click";
    public static final String LIVEPAGE_GUARDIAN_FACE_ITEM_CLICK = "livepage_guardian_face_item_click";
    public static final String LIVEPAGE_GUARDIAN_BUTTON_CLICK = "livepage_guardian_button_click";
    public static final String LIVE_PAGE_ASSEMBLE_RANK_DETAIL_ITEM_CLICK = "livepage_assemble_rank_detail_item_click";
    public static final String LIVE_PAGE_DIALOG_FIRST_CHARGE_CLICK = "livepage_dialog_first_charge_click";
    /**
     * These two recharge_dialog_ keys have no livepage_ prefix, although the first-charge dialog
     * key just above does.
     */
    public static final String RECHARGE_DIALOG_FIRST_CHARGE_CLICK = "recharge_dialog_first_charge_click";
    /**
     * The constant name is spelled PREFENRENTIAL while its value reads preferential. Callers must
     * use the name as written, and reports show the value.
     */
    public static final String RECHARGE_DIALOG_PREFENRENTIAL_CLICK = "recharge_dialog_preferential_click";
    public static final String LIVE_PAGE_ASSEMBLE_RANK_ITEM_CLICK = "livepage_assemble_rank_item_click";
    public static final String LIVEPAGE_GUESS_BUTTON_CLICK = "livepage_guess_button_click";
    /**
     * The promotion_ keys form their own prefix group for a dialog's close and download buttons
     * and a live entry.
     */
    public static final String PROMOTION_DIALOG_CLOSE_CLICK = "promotion_dialog_close_click";
    public static final String PROMOTION_DIALOG_DOWNLOAD_CLICK = "promotion_dialog_download_click";
    public static final String PROMOTION_LIVE_ENTRY_CLICK = "promotion_live_entry_click";
    public static final String LIVEPAGE_DIALOG_DANMU_GENERALIZE_CLICK = "livepage_dialog_danmu_generalize_click";
    public static final String LIVEPAGE_DIALOG_USER_MEDAL_CLICK = "livepage_dialog_user_medal_click";
    public static final String LIVEPAGE_DIALOG_USER_GUILD_CLICK = "livepage_dialog_user_guild_click";
    public static final String LIVEPAGE_GUESS_DIALOG_CLOSE = "livepage_guess_dialog_close";
    /**
     * Keys for the activity panel begin livepage_active_, with tab, all, button, entry,
     * more-button and recharge-button variants.
     */
    public static final String LIVEPAGE_ACTIVE_TAB_CLICK = "livepage_active_tab_click";
    public static final String LIVEPAGE_ACTIVE_BUTTON_ALL_CLICK = "livepage_active_button_all_click";
    public static final String LIVEPAGE_ACTIVE_BUTTON_CLICK = "livepage_active_button_click";
    public static final String LIVEPAGE_ACTIVE_ENTRY_CLICK = "livepage_active_entry_click";
    public static final String LIVEPAGE_ACTIVE_MORE_BUTTON_CLICK = "livepage_active_more_button_click";
    public static final String LIVEPAGE_ACTIVE_RECHARGE_BUTTON_CLICK = "livepage_active_recharge_button_click";
    public static final String LIVEPAGE_LUCKYDRAW_ENTRY_CLICK = "livepage_luckydraw_entry_click";
    /**
     * The rank1 and rank2 user keys keep the two positions as separate values, so a tap on either
     * spot is counted on its own. The mylive_page_welfareactive_ keys further down repeat this set
     * for the host screen.
     */
    public static final String LIVEPAGE_WELFAREACTIVE_TAB_CLICK = "livepage_welfareactive_tab_click";
    public static final String LIVEPAGE_WELFAREACTIVE_RANK1_USER_CLICK = "livepage_welfareactive_rank1_user_click";
    public static final String LIVEPAGE_WELFAREACTIVE_RANK2_USER_CLICK = "livepage_welfareactive_rank2_user_click";
    public static final String LIVEPAGE_WELFAREACTIVE_ITEM_CLICK = "livepage_welfareactive_item_click";
    /**
     * Keys from here on use the mylive_ prefix. Some add page_ and some use btn_ instead of
     * button_, and each spelling is a distinct value.
     */
    public static final String MYLIVE_PAGE_BUTTON_OPEN_CLICK = "mylive_page_button_open_click";
    public static final String MYLIVE_CHAT_DIALOG_ADMIN_CLICK = "mylive_chat_dialog_admin_click";
    public static final String MYLIVE_CHAT_DIALOG_CHOOSE_CLICK = "mylive_chat_dialog_choose_click";
    public static final String MYLIVE_CHAT_DIALOG_NORMAL_CLICK = "mylive_chat_dialog_normal_click";
    public static final String MYLIVE_BUTTON_DEVICE_CHECK_CLICK = "mylive_button_device_check_click";
    public static final String MYLIVE_CHAT_NEW_CLICK = "mylive_chat_new_click";
    public static final String MYLIVE_CHAT_LIST_CLICK = "mylive_chat_list_click";
    public static final String MYLIVE_CHAT_USER_CLICK = "mylive_chat_user_click";
    public static final String MYLIVE_CHAT_ARROW_CLICK = "mylive_chat_arrow_click";
    public static final String MYLIVE_CAROUSEL_CLICK = "mylive_carousel_click";
    /**
     * The clarity button tap and the clarity option choice are two keys, matching the click and
     * choose split used for livepage_clarity_choose.
     */
    public static final String MYLIVE_BUTTON_CLARITY_CLICK = "mylive_button_clarity_click";
    public static final String MYLIVE_BUTTON_CLARITY_CHOOSE = "mylive_button_clarity_choose";
    public static final String MYLIVE_EDITTEXT_GAMENAME_CLICK = "mylive_edittext_gamename_click";
    public static final String MYLIVE_BUTTON_HOT_GAME_CLICK = "mylive_button_hot_game_click";
    public static final String MYLIVE_BUTTON_RULE_CLICK = "mylive_button_rule_click";
    public static final String MYLIVE_BUTTON_LIVE_EDIT_CLICK = "mylive_button_live_edit_click";
    public static final String MYLIVE_BUTTON_MENU_CLICK = "mylive_button_menu_click";
    public static final String MYLIVE_BUTTON_HOME_CLICK = "mylive_button_home_click";
    public static final String MYLIVE_BUTTON_SECRET_CLICK = "mylive_button_secret_click";
    public static final String MYLIVE_BUTTON_STOPLIVE_CLICK = "mylive_button_stoplive_click";
    public static final String MYLIVE_BUTTON_SHARE_GAMECENTER_CLICK = "mylive_button_share_gamecenter_click";
    /**
     * mylive_btn_chat_click, mylive_page_button_chat_send_click and mylive_btn_chat_send_click are
     * three distinct values, so a chat action is counted under whichever of the three the caller
     * uses.
     */
    public static final String MYLIVE_BTN_CHAT_CLICK = "mylive_btn_chat_click";
    public static final String MYLIVE_BUTTON_QRCODE_CLICK = "mylive_button_qrcode_click";
    public static final String MYLIVE_BUTTON_OPENLIVE_CLICK = "mylive_button_openlive_click";
    public static final String MYLIVE_FLOATING_TAB_CLICK = "mylive_floating_tab_click";
    public static final String MYLIVE_BUTTON_NOTIFYSTAFF_CLICK = "mylive_button_notifystaff_click";
    public static final String MYLIVE_BUTTON_CONTRIBUTION_CLICK = "mylive_button_contribution_click";
    public static final String MYLIVE_BUTTON_ANCHOR_CENTER_CLICK = "mylive_button_anchor_center_click";
    /**
     * The node and setting-node keys are separate values for taps in two different places.
     */
    public static final String MYLIVE_NODE_CLICK = "mylive_node_click";
    public static final String MYLIVE_SETTING_NODE_CLICK = "mylive_setting_node_click";
    /**
     * Although its value ends in _click, this key is named for a list scroll.
     */
    public static final String MYLIVE_LIST_SCROLL_CLICK = "mylive_list_scroll_click";
    public static final String MYLIVE_GUEST_OPERATE_CLICK = "mylive_guest_operate_click";
    public static final String MYLIVE_TOP_RECOMMEND_CLICK = "mylive_top_recommend_click";
    public static final String MYLIVE_PAGE_BUTTON_CHAT_SEND_CLICK = "mylive_page_button_chat_send_click";
    /**
     * This value differs from mylive_button_secret_click above by the page_ part, so the two
     * secret keys are counted apart, as are the two share keys.
     */
    public static final String MYLIVE_PAGE_BUTTON_SECRET_CLICK = "mylive_page_button_secret_click";
    public static final String MYLIVE_PAGE_BUTTON_SHARE_CLICK = "mylive_page_button_share_click";
    public static final String MYLIVE_BTN_CHAT_SEND_CLICK = "mylive_btn_chat_send_click";
    public static final String MYLIVE_BTN_TEXT_FILTER_CLICK = "mylive_btn_text_filter_click";
    /**
     * The text_filter_ keys carry no screen prefix. The button that opens the filter uses the
     * mylive_ key just above, while the dialog and its save button use these two.
     */
    public static final String TEXT_FILTER_DIALOG_CLICK = "text_filter_dialog_click";
    public static final String TEXT_FILTER_BTN_SAVE_CLICK = "text_filter_btn_save_click";
    /**
     * The liveedit_ prefix covers only the back and save buttons of the live-edit screen.
     */
    public static final String LIVEEDIT_BUTTON_BACK_CLICK = "liveedit_button_back_click";
    public static final String LIVEEDIT_BUTTON_SAVE_CLICK = "liveedit_button_save_click";
    /**
     * The BIND_PHONE_ constants record values that start certification_by_phone_button_, so
     * reports list them under that string rather than under bind phone.
     */
    public static final String BIND_PHONE_BACK_CLICK = "certification_by_phone_button_back_click";
    public static final String BIND_PHONE_CONFIRM_CLICK = "certification_by_phone_button_confirm_click";
    /**
     * The name ends SING_CLICK while the value ends sign_click. Keep the name as written in
     * callers, and the value as written in reports.
     */
    public static final String BIND_PHONE_SING_CLICK = "certification_by_phone_button_sign_click";
    public static final String MYLIVE_BUTTON_HORN_SETTING_CLICK = "mylive_button_horn_setting_click";
    /**
     * These mylive_page_ keys repeat the livepage_welfareactive_ set, including the rank1 and
     * rank2 split, for the host screen, and add an open-click key.
     */
    public static final String MYLIVE_PAGE_BUTTON_WELFAREACTIVE_OPEN_CLICK = "mylive_page_button_welfareactive_open_click";
    public static final String MYLIVE_PAGE_BUTTON_WELFAREACTIVE_CLICK = "mylive_page_button_welfareactive_click";
    public static final String MYLIVE_PAGE_WELFAREACTIVE_TAB_CLICK = "mylive_page_welfareactive_tab_click";
    public static final String MYLIVE_PAGE_WELFAREACTIVE_RANK1_USER_CLICK = "mylive_page_welfareactive_rank1_user_click";
    public static final String MYLIVE_PAGE_WELFAREACTIVE_RANK2_USER_CLICK = "mylive_page_welfareactive_rank2_user_click";

    /**
     * Four assemble_ keys, one each for the content, response, share and submit controls.
     */
    public static final String ASSEMBLE_CONTENT_CLICK = "assemble_content_click";
    public static final String ASSEMBLE_RESPONSE_BTN_CLICK = "assemble_response_btn_click";
    public static final String ASSEMBLE_SHARE_BTN_CLICK = "assemble_share_btn_click";
    public static final String ASSEMBLE_SUBMIT_BTN_CLICK = "assemble_submit_btn_click";

    /**
     * A single chat_entry_click key with no screen prefix.
     */
    public static final String CHAT_ENTRY_CLICK = "chat_entry_click";

    /** 守护模块 */
    public static final String GUARDIAN_ANCHOR_OPERATION_CLICK = "guardian_anchor_operation_click";
    /**
     * The guardian_manage_ keys cover the management screen's count tab, badge button, badge
     * dialog submit and profit log button. The history and entry keys just below share the prefix.
     */
    public static final String GUARDIAN_MANAGE_COUNT_TAB_CLICK = "guardian_manage_count_tab_click";
    public static final String GUARDIAN_MANAGE_BADGE_BUTTON_CLICK = "guardian_manage_badge_button_click";
    public static final String GUARDIAN_MANAGE_BADGE_DIALOG_SUBMIT_CLICK = "guardian_manage_badge_dialog_submit_click";
    public static final String GUARDIAN_MANAGE_PROFIT_BUTTON_LOG_CLICK = "guardian_manage_profit_button_log_click";
    // 收益记录
    public static final String GUARDIAN_MANAGE_PROFIT_BUTTON_HISTORY_CLICK = "guardian_manage_profit_button_history_click";
    // 管理入口
    public static final String GUARDIAN_MANAGE_ENTRY_CLICK = "guardian_manage_entry_click";


    /**
     * The airplay_ prefix groups the clarity item, clarity button, retry, stop and submit actions,
     * with item and button kept as separate keys.
     */
    public static final String AIRPLAY_CLARITY_ITEM_CLICK = "airplay_clarity_item_click";
    public static final String AIRPLAY_BUTTON_CLARITY_CLICK = "airplay_button_clarity_click";
    public static final String AIRPLAY_BUTTON_RETRY_CLICK = "airplay_button_retry_click";
    public static final String AIRPLAY_BUTTON_STOP_CLICK = "airplay_button_stop_click";
    public static final String AIRPLAY_BUTTON_SUBMIT_CLICK = "airplay_button_submit_click";

    /**
     * Contribution tab and operate keys carry the mylive_ prefix, apart from the button key of the
     * same group higher up.
     */
    public static final String MYLIVE_CONTRIBUTION_TAB_CLICK = "mylive_contribution_tab_click";
    public static final String MYLIVE_CONTRIBUTION_OPERATE_CLICK = "mylive_contribution_operate_click";
    /**
     * The guess and lucky-draw entry keys repeat the livepage_ ones under the mylive_ prefix, so
     * the host screen and viewer screen are counted apart.
     */
    public static final String MYLIVE_GUESS_ENTRY_CLICK = "mylive_guess_entry_click";
    public static final String MYLIVE_LUCKYDRAW_ENTRY_CLICK = "mylive_luckydraw_entry_click";
    public static final String MYLIVE_CLOSE_MIC_BUTTON_CLICK = "mylive_close_mic_button_click";
    /**
     * accompany_page_ keys are for the record, join, cancel and finish buttons. accompany_record_,
     * accompany_anchor_ and accompany_square_ below split the other screens of the same feature.
     */
    public static final String ACCOMPANY_PAGE_RECORD_BTN_CLICK = "accompany_page_record_btn_click";
    public static final String ACCOMPANY_PAGE_JOIN_BTN_CLICK = "accompany_page_join_btn_click";
    public static final String ACCOMPANY_PAGE_CANCEL_BTN_CLICK = "accompany_page_cancel_btn_click";
    public static final String ACCOMPANY_PAGE_FINISH_BTN_CLICK = "accompany_page_finish_btn_click";
    public static final String ACCOMPANY_RECORD_AVATAR_BTN_CLICK = "accompany_record_avatar_btn_click";
    /**
     * Six accompany_anchor_ keys: entry, record, refresh, copy, delay and cancel.
     */
    public static final String ACCOMPANY_ANCHOR_ENTRY_BTN_CLICK = "accompany_anchor_entry_btn_click";
    public static final String ACCOMPANY_ANCHOR_RECORD_BTN_CLICK = "accompany_anchor_record_btn_click";
    public static final String ACCOMPANY_ANCHOR_REFRESH_BTN_CLICK = "accompany_anchor_refresh_btn_click";
    public static final String ACCOMPANY_ANCHOR_COPY_BTN_CLICK = "accompany_anchor_copy_btn_click";
    public static final String ACCOMPANY_ANCHOR_DELAY_BTN_CLICK = "accompany_anchor_delay_btn_click";
    public static final String ACCOMPANY_ANCHOR_CANCEL_BTN_CLICK = "accompany_anchor_cancel_btn_click";
    /**
     * Square tab and item clicks, plus the square button on the page, make up three keys for the
     * square list.
     */
    public static final String ACCOMPANY_SQUARE_TAB_CLICK = "accompany_square_tab_click";
    public static final String ACCOMPANY_SQUARE_ITEM_CLICK = "accompany_square_item_click";
    public static final String ACCOMPANY_PAGE_SQUARE_BTN_CLICK = "accompany_page_square_btn_click";
    /**
     * The game-change dialog has a single button key, with no split by the button pressed.
     */
    public static final String ACCOMPANY_GAME_CHANGE_DIALOG_BTN_CLICK = "accompany_game_change_dialog_btn_click";
    /**
     * The name has no PAGE, but the value is accompany_page_refund_apply_btn_click. It stays
     * distinct from accompany_record_refund_apply_btn_click in the refund group below, so applying
     * from the page and from the record list are counted apart.
     */
    public static final String ACCOMPANY_REFUND_APPLY_BTN_CLICK = "accompany_page_refund_apply_btn_click";


    /** 申请退款 */
    // 记录列表里查看详情
    public static final String ACCOMPANY_RECORD_REFUND_DETAIL_BTN_CLICK = "accompany_record_refund_detail_btn_click";
    //申请退款
    public static final String ACCOMPANY_RECORD_REFUND_APPLY_BTN_CLICK = "accompany_record_refund_apply_btn_click";
    // 协商入口
    public static final String ACCOMPANY_RECORD_REFUND_DEAL_BTN_CLICK = "accompany_record_refund_deal_btn_click";
    // 协商详情页上传凭证
    public static final String ACCOMPANY_RECORD_DETAIL_UPLOAD_PICTURE_BTN_CLICK = "accompany_record_detail_upload_picture_btn_click";
    // 平台介入排队
    public static final String ACCOMPANY_RECORD_REFUND_QUEUE_BTN_CLICK = "accompany_record_refund_queue_btn_click";

}
