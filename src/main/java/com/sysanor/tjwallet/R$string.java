/*
 * Holds integer identifiers for 896 named text entries as public static final int constants, with
 * no methods and no mutable state. The values rise by exactly one per declaration, from 0x7f100000
 * for the first name to 0x7f10037f for the last. So each constant's offset from 0x7f100000 equals
 * its zero-based position in the declaration order. The names are sorted by character code, which
 * puts names with uppercase letters ahead of lowercase ones and puts "10" ahead of "2". Callers
 * refer to the names, never to the raw numbers.
 */
package com.sysanor.tjwallet;

/**
 * Each field is a compile-time constant, because it is a static final primitive with a literal
 * initializer. The Java compiler therefore copies the number into every class that reads it
 * instead of loading this class at run time. If a value here changes, classes compiled against the
 * old value keep the old number until they are recompiled. The class declares no constructor and
 * no instance members, so an instance would carry nothing. Its only use is as a namespace of
 * names.
 */
public final class R$string {
    /**
     * The sequence starts here, at offset zero from 0x7f100000. Names written in uppercase come
     * first because uppercase letters ('K' is 0x4B, 'W' is 0x57) sort below every lowercase letter
     * ('a' is 0x61). So KEYSTORE_NOT_SUPPORT gets offset 0 and the WALLET_FILE_* group takes
     * offsets 1 to 7.
     */
    public static final int KEYSTORE_NOT_SUPPORT = 0x7f100000;
    /**
     * WALLET_FILE_ADDRESS_EXISTS sorts ahead of WALLET_FILE_CONTENT_ERROR by plain character
     * comparison ('A' before 'C'). It therefore takes the next value, 0x7f100001.
     */
    public static final int WALLET_FILE_ADDRESS_EXISTS = 0x7f100001;
    public static final int WALLET_FILE_CONTENT_ERROR = 0x7f100002;
    public static final int WALLET_FILE_ENCRYPT_FAIL = 0x7f100003;
    public static final int WALLET_FILE_KEYSTORE_PWD_ERROR = 0x7f100004;
    public static final int WALLET_FILE_NAME_EXISTS = 0x7f100005;
    public static final int WALLET_FILE_NOT_EXISTS = 0x7f100006;
    /**
     * WALLET_FILE_PASSWORD_ERROR is the last uppercase name, at offset 7. The next declaration,
     * the first lowercase name, continues at 0x7f100008 with no gap.
     */
    public static final int WALLET_FILE_PASSWORD_ERROR = 0x7f100007;
    /**
     * The lowercase block begins at offset 8 and runs unbroken to the end of the class. Each value
     * is one more than the value declared just above it. No two constants share a value, so any
     * identifier maps back to exactly one name.
     */
    public static final int abc_action_bar_home_description = 0x7f100008;
    public static final int abc_action_bar_up_description = 0x7f100009;
    public static final int abc_action_menu_overflow_description = 0x7f10000a;
    public static final int abc_action_mode_done = 0x7f10000b;
    public static final int abc_activity_chooser_view_see_all = 0x7f10000c;
    public static final int abc_activitychooserview_choose_application = 0x7f10000d;
    public static final int abc_capital_off = 0x7f10000e;
    public static final int abc_capital_on = 0x7f10000f;
    public static final int abc_menu_alt_shortcut_label = 0x7f100010;
    public static final int abc_menu_ctrl_shortcut_label = 0x7f100011;
    public static final int abc_menu_delete_shortcut_label = 0x7f100012;
    public static final int abc_menu_enter_shortcut_label = 0x7f100013;
    public static final int abc_menu_function_shortcut_label = 0x7f100014;
    public static final int abc_menu_meta_shortcut_label = 0x7f100015;
    public static final int abc_menu_shift_shortcut_label = 0x7f100016;
    public static final int abc_menu_space_shortcut_label = 0x7f100017;
    public static final int abc_menu_sym_shortcut_label = 0x7f100018;
    public static final int abc_prepend_shortcut_label = 0x7f100019;
    public static final int abc_search_hint = 0x7f10001a;
    public static final int abc_searchview_description_clear = 0x7f10001b;
    public static final int abc_searchview_description_query = 0x7f10001c;
    public static final int abc_searchview_description_search = 0x7f10001d;
    public static final int abc_searchview_description_submit = 0x7f10001e;
    public static final int abc_searchview_description_voice = 0x7f10001f;
    public static final int abc_shareactionprovider_share_with = 0x7f100020;
    public static final int abc_shareactionprovider_share_with_application = 0x7f100021;
    public static final int abc_toolbar_collapse_description = 0x7f100022;
    /**
     * about_as sorts right after every abc_ name because 'o' (0x6F) is greater than 'c' (0x63).
     * That sets its value to 0x7f100023, offset 35.
     */
    public static final int about_as = 0x7f100023;
    public static final int acl = 0x7f100024;
    public static final int acl_details = 0x7f100025;
    public static final int acl_single_transfer = 0x7f100026;
    public static final int acl_wallet = 0x7f100027;
    public static final int activity_share_share_with = 0x7f100028;
    public static final int add_coin = 0x7f100029;
    public static final int add_for_create_new_wallet = 0x7f10002a;
    public static final int add_for_import_address = 0x7f10002b;
    public static final int add_for_import_keystore = 0x7f10002c;
    public static final int add_for_import_mnemonic = 0x7f10002d;
    public static final int add_for_import_private_key = 0x7f10002e;
    public static final int add_nft_address = 0x7f10002f;
    public static final int add_nft_address_hint = 0x7f100030;
    public static final int add_nft_address_title = 0x7f100031;
    public static final int add_nft_btn_title = 0x7f100032;
    public static final int add_nft_fail = 0x7f100033;
    public static final int add_nft_failed = 0x7f100034;
    public static final int add_nft_refresh_time_title = 0x7f100035;
    public static final int add_nft_select_token = 0x7f100036;
    public static final int add_nft_select_token_title = 0x7f100037;
    public static final int add_nft_success = 0x7f100038;
    public static final int add_nft_title = 0x7f100039;
    public static final int add_nft_title_address = 0x7f10003a;
    public static final int add_nft_token_id_hint = 0x7f10003b;
    public static final int add_nft_token_id_title = 0x7f10003c;
    public static final int add_nft_transfer_record = 0x7f10003d;
    public static final int add_nft_warning_1 = 0x7f10003e;
    public static final int add_nft_warning_2 = 0x7f10003f;
    public static final int add_nft_warning_3 = 0x7f100040;
    public static final int add_wallet = 0x7f100041;
    public static final int address = 0x7f100042;
    public static final int address_addressname_isempty = 0x7f100043;
    public static final int address_book = 0x7f100044;
    public static final int address_details = 0x7f100045;
    public static final int address_entity_create_success = 0x7f100046;
    public static final int address_entity_edit_success = 0x7f100047;
    public static final int address_name_hint = 0x7f100048;
    public static final int address_tips = 0x7f100049;
    public static final int address_tips_hint = 0x7f10004a;
    public static final int advanced_settings = 0x7f10004b;
    public static final int advanced_settings_is_air = 0x7f10004c;
    public static final int agentweb_camera = 0x7f10004d;
    public static final int agentweb_cancel = 0x7f10004e;
    public static final int agentweb_click_open = 0x7f10004f;
    public static final int agentweb_coming_soon_download = 0x7f100050;
    public static final int agentweb_continue = 0x7f100051;
    public static final int agentweb_current_downloaded_length = 0x7f100052;
    public static final int agentweb_current_downloading_progress = 0x7f100053;
    public static final int agentweb_default_page_error = 0x7f100054;
    public static final int agentweb_download = 0x7f100055;
    public static final int agentweb_download_fail = 0x7f100056;
    public static final int agentweb_download_task_has_been_exist = 0x7f100057;
    public static final int agentweb_file_chooser = 0x7f100058;
    public static final int agentweb_file_download = 0x7f100059;
    public static final int agentweb_honeycomblow = 0x7f10005a;
    public static final int agentweb_leave = 0x7f10005b;
    public static final int agentweb_leave_app_and_go_other_page = 0x7f10005c;
    public static final int agentweb_loading = 0x7f10005d;
    public static final int agentweb_max_file_length_limit = 0x7f10005e;
    public static final int agentweb_message_show_continue = 0x7f10005f;
    public static final int agentweb_message_show_ssl_error = 0x7f100060;
    public static final int agentweb_message_show_ssl_expired = 0x7f100061;
    public static final int agentweb_message_show_ssl_hostname_mismatch = 0x7f100062;
    public static final int agentweb_message_show_ssl_not_yet_valid = 0x7f100063;
    public static final int agentweb_message_show_ssl_untrusted = 0x7f100064;
    public static final int agentweb_tips = 0x7f100065;
    public static final int agentweb_title_ssl_error = 0x7f100066;
    public static final int agentweb_trickter = 0x7f100067;
    public static final int agreed_comply = 0x7f100068;
    public static final int agreement_tips_1 = 0x7f100069;
    public static final int agreement_tips_2 = 0x7f10006a;
    public static final int agreement_tips_3 = 0x7f10006b;
    public static final int agreement_tips_4 = 0x7f10006c;
    public static final int agreement_tips_5 = 0x7f10006d;
    public static final int album_name_all = 0x7f10006e;
    public static final int all = 0x7f10006f;
    public static final int all_readed = 0x7f100070;
    public static final int all_wallet = 0x7f100071;
    public static final int already_new_version = 0x7f100072;
    /**
     * Worked example of the position rule: app_name is 0x7f100073. 0x73 is 115, so it is the 116th
     * constant declared, counting KEYSTORE_NOT_SUPPORT as the first.
     */
    public static final int app_name = 0x7f100073;
    public static final int app_name_show = 0x7f100074;
    public static final int appbar_scrolling_view_behavior = 0x7f100075;
    public static final int article = 0x7f100076;
    public static final int asset_overview_detail_all = 0x7f100077;
    public static final int asset_overview_detail_all_amount = 0x7f100078;
    public static final int asset_overview_detail_expend = 0x7f100079;
    public static final int asset_overview_detail_expend_amount = 0x7f10007a;
    public static final int asset_overview_detail_income = 0x7f10007b;
    public static final int asset_overview_detail_income_amount = 0x7f10007c;
    public static final int asset_overview_detail_record = 0x7f10007d;
    public static final int asset_overview_detail_title = 0x7f10007e;
    public static final int asset_overview_distributed_title = 0x7f10007f;
    public static final int asset_overview_title = 0x7f100080;
    public static final int asset_valuation = 0x7f100081;
    public static final int assets_details = 0x7f100082;
    public static final int assets_info = 0x7f100083;
    public static final int back_up_address = 0x7f100084;
    public static final int back_up_ed = 0x7f100085;
    public static final int back_up_md5 = 0x7f100086;
    public static final int back_up_mnemonic = 0x7f100087;
    public static final int back_up_time = 0x7f100088;
    public static final int backing = 0x7f100089;
    public static final int backup_fail_tips = 0x7f10008a;
    public static final int backup_goon = 0x7f10008b;
    public static final int backup_success_tips_desc = 0x7f10008c;
    public static final int balance_title = 0x7f10008d;
    public static final int band_title = 0x7f10008e;
    public static final int batch_transfer_dialog_title = 0x7f10008f;
    public static final int batch_transfer_fil_title = 0x7f100090;
    public static final int batch_transfer_ok = 0x7f100091;
    public static final int batch_transfer_over_desc = 0x7f100092;
    public static final int batch_transfer_over_title = 0x7f100093;
    public static final int batch_transfer_title = 0x7f100094;
    /**
     * bep20_transfer_details sits between batch_transfer_title and bind_hardware_wallet. After the
     * shared 'b', 'e' falls between 'a' and 'i'. The digits inside the name play no special part
     * in the ordering.
     */
    public static final int bep20_transfer_details = 0x7f100095;
    public static final int bind_hardware_wallet = 0x7f100096;
    public static final int bind_hardware_wallet_desc = 0x7f100097;
    public static final int block = 0x7f100098;
    public static final int bnb_address_not_found = 0x7f100099;
    public static final int bnb_dapp_ecosystem_1 = 0x7f10009a;
    public static final int bnb_dapp_ecosystem_2 = 0x7f10009b;
    public static final int bnb_dapp_ecosystem_3 = 0x7f10009c;
    public static final int bnb_dapp_ecosystem_4 = 0x7f10009d;
    public static final int bnb_dapp_ecosystem_5 = 0x7f10009e;
    public static final int bnb_dapp_ecosystem_6 = 0x7f10009f;
    public static final int bnb_dapp_ecosystem_7 = 0x7f1000a0;
    public static final int bnb_dapp_ecosystem_8 = 0x7f1000a1;
    public static final int bnb_dapp_ecosystem_9 = 0x7f1000a2;
    public static final int bnb_dapp_hot_1 = 0x7f1000a3;
    public static final int bnb_dapp_hot_2 = 0x7f1000a4;
    public static final int bnb_dapp_hot_3 = 0x7f1000a5;
    public static final int bnb_dapp_hot_4 = 0x7f1000a6;
    public static final int bnb_dapp_hot_5 = 0x7f1000a7;
    public static final int bnb_dapp_tool_1 = 0x7f1000a8;
    public static final int bnb_dapp_tool_2 = 0x7f1000a9;
    public static final int bnb_dapp_tool_3 = 0x7f1000aa;
    public static final int bnb_dapp_tool_4 = 0x7f1000ab;
    public static final int bnb_dapp_tool_5 = 0x7f1000ac;
    public static final int bnb_ecosystem_apps = 0x7f1000ad;
    public static final int bnb_fee_not_enough = 0x7f1000ae;
    public static final int bnb_hot_apps = 0x7f1000af;
    public static final int bnb_title = 0x7f1000b0;
    public static final int bnb_tool_apps = 0x7f1000b1;
    public static final int bnb_use_hardware_wallet = 0x7f1000b2;
    public static final int bnb_wallet = 0x7f1000b3;
    public static final int bottom_sheet_behavior = 0x7f1000b4;
    public static final int btc = 0x7f1000b5;
    public static final int btc_cant_import_by_keystore = 0x7f1000b6;
    public static final int btc_details = 0x7f1000b7;
    public static final int btc_wallet = 0x7f1000b8;
    public static final int bulletin = 0x7f1000b9;
    public static final int button_apply = 0x7f1000ba;
    public static final int button_apply_default = 0x7f1000bb;
    public static final int button_back = 0x7f1000bc;
    public static final int button_ok = 0x7f1000bd;
    public static final int button_original = 0x7f1000be;
    public static final int button_preview = 0x7f1000bf;
    public static final int button_sure = 0x7f1000c0;
    public static final int button_sure_default = 0x7f1000c1;
    public static final int calibration = 0x7f1000c2;
    public static final int cancel = 0x7f1000c3;
    public static final int cancel_transfer = 0x7f1000c4;
    public static final int cancel_vote = 0x7f1000c5;
    public static final int change_coin = 0x7f1000c6;
    public static final int change_wallet = 0x7f1000c7;
    public static final int change_wallet_ing = 0x7f1000c8;
    public static final int character_counter_content_description = 0x7f1000c9;
    public static final int character_counter_overflowed_content_description = 0x7f1000ca;
    public static final int character_counter_pattern = 0x7f1000cb;
    public static final int check_for_updates = 0x7f1000cc;
    public static final int check_info = 0x7f1000cd;
    public static final int chinese = 0x7f1000ce;
    public static final int chip_text = 0x7f1000cf;
    public static final int choose_coin = 0x7f1000d0;
    public static final int clear_hardware = 0x7f1000d1;
    public static final int clear_text_end_icon_content_description = 0x7f1000d2;
    public static final int close = 0x7f1000d3;
    public static final int close_developer = 0x7f1000d4;
    public static final int close_my_wallet_address = 0x7f1000d5;
    public static final int close_update = 0x7f1000d6;
    public static final int collect = 0x7f1000d7;
    public static final int collect_address = 0x7f1000d8;
    /**
     * The common_err_ names follow character order, not numeric order. "common_err_10" and
     * "common_err_11" come right after "common_err_1" because '1' is the first differing
     * character. Then 0x7f1000d9 (suffix 1), 0x7f1000da (10) and 0x7f1000db (11) precede
     * 0x7f1000dc (2). A suffix number therefore says nothing about the relative size of the
     * values.
     */
    public static final int common_err_1 = 0x7f1000d9;
    public static final int common_err_10 = 0x7f1000da;
    public static final int common_err_11 = 0x7f1000db;
    /**
     * common_err_2 follows common_err_11 in the sequence even though 2 is smaller than 11, because
     * '2' (0x32) is greater than '1' (0x31).
     */
    public static final int common_err_2 = 0x7f1000dc;
    public static final int common_err_3 = 0x7f1000dd;
    public static final int common_err_6 = 0x7f1000de;
    public static final int common_err_7 = 0x7f1000df;
    public static final int common_err_8 = 0x7f1000e0;
    public static final int common_err_9 = 0x7f1000e1;
    public static final int company_name = 0x7f1000e2;
    public static final int complete_info = 0x7f1000e3;
    public static final int contract_address = 0x7f1000e4;
    public static final int copy = 0x7f1000e5;
    public static final int copy_address = 0x7f1000e6;
    public static final int copy_private_key = 0x7f1000e7;
    public static final int copy_success = 0x7f1000e8;
    public static final int count_zan = 0x7f1000e9;
    public static final int create_bnb_wallet_now = 0x7f1000ea;
    public static final int create_import_wallet = 0x7f1000eb;
    public static final int create_import_wallet_desc = 0x7f1000ec;
    public static final int create_wallet = 0x7f1000ed;
    public static final int create_wallet_failed = 0x7f1000ee;
    public static final int create_wallet_success = 0x7f1000ef;
    public static final int currency_unit = 0x7f1000f0;
    public static final int customize_btc_tips = 0x7f1000f1;
    public static final int customize_gas_limit_hint = 0x7f1000f2;
    public static final int customize_gas_price_hint = 0x7f1000f3;
    public static final int dapp_third_warning_desc = 0x7f1000f4;
    public static final int dapp_third_warning_title = 0x7f1000f5;
    public static final int day_7 = 0x7f1000f6;
    public static final int default_number = 0x7f1000f7;
    public static final int delete_address = 0x7f1000f8;
    public static final int delete_err = 0x7f1000f9;
    public static final int delete_explanation = 0x7f1000fa;
    public static final int delete_hardware = 0x7f1000fb;
    public static final int delete_hardware_cookie = 0x7f1000fc;
    public static final int delete_hardware_now = 0x7f1000fd;
    public static final int delete_hardware_success = 0x7f1000fe;
    public static final int delete_success = 0x7f1000ff;
    public static final int delete_transfer_record_desc = 0x7f100100;
    public static final int delete_transfer_record_title = 0x7f100101;
    public static final int delete_usb_tips_desc = 0x7f100102;
    public static final int delete_wallet = 0x7f100103;
    public static final int delete_wallet_dialog_desc = 0x7f100104;
    public static final int delete_wallet_dialog_hint1 = 0x7f100105;
    public static final int delete_wallet_dialog_hint2 = 0x7f100106;
    public static final int delete_wallet_dialog_title = 0x7f100107;
    public static final int delete_wallet_fail = 0x7f100108;
    public static final int delete_wallet_success = 0x7f100109;
    public static final int developer = 0x7f10010a;
    public static final int device_mac_1 = 0x7f10010b;
    public static final int device_mac_2 = 0x7f10010c;
    public static final int device_sn = 0x7f10010d;
    public static final int dialog_only_support_bnb_chain_msg = 0x7f10010e;
    public static final int dialog_only_support_bnb_chain_ok = 0x7f10010f;
    public static final int dialog_only_support_bnb_chain_title = 0x7f100110;
    public static final int dialog_password_1 = 0x7f100111;
    public static final int dialog_password_2 = 0x7f100112;
    public static final int dis_connect = 0x7f100113;
    public static final int doge = 0x7f100114;
    public static final int doge_cant_import_by_keystore = 0x7f100115;
    public static final int doge_desc = 0x7f100116;
    public static final int doge_wallet = 0x7f100117;
    public static final int edit_address = 0x7f100118;
    public static final int edit_address_hint = 0x7f100119;
    public static final int edit_hardware_name = 0x7f10011a;
    public static final int edit_hardware_name_hint = 0x7f10011b;
    public static final int edit_password = 0x7f10011c;
    public static final int edit_password_failed = 0x7f10011d;
    public static final int edit_wallet_name = 0x7f10011e;
    public static final int edit_wallet_name_fail = 0x7f10011f;
    public static final int edit_wallet_name_hint = 0x7f100120;
    public static final int edit_wallet_name_isempty = 0x7f100121;
    public static final int empty_text = 0x7f100122;
    public static final int english = 0x7f100123;
    public static final int enter_dapp_access_address_hint = 0x7f100124;
    public static final int enter_password = 0x7f100125;
    public static final int enterprise = 0x7f100126;
    public static final int enterprise_backup_fail = 0x7f100127;
    public static final int enterprise_backup_success = 0x7f100128;
    public static final int enterprise_backup_title = 0x7f100129;
    public static final int enterprise_backup_title1 = 0x7f10012a;
    public static final int enterprise_backup_title2 = 0x7f10012b;
    public static final int enterprise_name = 0x7f10012c;
    public static final int enterprise_transfer_tips_desc = 0x7f10012d;
    public static final int enterprise_transfer_verification = 0x7f10012e;
    public static final int enterprise_transfer_verification_fail = 0x7f10012f;
    public static final int enterprise_usb_already_init = 0x7f100130;
    public static final int enterprise_usb_name_content = 0x7f100131;
    public static final int enterprise_usb_remark = 0x7f100132;
    public static final int enterprise_verification_fail = 0x7f100133;
    public static final int enterprise_verification_sub = 0x7f100134;
    public static final int enterprise_verification_success = 0x7f100135;
    public static final int enterprise_verification_title = 0x7f100136;
    public static final int enterprise_version = 0x7f100137;
    public static final int enterprise_wallet_info_combinations = 0x7f100138;
    public static final int enterprise_wallet_info_combinations_3 = 0x7f100139;
    public static final int enterprise_wallet_info_combinations_5 = 0x7f10013a;
    public static final int enterprise_wallet_info_confirm_authorization = 0x7f10013b;
    public static final int enterprise_wallet_info_confirm_authorization_info_1 = 0x7f10013c;
    public static final int enterprise_wallet_info_confirm_authorization_info_2 = 0x7f10013d;
    public static final int enterprise_wallet_info_select_amount = 0x7f10013e;
    public static final int enterprise_wallet_info_sub = 0x7f10013f;
    public static final int enterprise_wallet_info_wallet_name_hint = 0x7f100140;
    public static final int enterprise_wallet_init = 0x7f100141;
    public static final int enterprise_wallet_init_fail = 0x7f100142;
    public static final int enterprise_wallet_init_pieces_set_success = 0x7f100143;
    public static final int enterprise_wallet_init_set_usb_name_hint = 0x7f100144;
    public static final int enterprise_wallet_init_set_usb_name_title = 0x7f100145;
    public static final int enterprise_wallet_init_sub = 0x7f100146;
    public static final int enterprise_wallet_init_success_dialog_desc = 0x7f100147;
    public static final int enterprise_wallet_init_tips = 0x7f100148;
    public static final int enterprise_wallet_init_title = 0x7f100149;
    public static final int enterprise_wallet_init_title_next = 0x7f10014a;
    public static final int enterprise_wallet_initing_isback = 0x7f10014b;
    public static final int enterprise_wallet_verification_success_dialog_desc = 0x7f10014c;
    public static final int enterprise_wallet_verification_success_dialog_desc1 = 0x7f10014d;
    public static final int enterprise_wallet_verification_success_dialog_desc2 = 0x7f10014e;
    public static final int enterprise_wallet_verification_success_dialog_ok = 0x7f10014f;
    public static final int enterprise_wallet_verificationed = 0x7f100150;
    /**
     * erc_1155 sorts before erc_721 by character ('1' is below '7'), so its value, 0x7f100151, is
     * the smaller one.
     */
    public static final int erc_1155 = 0x7f100151;
    public static final int erc_721 = 0x7f100152;
    public static final int error_file_type = 0x7f100153;
    public static final int error_icon_content_description = 0x7f100154;
    public static final int error_no_video_activity = 0x7f100155;
    public static final int error_over_count = 0x7f100156;
    public static final int error_over_count_default = 0x7f100157;
    public static final int error_over_original_count = 0x7f100158;
    public static final int error_over_original_size = 0x7f100159;
    public static final int error_over_quality = 0x7f10015a;
    public static final int error_type_conflict = 0x7f10015b;
    public static final int error_under_quality = 0x7f10015c;
    public static final int eth = 0x7f10015d;
    public static final int eth_details = 0x7f10015e;
    public static final int eth_fee_not_enough = 0x7f10015f;
    public static final int eth_wallet = 0x7f100160;
    public static final int ethw_fee_not_enough = 0x7f100161;
    public static final int ethw_title = 0x7f100162;
    public static final int ethw_wallet = 0x7f100163;
    public static final int exit_app = 0x7f100164;
    public static final int export_keystore = 0x7f100165;
    public static final int export_keystore_failed = 0x7f100166;
    public static final int export_keystore_warning = 0x7f100167;
    public static final int export_mnemonics = 0x7f100168;
    public static final int export_mnemonics_failed = 0x7f100169;
    public static final int export_private_key = 0x7f10016a;
    public static final int export_private_key_explanation = 0x7f10016b;
    public static final int exposed_dropdown_menu_content_description = 0x7f10016c;
    public static final int fab_transformation_scrim_behavior = 0x7f10016d;
    public static final int fab_transformation_sheet_behavior = 0x7f10016e;
    public static final int fast = 0x7f10016f;
    public static final int faucet_selete_wallet = 0x7f100170;
    public static final int feedback = 0x7f100171;
    public static final int fil_private_key_error = 0x7f100172;
    public static final int fil_t3_wallet_back_up_desc = 0x7f100173;
    public static final int fil_t3_wallet_back_up_title = 0x7f100174;
    public static final int fil_t3_wallet_create_success_desc = 0x7f100175;
    public static final int fil_t3_wallet_create_success_desc1 = 0x7f100176;
    public static final int fil_t3_wallet_create_success_desc2 = 0x7f100177;
    public static final int fil_t3_wallet_create_success_desc3 = 0x7f100178;
    public static final int fil_t3_wallet_create_success_title = 0x7f100179;
    public static final int fil_t3_wallet_verification_private_desc = 0x7f10017a;
    public static final int fil_t3_wallet_verification_private_dialog_desc = 0x7f10017b;
    public static final int fil_t3_wallet_verification_private_title = 0x7f10017c;
    public static final int fil_user_name = 0x7f10017d;
    public static final int fil_wallet_miner_desc = 0x7f10017e;
    public static final int fil_wallet_miner_title = 0x7f10017f;
    public static final int fil_wallet_normal_desc = 0x7f100180;
    public static final int fil_wallet_normal_title = 0x7f100181;
    public static final int fil_wallet_type_select = 0x7f100182;
    public static final int fil_wallet_type_select_tips = 0x7f100183;
    public static final int file_coin = 0x7f100184;
    public static final int file_coin_details = 0x7f100185;
    public static final int filecoin = 0x7f100186;
    public static final int filecoin_address_hint = 0x7f100187;
    public static final int filecoin_bottom_tips = 0x7f100188;
    public static final int filecoin_create_tips_desc = 0x7f100189;
    public static final int filecoin_no_keystore = 0x7f10018a;
    public static final int filecoin_wallet = 0x7f10018b;
    public static final int find = 0x7f10018c;
    public static final int friday = 0x7f10018d;
    public static final int gas_price = 0x7f10018e;
    public static final int get_hardware_ing = 0x7f10018f;
    public static final int get_hardware_mac_failed = 0x7f100190;
    public static final int get_rank_fail_try_again = 0x7f100191;
    public static final int get_recommend_fail_try_again = 0x7f100192;
    public static final int get_usb_info_fail = 0x7f100193;
    public static final int get_wallet_list_failed = 0x7f100194;
    public static final int go_home = 0x7f100195;
    public static final int goto_back_up = 0x7f100196;
    public static final int goto_backup = 0x7f100197;
    public static final int hardware_disconnect_content = 0x7f100198;
    public static final int hardware_disconnect_title = 0x7f100199;
    public static final int hardware_guide_tips1 = 0x7f10019a;
    public static final int hardware_guide_tips2 = 0x7f10019b;
    public static final int hardware_guide_tips3 = 0x7f10019c;
    public static final int hardware_guide_tips4 = 0x7f10019d;
    public static final int hardware_guide_title = 0x7f10019e;
    public static final int hardware_has_wallet_btn_ok = 0x7f10019f;
    public static final int hardware_has_wallet_content = 0x7f1001a0;
    public static final int hardware_has_wallet_title = 0x7f1001a1;
    public static final int hardware_id = 0x7f1001a2;
    public static final int hardware_info = 0x7f1001a3;
    public static final int hardware_init_btn_ok = 0x7f1001a4;
    public static final int hardware_init_content = 0x7f1001a5;
    public static final int hardware_init_title = 0x7f1001a6;
    public static final int hardware_not_connect = 0x7f1001a7;
    public static final int hardware_not_connect_commdesc = 0x7f1001a8;
    public static final int hardware_not_connect_desc = 0x7f1001a9;
    public static final int hardware_type = 0x7f1001aa;
    public static final int hardware_wallet = 0x7f1001ab;
    public static final int hardware_wallet_type = 0x7f1001ac;
    public static final int hardware_wallet_type_enterprise = 0x7f1001ad;
    public static final int hardware_wallet_type_enterprise_sub = 0x7f1001ae;
    public static final int hardware_wallet_type_personal = 0x7f1001af;
    public static final int hardware_wallet_type_personal_sub = 0x7f1001b0;
    public static final int hardware_wallet_type_sub = 0x7f1001b1;
    public static final int has_new_version = 0x7f1001b2;
    public static final int has_not_mnemonics = 0x7f1001b3;
    public static final int help_center = 0x7f1001b4;
    public static final int hide_bottom_view_on_scroll_behavior = 0x7f1001b5;
    /**
     * A name that is a prefix of another comes first. hint_new_password (0x7f1001b7) precedes
     * hint_new_password_again (0x7f1001b8), as hint_wallet_password precedes
     * hint_wallet_password_again further down.
     */
    public static final int hint_current_password = 0x7f1001b6;
    public static final int hint_new_password = 0x7f1001b7;
    public static final int hint_new_password_again = 0x7f1001b8;
    public static final int hint_password_info = 0x7f1001b9;
    public static final int hint_wallet_name = 0x7f1001ba;
    public static final int hint_wallet_password = 0x7f1001bb;
    public static final int hint_wallet_password_again = 0x7f1001bc;
    public static final int hour_24 = 0x7f1001bd;
    public static final int icon_content_description = 0x7f1001be;
    public static final int import_by_address_step_1_desc = 0x7f1001bf;
    public static final int import_by_address_step_1_hint = 0x7f1001c0;
    public static final int import_by_address_step_1_title = 0x7f1001c1;
    public static final int import_by_keystore_hint = 0x7f1001c2;
    public static final int import_by_keystore_step_1_desc = 0x7f1001c3;
    public static final int import_by_keystore_step_1_title_1 = 0x7f1001c4;
    public static final int import_by_keystore_step_1_title_2 = 0x7f1001c5;
    public static final int import_by_mnemonic_step_1_desc = 0x7f1001c6;
    public static final int import_by_mnemonic_step_1_hint = 0x7f1001c7;
    public static final int import_by_mnemonic_step_1_title_1 = 0x7f1001c8;
    public static final int import_by_mnemonic_step_1_title_2 = 0x7f1001c9;
    public static final int import_by_mnemonics_hint = 0x7f1001ca;
    public static final int import_by_private_key_hint = 0x7f1001cb;
    public static final int import_by_private_key_step_1_desc = 0x7f1001cc;
    public static final int import_by_private_key_step_1_title = 0x7f1001cd;
    public static final int import_failed = 0x7f1001ce;
    public static final int import_wallet = 0x7f1001cf;
    public static final int improt_my_walley = 0x7f1001d0;
    public static final int information = 0x7f1001d1;
    public static final int information_details = 0x7f1001d2;
    public static final int init_hardware_now = 0x7f1001d3;
    public static final int init_hardware_success = 0x7f1001d4;
    public static final int init_no_network_desc = 0x7f1001d5;
    public static final int init_wallet = 0x7f1001d6;
    public static final int input_address = 0x7f1001d7;
    public static final int introduction = 0x7f1001d8;
    public static final int ipfs_address = 0x7f1001d9;
    public static final int ipfs_address_info = 0x7f1001da;
    public static final int ipfs_dialog_bottom_desc = 0x7f1001db;
    public static final int ipfs_hash_address = 0x7f1001dc;
    public static final int ipfs_help = 0x7f1001dd;
    public static final int ipfs_help_desc = 0x7f1001de;
    public static final int is_bottom = 0x7f1001df;
    public static final int is_update = 0x7f1001e0;
    public static final int jg_channel_name_p_default = 0x7f1001e1;
    public static final int jg_channel_name_p_high = 0x7f1001e2;
    public static final int jg_channel_name_p_low = 0x7f1001e3;
    public static final int jg_channel_name_p_min = 0x7f1001e4;
    public static final int jump = 0x7f1001e5;
    public static final int jump_back_up_later = 0x7f1001e6;
    public static final int jump_backup = 0x7f1001e7;
    public static final int jump_backup_fil_f3 = 0x7f1001e8;
    public static final int jump_third_desc = 0x7f1001e9;
    public static final int jump_third_next = 0x7f1001ea;
    public static final int jump_third_title = 0x7f1001eb;
    public static final int keystore = 0x7f1001ec;
    public static final int keystore_password_hint = 0x7f1001ed;
    public static final int keystore_password_isempty = 0x7f1001ee;
    public static final int keystore_qrcoed_desc = 0x7f1001ef;
    public static final int keystore_qrcoed_title = 0x7f1001f0;
    public static final int language = 0x7f1001f1;
    public static final int load_end = 0x7f1001f2;
    public static final int load_failed = 0x7f1001f3;
    public static final int loading = 0x7f1001f4;
    public static final int login_authorization = 0x7f1001f5;
    public static final int login_authorization_desc_title_text = 0x7f1001f6;
    public static final int login_authorization_negative_text = 0x7f1001f7;
    public static final int login_authorization_positive_text = 0x7f1001f8;
    public static final int login_authorization_sign_failed = 0x7f1001f9;
    public static final int login_authorization_success = 0x7f1001fa;
    public static final int login_authorization_success_title_text = 0x7f1001fb;
    public static final int login_authorization_title = 0x7f1001fc;
    public static final int main = 0x7f1001fd;
    public static final int management = 0x7f1001fe;
    public static final int matic = 0x7f1001ff;
    public static final int matic_fee_not_enough = 0x7f100200;
    public static final int matic_wallet = 0x7f100201;
    public static final int miner_fee = 0x7f100202;
    public static final int miner_will_fee = 0x7f100203;
    public static final int miners_fee = 0x7f100204;
    public static final int mnemonic_format_error = 0x7f100205;
    public static final int mnemonic_wrong = 0x7f100206;
    public static final int mnemonics = 0x7f100207;
    public static final int mnemonics_length_error = 0x7f100208;
    public static final int monday = 0x7f100209;
    public static final int money_not_enough = 0x7f10020a;
    public static final int more = 0x7f10020b;
    public static final int mtrl_badge_numberless_content_description = 0x7f10020c;
    public static final int mtrl_chip_close_icon_content_description = 0x7f10020d;
    public static final int mtrl_exceed_max_badge_number_suffix = 0x7f10020e;
    public static final int mtrl_picker_a11y_next_month = 0x7f10020f;
    public static final int mtrl_picker_a11y_prev_month = 0x7f100210;
    public static final int mtrl_picker_announce_current_selection = 0x7f100211;
    public static final int mtrl_picker_cancel = 0x7f100212;
    public static final int mtrl_picker_confirm = 0x7f100213;
    public static final int mtrl_picker_date_header_selected = 0x7f100214;
    public static final int mtrl_picker_date_header_title = 0x7f100215;
    public static final int mtrl_picker_date_header_unselected = 0x7f100216;
    public static final int mtrl_picker_day_of_week_column_header = 0x7f100217;
    public static final int mtrl_picker_invalid_format = 0x7f100218;
    public static final int mtrl_picker_invalid_format_example = 0x7f100219;
    public static final int mtrl_picker_invalid_format_use = 0x7f10021a;
    public static final int mtrl_picker_invalid_range = 0x7f10021b;
    public static final int mtrl_picker_navigate_to_year_description = 0x7f10021c;
    public static final int mtrl_picker_out_of_range = 0x7f10021d;
    public static final int mtrl_picker_range_header_only_end_selected = 0x7f10021e;
    public static final int mtrl_picker_range_header_only_start_selected = 0x7f10021f;
    public static final int mtrl_picker_range_header_selected = 0x7f100220;
    public static final int mtrl_picker_range_header_title = 0x7f100221;
    public static final int mtrl_picker_range_header_unselected = 0x7f100222;
    public static final int mtrl_picker_save = 0x7f100223;
    public static final int mtrl_picker_text_input_date_hint = 0x7f100224;
    public static final int mtrl_picker_text_input_date_range_end_hint = 0x7f100225;
    public static final int mtrl_picker_text_input_date_range_start_hint = 0x7f100226;
    public static final int mtrl_picker_text_input_day_abbr = 0x7f100227;
    public static final int mtrl_picker_text_input_month_abbr = 0x7f100228;
    public static final int mtrl_picker_text_input_year_abbr = 0x7f100229;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 0x7f10022a;
    public static final int mtrl_picker_toggle_to_day_selection = 0x7f10022b;
    public static final int mtrl_picker_toggle_to_text_input_mode = 0x7f10022c;
    public static final int mtrl_picker_toggle_to_year_selection = 0x7f10022d;
    public static final int my_assets = 0x7f10022e;
    public static final int my_wallet_address = 0x7f10022f;
    public static final int network_request_error = 0x7f100230;
    public static final int new_address = 0x7f100231;
    public static final int next_tap = 0x7f100232;
    public static final int nfc = 0x7f100233;
    public static final int nfc_coin_details = 0x7f100234;
    public static final int nfc_delete_1 = 0x7f100235;
    /**
     * nfc_fee_more_than_1761 is one plain name in the order. The digits at its end are characters
     * of the name and carry no value in this class.
     */
    public static final int nfc_fee_more_than_1761 = 0x7f100236;
    public static final int nfc_transfer_err1 = 0x7f100237;
    public static final int nfc_wallet = 0x7f100238;
    public static final int nft_chain_title = 0x7f100239;
    public static final int nft_info_action_title = 0x7f10023a;
    public static final int nft_info_web_1 = 0x7f10023b;
    public static final int nft_info_web_2 = 0x7f10023c;
    public static final int nft_info_web_3 = 0x7f10023d;
    public static final int nft_info_web_4 = 0x7f10023e;
    public static final int nft_meta_data_title = 0x7f10023f;
    public static final int nft_no_nft = 0x7f100240;
    public static final int nft_no_nft_1 = 0x7f100241;
    public static final int nft_owner_title = 0x7f100242;
    public static final int nft_title = 0x7f100243;
    public static final int nft_token_id_title = 0x7f100244;
    public static final int nft_token_type_title = 0x7f100245;
    public static final int nft_transfer_details_name_title = 0x7f100246;
    public static final int no_ad = 0x7f100247;
    public static final int no_assets_tips = 0x7f100248;
    public static final int no_back_up = 0x7f100249;
    public static final int no_backup = 0x7f10024a;
    public static final int no_backup1 = 0x7f10024b;
    public static final int no_connect = 0x7f10024c;
    public static final int no_data = 0x7f10024d;
    public static final int no_f3_tips = 0x7f10024e;
    public static final int no_hardware = 0x7f10024f;
    public static final int no_network_desc = 0x7f100250;
    public static final int no_network_title = 0x7f100251;
    public static final int no_tips = 0x7f100252;
    public static final int node_pledge_proposal_application = 0x7f100253;
    public static final int node_pledge_proposal_out = 0x7f100254;
    public static final int node_pledge_proposal_vote = 0x7f100255;
    public static final int nonce_too_low = 0x7f100256;
    /**
     * The not_*_address group keeps its uppercase chain tags inside lowercase names. Here only the
     * character after "not_" decides the order: ACL, BNB, BTC, DOGE, ETHW, ETH, FIL, MATIC, NFC,
     * TRX, running from 0x7f100257 to 0x7f100260.
     */
    public static final int not_ACL_address = 0x7f100257;
    public static final int not_BNB_address = 0x7f100258;
    public static final int not_BTC_address = 0x7f100259;
    public static final int not_DOGE_address = 0x7f10025a;
    /**
     * not_ETHW_address (0x7f10025b) comes before not_ETH_address (0x7f10025c). After "not_ETH" the
     * next characters are 'W' (0x57) and '_' (0x5F), and 'W' is the smaller.
     */
    public static final int not_ETHW_address = 0x7f10025b;
    public static final int not_ETH_address = 0x7f10025c;
    public static final int not_FIL_address = 0x7f10025d;
    public static final int not_MATIC_address = 0x7f10025e;
    public static final int not_NFC_address = 0x7f10025f;
    public static final int not_TRX_address = 0x7f100260;
    /**
     * nothing_err follows the whole not_ group. "not_" and "noth" differ at the fourth character,
     * and '_' (0x5F) is below 'h' (0x68).
     */
    public static final int nothing_err = 0x7f100261;
    public static final int observer_wallet = 0x7f100262;
    public static final int off_email = 0x7f100263;
    public static final int off_email_content = 0x7f100264;
    public static final int off_website = 0x7f100265;
    public static final int off_website_content = 0x7f100266;
    public static final int ok = 0x7f100267;
    public static final int onclick_too_fast = 0x7f100268;
    public static final int one_day_ago = 0x7f100269;
    public static final int one_hour_ago = 0x7f10026a;
    public static final int one_minute_ago = 0x7f10026b;
    public static final int one_month_ago = 0x7f10026c;
    public static final int one_second_ago = 0x7f10026d;
    public static final int one_year_ago = 0x7f10026e;
    public static final int only_read_wallet_cant_support = 0x7f10026f;
    public static final int only_read_wallet_cant_transfer = 0x7f100270;
    public static final int only_read_wallet_tips_four = 0x7f100271;
    public static final int only_read_wallet_tips_one = 0x7f100272;
    public static final int only_read_wallet_tips_three = 0x7f100273;
    public static final int only_read_wallet_tips_two = 0x7f100274;
    public static final int oom_err_1 = 0x7f100275;
    public static final int open = 0x7f100276;
    public static final int open_developer = 0x7f100277;
    public static final int open_my_wallet_address = 0x7f100278;
    public static final int open_wait = 0x7f100279;
    public static final int operate = 0x7f10027a;
    public static final int order_not_exist = 0x7f10027b;
    public static final int order_time_out_warning = 0x7f10027c;
    public static final int order_transfer_success = 0x7f10027d;
    public static final int others = 0x7f10027e;
    public static final int ouput_address = 0x7f10027f;
    public static final int password_has_error = 0x7f100280;
    public static final int password_isempty = 0x7f100281;
    public static final int password_not_same = 0x7f100282;
    public static final int password_tips = 0x7f100283;
    public static final int password_toggle_content_description = 0x7f100284;
    public static final int password_wrong = 0x7f100285;
    public static final int path_password_eye = 0x7f100286;
    public static final int path_password_eye_mask_strike_through = 0x7f100287;
    public static final int path_password_eye_mask_visible = 0x7f100288;
    public static final int path_password_strike_through = 0x7f100289;
    public static final int pay_address = 0x7f10028a;
    public static final int pay_close_time = 0x7f10028b;
    public static final int pay_coin_name = 0x7f10028c;
    public static final int pay_details = 0x7f10028d;
    public static final int pay_failed_balance_not_enough = 0x7f10028e;
    public static final int pay_failed_network_error = 0x7f10028f;
    public static final int pay_failed_unknown_error = 0x7f100290;
    public static final int pay_good_name = 0x7f100291;
    public static final int paying_pls_wait = 0x7f100292;
    public static final int payment_address = 0x7f100293;
    public static final int photo_grid_capture = 0x7f100294;
    public static final int pin_desc = 0x7f100295;
    public static final int pin_not_same = 0x7f100296;
    public static final int privacy_policy = 0x7f100297;
    public static final int private_key = 0x7f100298;
    public static final int private_key_isempty = 0x7f100299;
    public static final int public_node = 0x7f10029a;
    public static final int qr_code_err_1 = 0x7f10029b;
    public static final int rank_list = 0x7f10029c;
    public static final int rationale_ask = 0x7f10029d;
    public static final int rationale_ask_again = 0x7f10029e;
    public static final int recently_used = 0x7f10029f;
    public static final int recommend_dapp = 0x7f1002a0;
    public static final int recommend_this_week = 0x7f1002a1;
    public static final int related_news = 0x7f1002a2;
    public static final int remarks = 0x7f1002a3;
    public static final int remember = 0x7f1002a4;
    public static final int rmb = 0x7f1002a5;
    public static final int saturday = 0x7f1002a6;
    public static final int save = 0x7f1002a7;
    public static final int save_hardware = 0x7f1002a8;
    public static final int save_img = 0x7f1002a9;
    public static final int save_img_failed = 0x7f1002aa;
    public static final int save_img_success = 0x7f1002ab;
    public static final int save_local = 0x7f1002ac;
    public static final int save_path = 0x7f1002ad;
    public static final int scan_qrcode_tips = 0x7f1002ae;
    public static final int scan_qrcord_collect = 0x7f1002af;
    public static final int score = 0x7f1002b0;
    public static final int search = 0x7f1002b1;
    public static final int search_coin_hint = 0x7f1002b2;
    public static final int search_dapp = 0x7f1002b3;
    public static final int search_dapp_hint = 0x7f1002b4;
    public static final int search_help_content = 0x7f1002b5;
    public static final int search_hint = 0x7f1002b6;
    public static final int search_history_title = 0x7f1002b7;
    public static final int search_menu_title = 0x7f1002b8;
    public static final int select_add_wallet_type = 0x7f1002b9;
    public static final int select_add_wallet_type_desc = 0x7f1002ba;
    public static final int select_chain_type_desc = 0x7f1002bb;
    public static final int select_date = 0x7f1002bc;
    public static final int select_file = 0x7f1002bd;
    public static final int select_language = 0x7f1002be;
    public static final int select_share_type = 0x7f1002bf;
    public static final int select_wallet = 0x7f1002c0;
    public static final int select_wallet_chain = 0x7f1002c1;
    public static final int serial_activated = 0x7f1002c2;
    public static final int serial_activated_desc = 0x7f1002c3;
    public static final int serial_illegal = 0x7f1002c4;
    public static final int serial_illegal_content = 0x7f1002c5;
    public static final int serial_illegal_desc = 0x7f1002c6;
    public static final int serial_illegal_title = 0x7f1002c7;
    public static final int service_agree = 0x7f1002c8;
    public static final int service_agreement = 0x7f1002c9;
    public static final int set_amount = 0x7f1002ca;
    public static final int set_enterprise_wallet_info = 0x7f1002cb;
    public static final int set_pin = 0x7f1002cc;
    public static final int set_pin_again = 0x7f1002cd;
    public static final int set_wallet_name = 0x7f1002ce;
    public static final int set_wallet_name_desc = 0x7f1002cf;
    public static final int set_wallet_name_hint = 0x7f1002d0;
    public static final int setting = 0x7f1002d1;
    public static final int share = 0x7f1002d2;
    public static final int show_keystore_password = 0x7f1002d3;
    public static final int show_qrcode = 0x7f1002d4;
    public static final int show_type = 0x7f1002d5;
    public static final int slogan = 0x7f1002d6;
    public static final int slow = 0x7f1002d7;
    public static final int sn_fail_tips_desc = 0x7f1002d8;
    public static final int social = 0x7f1002d9;
    public static final int software_wallet = 0x7f1002da;
    public static final int software_wallet_delete_desc = 0x7f1002db;
    public static final int start_app_again = 0x7f1002dc;
    public static final int start_backup = 0x7f1002dd;
    public static final int start_pay = 0x7f1002de;
    public static final int statements_btn_text = 0x7f1002df;
    public static final int statements_err_1 = 0x7f1002e0;
    public static final int statements_err_2 = 0x7f1002e1;
    public static final int statements_no_data_title = 0x7f1002e2;
    public static final int statements_title = 0x7f1002e3;
    public static final int statements_to_address_hint = 0x7f1002e4;
    public static final int statements_total_into_title = 0x7f1002e5;
    public static final int statements_total_out_title = 0x7f1002e6;
    public static final int statements_total_out_title_1 = 0x7f1002e7;
    public static final int statements_total_out_title_2 = 0x7f1002e8;
    public static final int statistics = 0x7f1002e9;
    public static final int status_bar_notification_info_overflow = 0x7f1002ea;
    /**
     * step_2_1 and step_2_2 come before step_2_set_wallet_password because a digit ('1' is 0x31)
     * sorts below a lowercase letter ('s' is 0x73). The same rule orders the step_3_ and step_4_
     * groups below.
     */
    public static final int step_2_1 = 0x7f1002eb;
    public static final int step_2_2 = 0x7f1002ec;
    public static final int step_2_set_wallet_password = 0x7f1002ed;
    public static final int step_2_set_wallet_password_desc1 = 0x7f1002ee;
    public static final int step_2_set_wallet_password_desc2 = 0x7f1002ef;
    public static final int step_2_set_wallet_password_factor_1 = 0x7f1002f0;
    public static final int step_2_set_wallet_password_factor_2 = 0x7f1002f1;
    public static final int step_2_set_wallet_password_factor_3 = 0x7f1002f2;
    public static final int step_2_set_wallet_password_factor_4 = 0x7f1002f3;
    public static final int step_2_set_wallet_password_factor_title = 0x7f1002f4;
    public static final int step_2_set_wallet_password_hint = 0x7f1002f5;
    public static final int step_3_1 = 0x7f1002f6;
    public static final int step_3_2 = 0x7f1002f7;
    public static final int step_3_3 = 0x7f1002f8;
    public static final int step_3_set_wallet_password = 0x7f1002f9;
    public static final int step_3_set_wallet_password_hint = 0x7f1002fa;
    public static final int step_4_1 = 0x7f1002fb;
    public static final int step_4_2 = 0x7f1002fc;
    public static final int step_4_3 = 0x7f1002fd;
    public static final int step_4_4 = 0x7f1002fe;
    public static final int submit = 0x7f1002ff;
    public static final int submit_accelerate = 0x7f100300;
    public static final int sunday = 0x7f100301;
    public static final int switch_formal_environment = 0x7f100302;
    public static final int switch_mode = 0x7f100303;
    public static final int switch_test_environment = 0x7f100304;
    public static final int sync_wallet_name_to_hardware = 0x7f100305;
    /**
     * thersday sorts by its letters as written, between sync_wallet_name_to_hardware and tips. The
     * weekday names are spread through the class alphabetically rather than kept together.
     */
    public static final int thersday = 0x7f100306;
    public static final int tips = 0x7f100307;
    public static final int title_settings_dialog = 0x7f100308;
    public static final int to_address_isempty = 0x7f100309;
    public static final int to_address_same_from_address = 0x7f10030a;
    public static final int to_check_acl = 0x7f10030b;
    public static final int to_check_bnb = 0x7f10030c;
    public static final int to_check_btc = 0x7f10030d;
    public static final int to_check_doge = 0x7f10030e;
    public static final int to_check_eth = 0x7f10030f;
    public static final int to_check_ethw = 0x7f100310;
    public static final int to_check_filecoin = 0x7f100311;
    public static final int to_check_matic = 0x7f100312;
    public static final int to_check_nfc = 0x7f100313;
    public static final int to_check_trx = 0x7f100314;
    public static final int transaction_send_error = 0x7f100315;
    public static final int transfer = 0x7f100316;
    public static final int transfer_accelerate = 0x7f100317;
    public static final int transfer_accelerate_already = 0x7f100318;
    public static final int transfer_accelerate_failed = 0x7f100319;
    public static final int transfer_accelerate_nonce_not_ready = 0x7f10031a;
    public static final int transfer_accelerate_success = 0x7f10031b;
    public static final int transfer_amount = 0x7f10031c;
    public static final int transfer_cancel = 0x7f10031d;
    public static final int transfer_details = 0x7f10031e;
    public static final int transfer_fail = 0x7f10031f;
    public static final int transfer_failed = 0x7f100320;
    public static final int transfer_into = 0x7f100321;
    public static final int transfer_into_address = 0x7f100322;
    public static final int transfer_maybe_has_error = 0x7f100323;
    public static final int transfer_maybe_has_error_desc1 = 0x7f100324;
    public static final int transfer_maybe_has_error_desc2 = 0x7f100325;
    public static final int transfer_maybe_has_error_desc3 = 0x7f100326;
    public static final int transfer_maybe_has_error_desc4 = 0x7f100327;
    public static final int transfer_maybe_has_error_desc5 = 0x7f100328;
    public static final int transfer_nft_no_record = 0x7f100329;
    public static final int transfer_nft_receiving_title = 0x7f10032a;
    public static final int transfer_nft_record_status_1 = 0x7f10032b;
    public static final int transfer_nft_record_status_2 = 0x7f10032c;
    public static final int transfer_nft_record_status_3 = 0x7f10032d;
    public static final int transfer_number = 0x7f10032e;
    public static final int transfer_out = 0x7f10032f;
    public static final int transfer_out_address = 0x7f100330;
    public static final int transfer_success = 0x7f100331;
    public static final int transfer_time = 0x7f100332;
    public static final int transfer_tips = 0x7f100333;
    public static final int transfer_type = 0x7f100334;
    public static final int transfer_unknown = 0x7f100335;
    public static final int transfer_wait = 0x7f100336;
    public static final int trx = 0x7f100337;
    public static final int trx_bandwidth_title = 0x7f100338;
    public static final int trx_desc = 0x7f100339;
    public static final int trx_energy_title = 0x7f10033a;
    public static final int trx_wallet = 0x7f10033b;
    public static final int tuesday = 0x7f10033c;
    public static final int turnover_24h = 0x7f10033d;
    public static final int turnover_7d = 0x7f10033e;
    public static final int twitter_public_account = 0x7f10033f;
    /**
     * The type2_ names come after twitter_public_account because 'y' (0x79) is above 'w' (0x77).
     * The run starts at 0x7f100340.
     */
    public static final int type2_fee_fast = 0x7f100340;
    public static final int type2_fee_normal = 0x7f100341;
    public static final int type2_fee_unit = 0x7f100342;
    public static final int type2_fee_value = 0x7f100343;
    public static final int type2_gas_hint = 0x7f100344;
    public static final int type2_gas_unit = 0x7f100345;
    public static final int type2_max_fee_hint = 0x7f100346;
    public static final int type2_max_priority_hint = 0x7f100347;
    public static final int type2_transfer_error_1 = 0x7f100348;
    public static final int type2_transfer_error_2 = 0x7f100349;
    public static final int type2_transfer_error_3 = 0x7f10034a;
    public static final int understand_risk = 0x7f10034b;
    public static final int understand_risk_toast = 0x7f10034c;
    public static final int up_date_error = 0x7f10034d;
    public static final int update_article_toast = 0x7f10034e;
    public static final int update_now = 0x7f10034f;
    public static final int update_wait = 0x7f100350;
    public static final int usb_init_time = 0x7f100351;
    public static final int usd = 0x7f100352;
    public static final int use_tutorial = 0x7f100353;
    public static final int user_24h = 0x7f100354;
    public static final int uuid_title = 0x7f100355;
    public static final int value_isempty = 0x7f100356;
    public static final int value_title = 0x7f100357;
    public static final int verification = 0x7f100358;
    public static final int verification_failed = 0x7f100359;
    public static final int verification_mnemonic = 0x7f10035a;
    public static final int verification_mnemonic_tips1 = 0x7f10035b;
    public static final int verification_mnemonic_tips2 = 0x7f10035c;
    public static final int verification_success_tips1 = 0x7f10035d;
    public static final int verification_success_tips2 = 0x7f10035e;
    public static final int verification_success_tips3 = 0x7f10035f;
    public static final int verify_pwd = 0x7f100360;
    public static final int volume_24h = 0x7f100361;
    public static final int volume_7d = 0x7f100362;
    public static final int wallet = 0x7f100363;
    public static final int wallet_address_amount = 0x7f100364;
    public static final int wallet_address_same = 0x7f100365;
    public static final int wallet_address_title = 0x7f100366;
    public static final int wallet_create_time = 0x7f100367;
    public static final int wallet_info = 0x7f100368;
    public static final int wallet_manager = 0x7f100369;
    public static final int wallet_name_isempty = 0x7f10036a;
    public static final int wallet_name_not_format = 0x7f10036b;
    public static final int wallet_success_tips_1 = 0x7f10036c;
    public static final int wallet_success_tips_2 = 0x7f10036d;
    public static final int wallet_success_tips_3 = 0x7f10036e;
    public static final int wallet_success_tips_4 = 0x7f10036f;
    public static final int wallet_success_tips_5 = 0x7f100370;
    public static final int wallet_success_tips_6 = 0x7f100371;
    public static final int wallet_success_tips_7 = 0x7f100372;
    public static final int wallet_token_amount = 0x7f100373;
    public static final int wallet_verification_success = 0x7f100374;
    public static final int web_site = 0x7f100375;
    public static final int web_site_link = 0x7f100376;
    public static final int web_snapshot = 0x7f100377;
    public static final int wechat_public_account = 0x7f100378;
    public static final int wechat_public_account_content = 0x7f100379;
    public static final int wednesday = 0x7f10037a;
    public static final int write_mnemonic = 0x7f10037b;
    public static final int write_mnemonic_tips1 = 0x7f10037c;
    public static final int write_mnemonic_tips2 = 0x7f10037d;
    public static final int write_mnemonic_tips3 = 0x7f10037e;
    /**
     * Last constant: 0x7f10037f is offset 0x37f, which is 895. That gives 896 constants in all,
     * matching the count of declarations from KEYSTORE_NOT_SUPPORT onward.
     */
    public static final int your_problem = 0x7f10037f;
}
