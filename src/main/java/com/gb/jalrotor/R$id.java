/*
 * Holds one int constant per view identifier name, each marked @IdRes so that Android lint can
 * flag a plain int passed where an identifier is expected. The values run without gaps from
 * 0x7f090000 to 0x7f0902e4, 741 constants, and follow the ASCII order of their names, so the low
 * sixteen bits of each value equal its position in the list. Every member is a static final int
 * with a constant initializer, which Java copies into each class that reads it at that class's
 * compile time; a changed value reaches only code recompiled afterwards. The final class and
 * private constructor leave the static constants as its only use.
 */
package com.gb.jalrotor;

import androidx.annotation.IdRes;

/** Resource identifier values. */
public final class R$id {

  /**
   * Entry 0 of the sequence: 0x7f090000 is 2131296256 in decimal. The top byte 0x7f keeps the sign
   * bit clear, so this value and every later one, up to 0x7f0902e4 (2131296996), is a positive
   * int. The fourteen all-capital names come first because capital letters (0x41 to 0x5a) sort
   * below lowercase ones (0x61 to 0x7a) in ASCII, which gives them indices 0x00 through 0x0d
   * before any lowercase name.
   */
  @IdRes public static final int ALT = 0x7f090000;
  /**
   * BOTTOM_END takes 0x01 and BOTTOM_START 0x02 because the names first differ after the shared
   * BOTTOM_ prefix, where 'E' (0x45) sorts below 'S' (0x53). The same comparison, one character at
   * a time from the left, decides the position of every constant in the list. No meaning of a name
   * plays any part in it.
   */
  @IdRes public static final int BOTTOM_END = 0x7f090001;
  @IdRes public static final int BOTTOM_START = 0x7f090002;
  @IdRes public static final int CTRL = 0x7f090003;
  @IdRes public static final int FUNCTION = 0x7f090004;
  @IdRes public static final int META = 0x7f090005;
  /**
   * NO_DEBUG sits at index 6, after META and before SHIFT, because only its first letter 'N' is
   * needed to place it between 'M' and 'S'. The underscore inside the name only matters when two
   * names agree on every character before it.
   */
  @IdRes public static final int NO_DEBUG = 0x7f090006;
  @IdRes public static final int SHIFT = 0x7f090007;
  /**
   * SHOW_ALL, SHOW_PATH and SHOW_PROGRESS share the prefix SHOW_, so their order rests on what
   * follows: 'A' first, then "PA" before "PR", giving 0x08, 0x09 and 0x0a. SYM follows at 0x0b
   * because its second letter 'Y' sorts after 'H'.
   */
  @IdRes public static final int SHOW_ALL = 0x7f090008;
  @IdRes public static final int SHOW_PATH = 0x7f090009;
  @IdRes public static final int SHOW_PROGRESS = 0x7f09000a;
  @IdRes public static final int SYM = 0x7f09000b;
  @IdRes public static final int TOP_END = 0x7f09000c;
  @IdRes public static final int TOP_START = 0x7f09000d;
  /**
   * about_copy2 opens the lowercase names at index 0x0e, directly after TOP_START at 0x0d. The
   * move from capitals to lowercase leaves no hole in the numbering, so the fifteenth constant in
   * the list has low bits 0x000e.
   */
  @IdRes public static final int about_copy2 = 0x7f09000e;
  @IdRes public static final int about_copy_ll = 0x7f09000f;
  @IdRes public static final int about_icon = 0x7f090010;
  @IdRes public static final int about_name = 0x7f090011;
  @IdRes public static final int about_version = 0x7f090012;
  @IdRes public static final int accelerate = 0x7f090013;
  @IdRes public static final int accessibility_action_clickable_span = 0x7f090014;
  /**
   * The thirty-two accessibility_custom_action_ entries, 0x15 through 0x34, are ordered as text
   * rather than as numbers: _0 and _1, then _10 to _19, then _2, _20 and so on. Adding a counter
   * to accessibility_custom_action_0 therefore does not reach the constant with that suffix: 0x15
   * plus 2 is 0x17, which is _10, while _2 is 0x21. Each entry has to be named directly.
   */
  @IdRes public static final int accessibility_custom_action_0 = 0x7f090015;
  @IdRes public static final int accessibility_custom_action_1 = 0x7f090016;
  @IdRes public static final int accessibility_custom_action_10 = 0x7f090017;
  @IdRes public static final int accessibility_custom_action_11 = 0x7f090018;
  @IdRes public static final int accessibility_custom_action_12 = 0x7f090019;
  @IdRes public static final int accessibility_custom_action_13 = 0x7f09001a;
  @IdRes public static final int accessibility_custom_action_14 = 0x7f09001b;
  @IdRes public static final int accessibility_custom_action_15 = 0x7f09001c;
  @IdRes public static final int accessibility_custom_action_16 = 0x7f09001d;
  @IdRes public static final int accessibility_custom_action_17 = 0x7f09001e;
  @IdRes public static final int accessibility_custom_action_18 = 0x7f09001f;
  @IdRes public static final int accessibility_custom_action_19 = 0x7f090020;
  @IdRes public static final int accessibility_custom_action_2 = 0x7f090021;
  @IdRes public static final int accessibility_custom_action_20 = 0x7f090022;
  @IdRes public static final int accessibility_custom_action_21 = 0x7f090023;
  @IdRes public static final int accessibility_custom_action_22 = 0x7f090024;
  @IdRes public static final int accessibility_custom_action_23 = 0x7f090025;
  @IdRes public static final int accessibility_custom_action_24 = 0x7f090026;
  @IdRes public static final int accessibility_custom_action_25 = 0x7f090027;
  @IdRes public static final int accessibility_custom_action_26 = 0x7f090028;
  @IdRes public static final int accessibility_custom_action_27 = 0x7f090029;
  @IdRes public static final int accessibility_custom_action_28 = 0x7f09002a;
  @IdRes public static final int accessibility_custom_action_29 = 0x7f09002b;
  @IdRes public static final int accessibility_custom_action_3 = 0x7f09002c;
  @IdRes public static final int accessibility_custom_action_30 = 0x7f09002d;
  @IdRes public static final int accessibility_custom_action_31 = 0x7f09002e;
  @IdRes public static final int accessibility_custom_action_4 = 0x7f09002f;
  @IdRes public static final int accessibility_custom_action_5 = 0x7f090030;
  @IdRes public static final int accessibility_custom_action_6 = 0x7f090031;
  @IdRes public static final int accessibility_custom_action_7 = 0x7f090032;
  @IdRes public static final int accessibility_custom_action_8 = 0x7f090033;
  @IdRes public static final int accessibility_custom_action_9 = 0x7f090034;
  /**
   * action_bar (0x35) sorts ahead of action_bar_activity_content (0x36) because a name that is a
   * prefix of a longer one always comes first. The same rule puts action_mode_bar at 0x42 ahead of
   * action_mode_bar_stub at 0x43.
   */
  @IdRes public static final int action_bar = 0x7f090035;
  @IdRes public static final int action_bar_activity_content = 0x7f090036;
  @IdRes public static final int action_bar_container = 0x7f090037;
  @IdRes public static final int action_bar_root = 0x7f090038;
  @IdRes public static final int action_bar_spinner = 0x7f090039;
  @IdRes public static final int action_bar_subtitle = 0x7f09003a;
  @IdRes public static final int action_bar_title = 0x7f09003b;
  @IdRes public static final int action_container = 0x7f09003c;
  @IdRes public static final int action_context_bar = 0x7f09003d;
  @IdRes public static final int action_divider = 0x7f09003e;
  @IdRes public static final int action_image = 0x7f09003f;
  @IdRes public static final int action_menu_divider = 0x7f090040;
  @IdRes public static final int action_menu_presenter = 0x7f090041;
  @IdRes public static final int action_mode_bar = 0x7f090042;
  @IdRes public static final int action_mode_bar_stub = 0x7f090043;
  @IdRes public static final int action_mode_close_button = 0x7f090044;
  /**
   * action_text (0x45) lands before actions (0x46) because the two first differ at their seventh
   * character, and the underscore (0x5f) sorts below 's' (0x73). activity_chooser_view_content
   * (0x47) then precedes add (0x48) on the second character, 'c' against 'd'.
   */
  @IdRes public static final int action_text = 0x7f090045;
  @IdRes public static final int actions = 0x7f090046;
  @IdRes public static final int activity_chooser_view_content = 0x7f090047;
  @IdRes public static final int add = 0x7f090048;
  @IdRes public static final int adjacent = 0x7f090049;
  /**
   * alertTitle (0x4a) precedes aligned (0x4b) because the comparison stops at the third character,
   * 'e' against 'i'. A capital inside a camel-case name counts only where two names first differ,
   * as with always, alwaysAllow and alwaysDisallow at 0x4d, 0x4e and 0x4f.
   */
  @IdRes public static final int alertTitle = 0x7f09004a;
  @IdRes public static final int aligned = 0x7f09004b;
  @IdRes public static final int all = 0x7f09004c;
  @IdRes public static final int always = 0x7f09004d;
  @IdRes public static final int alwaysAllow = 0x7f09004e;
  @IdRes public static final int alwaysDisallow = 0x7f09004f;
  @IdRes public static final int androidx_window_activity_scope = 0x7f090050;
  @IdRes public static final int animateToEnd = 0x7f090051;
  @IdRes public static final int animateToStart = 0x7f090052;
  @IdRes public static final int arc = 0x7f090053;
  @IdRes public static final int asConfigured = 0x7f090054;
  @IdRes public static final int async = 0x7f090055;
  @IdRes public static final int auto = 0x7f090056;
  @IdRes public static final int autoComplete = 0x7f090057;
  @IdRes public static final int autoCompleteToEnd = 0x7f090058;
  @IdRes public static final int autoCompleteToStart = 0x7f090059;
  @IdRes public static final int barrier = 0x7f09005a;
  @IdRes public static final int baseline = 0x7f09005b;
  @IdRes public static final int beginOnFirstDraw = 0x7f09005c;
  @IdRes public static final int beginning = 0x7f09005d;
  /**
   * The six big_img_ constants hold consecutive indices 0x5e to 0x63, entries 94 to 99. No other
   * constant shares their values, and since each is a compile-time constant, a Java switch
   * statement can use any of them as a case label and still tell them apart.
   */
  @IdRes public static final int big_img_delete = 0x7f09005e;
  @IdRes public static final int big_img_iv = 0x7f09005f;
  @IdRes public static final int big_img_open_earth = 0x7f090060;
  @IdRes public static final int big_img_open_map = 0x7f090061;
  @IdRes public static final int big_img_share = 0x7f090062;
  @IdRes public static final int big_img_title = 0x7f090063;
  @IdRes public static final int blocking = 0x7f090064;
  /**
   * bottom, bottomOpts, bottomOptsContainer and bottomToTop take 0x65 to 0x68. The bare name comes
   * first as a prefix of the others, and "bottomO" precedes "bottomT" because 'O' (0x4f) sorts
   * below 'T' (0x54).
   */
  @IdRes public static final int bottom = 0x7f090065;
  @IdRes public static final int bottomOpts = 0x7f090066;
  @IdRes public static final int bottomOptsContainer = 0x7f090067;
  @IdRes public static final int bottomToTop = 0x7f090068;
  @IdRes public static final int bounce = 0x7f090069;
  /**
   * bt_cancel (0x6a) and bt_ok (0x6b) come before buttonPanel (0x6c) because 't' sorts below 'u'
   * at the second character. The underscore after "bt" never comes into play.
   */
  @IdRes public static final int bt_cancel = 0x7f09006a;
  @IdRes public static final int bt_ok = 0x7f09006b;
  @IdRes public static final int buttonPanel = 0x7f09006c;
  @IdRes public static final int cache_measures = 0x7f09006d;
  @IdRes public static final int calMgntTipTV = 0x7f09006e;
  @IdRes public static final int camera_switch_button = 0x7f09006f;
  @IdRes public static final int cancel = 0x7f090070;
  @IdRes public static final int cancel_button = 0x7f090071;
  @IdRes public static final int center = 0x7f090072;
  @IdRes public static final int center_horizontal = 0x7f090073;
  @IdRes public static final int center_vertical = 0x7f090074;
  @IdRes public static final int chain = 0x7f090075;
  @IdRes public static final int chains = 0x7f090076;
  /**
   * chargeInfo (0x77) precedes all twenty-five charge_ names, 0x78 to 0x90, because the capital
   * 'I' (0x49) sorts below the underscore (0x5f). Within that group, charge_split, charge_split0
   * and charge_split1 take 0x8a, 0x8b and 0x8c, the bare name first as the shared prefix of the
   * other two.
   */
  @IdRes public static final int chargeInfo = 0x7f090077;
  @IdRes public static final int charge_ChannelName = 0x7f090078;
  @IdRes public static final int charge_code_et = 0x7f090079;
  @IdRes public static final int charge_commit = 0x7f09007a;
  @IdRes public static final int charge_copy1 = 0x7f09007b;
  @IdRes public static final int charge_copy2 = 0x7f09007c;
  @IdRes public static final int charge_copy_ll = 0x7f09007d;
  @IdRes public static final int charge_copy_ll_group = 0x7f09007e;
  @IdRes public static final int charge_group_Rl = 0x7f09007f;
  @IdRes public static final int charge_help_copy_group = 0x7f090080;
  @IdRes public static final int charge_help_group = 0x7f090081;
  @IdRes public static final int charge_help_ll_group = 0x7f090082;
  @IdRes public static final int charge_online_btn = 0x7f090083;
  @IdRes public static final int charge_origin_price = 0x7f090084;
  @IdRes public static final int charge_origin_price_group = 0x7f090085;
  @IdRes public static final int charge_past = 0x7f090086;
  @IdRes public static final int charge_price = 0x7f090087;
  @IdRes public static final int charge_price_group = 0x7f090088;
  @IdRes public static final int charge_shop_copy_group = 0x7f090089;
  @IdRes public static final int charge_split = 0x7f09008a;
  @IdRes public static final int charge_split0 = 0x7f09008b;
  @IdRes public static final int charge_split1 = 0x7f09008c;
  @IdRes public static final int charge_tip = 0x7f09008d;
  @IdRes public static final int charge_tip2_group = 0x7f09008e;
  @IdRes public static final int charge_tip_group = 0x7f09008f;
  @IdRes public static final int charge_title = 0x7f090090;
  @IdRes public static final int check_protocol = 0x7f090091;
  @IdRes public static final int checkbox = 0x7f090092;
  @IdRes public static final int checked = 0x7f090093;
  @IdRes public static final int chip = 0x7f090094;
  /**
   * chip, chip1, chip2, chip3 and chip_group run from 0x94 to 0x98. The digit '3' (0x33) sorts
   * below '_' (0x5f), so chip_group follows the numbered names even though it is shorter than none
   * of them.
   */
  @IdRes public static final int chip1 = 0x7f090095;
  @IdRes public static final int chip2 = 0x7f090096;
  @IdRes public static final int chip3 = 0x7f090097;
  @IdRes public static final int chip_group = 0x7f090098;
  @IdRes public static final int chronometer = 0x7f090099;
  @IdRes public static final int circle_center = 0x7f09009a;
  @IdRes public static final int clear_text = 0x7f09009b;
  @IdRes public static final int clip_horizontal = 0x7f09009c;
  @IdRes public static final int clip_vertical = 0x7f09009d;
  @IdRes public static final int clockwise = 0x7f09009e;
  @IdRes public static final int collapseActionView = 0x7f09009f;
  /**
   * The ten common_ constants occupy 0xa0 through 0xa9 in one unbroken run, since no other name
   * falls alphabetically between "common_back_btn" and "common_title_tv".
   */
  @IdRes public static final int common_back_btn = 0x7f0900a0;
  @IdRes public static final int common_empty_view = 0x7f0900a1;
  @IdRes public static final int common_layout_recyclerView = 0x7f0900a2;
  @IdRes public static final int common_layout_title = 0x7f0900a3;
  @IdRes public static final int common_opt_add_btn = 0x7f0900a4;
  @IdRes public static final int common_opt_ll = 0x7f0900a5;
  @IdRes public static final int common_opt_menu_btn = 0x7f0900a6;
  @IdRes public static final int common_opt_save_btn = 0x7f0900a7;
  @IdRes public static final int common_swipe_refresh_layout = 0x7f0900a8;
  @IdRes public static final int common_title_tv = 0x7f0900a9;
  /**
   * compassImageCamera (0xaa) and compassLineContainer (0xab) precede the eighteen compass_ names,
   * 0xac to 0xbd, because the capitals 'I' and 'L' sort below the underscore. Inside that group,
   * compass_24shan_duanyu and compass_8gong_duanyu lead because digits (0x30 to 0x39) sort below
   * every letter.
   */
  @IdRes public static final int compassImageCamera = 0x7f0900aa;
  @IdRes public static final int compassLineContainer = 0x7f0900ab;
  @IdRes public static final int compass_24shan_duanyu = 0x7f0900ac;
  @IdRes public static final int compass_8gong_duanyu = 0x7f0900ad;
  @IdRes public static final int compass_camera_marker = 0x7f0900ae;
  @IdRes public static final int compass_drawer_layout = 0x7f0900af;
  @IdRes public static final int compass_iv = 0x7f0900b0;
  @IdRes public static final int compass_iv_container = 0x7f0900b1;
  @IdRes public static final int compass_marker = 0x7f0900b2;
  @IdRes public static final int compass_no_camera_permission_tip_rl = 0x7f0900b3;
  @IdRes public static final int compass_ori_tv = 0x7f0900b4;
  @IdRes public static final int compass_root_view = 0x7f0900b5;
  @IdRes public static final int compass_sl = 0x7f0900b6;
  @IdRes public static final int compass_sl_camera = 0x7f0900b7;
  @IdRes public static final int compass_surfaceview = 0x7f0900b8;
  @IdRes public static final int compass_tip_click_btn = 0x7f0900b9;
  @IdRes public static final int compass_tip_ll = 0x7f0900ba;
  @IdRes public static final int compass_to_duanyu = 0x7f0900bb;
  @IdRes public static final int compass_to_setting_permission_btn = 0x7f0900bc;
  @IdRes public static final int compass_to_unlock_btn = 0x7f0900bd;
  @IdRes public static final int compatible = 0x7f0900be;
  @IdRes public static final int compress = 0x7f0900bf;
  @IdRes public static final int confirm_button = 0x7f0900c0;
  @IdRes public static final int container = 0x7f0900c1;
  @IdRes public static final int content = 0x7f0900c2;
  @IdRes public static final int contentPanel = 0x7f0900c3;
  @IdRes public static final int contiguous = 0x7f0900c4;
  @IdRes public static final int coordinator = 0x7f0900c5;
  @IdRes public static final int copyright = 0x7f0900c6;
  @IdRes public static final int cos = 0x7f0900c7;
  @IdRes public static final int counterclockwise = 0x7f0900c8;
  @IdRes public static final int custom = 0x7f0900c9;
  @IdRes public static final int customPanel = 0x7f0900ca;
  @IdRes public static final int cut = 0x7f0900cb;
  @IdRes public static final int date_picker_actions = 0x7f0900cc;
  @IdRes public static final int decelerate = 0x7f0900cd;
  @IdRes public static final int decelerateAndComplete = 0x7f0900ce;
  @IdRes public static final int decor_content_parent = 0x7f0900cf;
  @IdRes public static final int default_activity_button = 0x7f0900d0;
  @IdRes public static final int deltaRelative = 0x7f0900d1;
  @IdRes public static final int dependency_ordering = 0x7f0900d2;
  @IdRes public static final int design_bottom_sheet = 0x7f0900d3;
  @IdRes public static final int design_menu_item_action_area = 0x7f0900d4;
  @IdRes public static final int design_menu_item_action_area_stub = 0x7f0900d5;
  @IdRes public static final int design_menu_item_text = 0x7f0900d6;
  @IdRes public static final int design_navigation_view = 0x7f0900d7;
  @IdRes public static final int dialog_button = 0x7f0900d8;
  @IdRes public static final int dimensions = 0x7f0900d9;
  @IdRes public static final int direct = 0x7f0900da;
  @IdRes public static final int disableHome = 0x7f0900db;
  @IdRes public static final int disablePostScroll = 0x7f0900dc;
  @IdRes public static final int disableScroll = 0x7f0900dd;
  @IdRes public static final int disjoint = 0x7f0900de;
  @IdRes public static final int dragDown = 0x7f0900df;
  @IdRes public static final int dragEnd = 0x7f0900e0;
  @IdRes public static final int dragLeft = 0x7f0900e1;
  @IdRes public static final int dragRight = 0x7f0900e2;
  @IdRes public static final int dragStart = 0x7f0900e3;
  @IdRes public static final int dragUp = 0x7f0900e4;
  @IdRes public static final int dropdown_menu = 0x7f0900e5;
  /**
   * The seventeen duanyu_ constants take 0xe6 through 0xf6. The eight duanyu_detail_ names sit
   * between duanyu_desc_tv and duanyu_modify_btn because "dese" sorts before "deta" and 'd' before
   * 'm'.
   */
  @IdRes public static final int duanyu_def_btn = 0x7f0900e6;
  @IdRes public static final int duanyu_del_btn = 0x7f0900e7;
  @IdRes public static final int duanyu_desc_tv = 0x7f0900e8;
  @IdRes public static final int duanyu_detail_24shan_label = 0x7f0900e9;
  @IdRes public static final int duanyu_detail_24shan_recyclerview = 0x7f0900ea;
  @IdRes public static final int duanyu_detail_8gong_label = 0x7f0900eb;
  @IdRes public static final int duanyu_detail_8gong_recyclerview = 0x7f0900ec;
  @IdRes public static final int duanyu_detail_add = 0x7f0900ed;
  @IdRes public static final int duanyu_detail_empty_tip_tv = 0x7f0900ee;
  @IdRes public static final int duanyu_detail_items_recyclerview = 0x7f0900ef;
  @IdRes public static final int duanyu_detail_label = 0x7f0900f0;
  @IdRes public static final int duanyu_detail_name_et = 0x7f0900f1;
  @IdRes public static final int duanyu_detail_name_label = 0x7f0900f2;
  @IdRes public static final int duanyu_detail_title = 0x7f0900f3;
  @IdRes public static final int duanyu_modify_btn = 0x7f0900f4;
  @IdRes public static final int duanyu_title_tv = 0x7f0900f5;
  @IdRes public static final int duanyu_zi_tv = 0x7f0900f6;
  @IdRes public static final int easeIn = 0x7f0900f7;
  @IdRes public static final int easeInOut = 0x7f0900f8;
  @IdRes public static final int easeOut = 0x7f0900f9;
  @IdRes public static final int edit_query = 0x7f0900fa;
  @IdRes public static final int edit_text_id = 0x7f0900fb;
  @IdRes public static final int elastic = 0x7f0900fc;
  @IdRes public static final int end = 0x7f0900fd;
  @IdRes public static final int endToStart = 0x7f0900fe;
  @IdRes public static final int enterAlways = 0x7f0900ff;
  @IdRes public static final int enterAlwaysCollapsed = 0x7f090100;
  @IdRes public static final int exitUntilCollapsed = 0x7f090101;
  @IdRes public static final int expand_activities_button = 0x7f090102;
  @IdRes public static final int expanded_menu = 0x7f090103;
  @IdRes public static final int fade = 0x7f090104;
  @IdRes public static final int feedback_pb = 0x7f090105;
  @IdRes public static final int fill = 0x7f090106;
  @IdRes public static final int fillCenter = 0x7f090107;
  @IdRes public static final int fillEnd = 0x7f090108;
  @IdRes public static final int fillStart = 0x7f090109;
  @IdRes public static final int fill_horizontal = 0x7f09010a;
  @IdRes public static final int fill_vertical = 0x7f09010b;
  @IdRes public static final int filled = 0x7f09010c;
  @IdRes public static final int fitCenter = 0x7f09010d;
  @IdRes public static final int fitEnd = 0x7f09010e;
  @IdRes public static final int fitStart = 0x7f09010f;
  @IdRes public static final int fitToContents = 0x7f090110;
  @IdRes public static final int fixed = 0x7f090111;
  @IdRes public static final int flip = 0x7f090112;
  @IdRes public static final int floating = 0x7f090113;
  @IdRes public static final int forever = 0x7f090114;
  @IdRes public static final int fragment_container_view_tag = 0x7f090115;
  /**
   * g1 to g4 take 0x116 to 0x119 in digit order. With a single digit each, text order and numeric
   * order agree here, unlike the two-digit runs further down.
   */
  @IdRes public static final int g1 = 0x7f090116;
  @IdRes public static final int g2 = 0x7f090117;
  @IdRes public static final int g3 = 0x7f090118;
  @IdRes public static final int g4 = 0x7f090119;
  @IdRes public static final int ghost_view = 0x7f09011a;
  @IdRes public static final int ghost_view_holder = 0x7f09011b;
  @IdRes public static final int glide_custom_view_target_tag = 0x7f09011c;
  @IdRes public static final int gone = 0x7f09011d;
  @IdRes public static final int graph = 0x7f09011e;
  @IdRes public static final int graph_wrap = 0x7f09011f;
  @IdRes public static final int group_divider = 0x7f090120;
  @IdRes public static final int grouping = 0x7f090121;
  @IdRes public static final int groups = 0x7f090122;
  @IdRes public static final int guideIv = 0x7f090123;
  @IdRes public static final int guideline = 0x7f090124;
  @IdRes public static final int header_title = 0x7f090125;
  /**
   * hengSeekbar, hengXian, hengXianCamera and hengXianCameraLine (0x126 to 0x129) come before
   * hengxian3dLine and hengxianCameraTv (0x12a, 0x12b). The case of the fifth letter decides it:
   * 'S' and 'X' sort below the lowercase 'x'. Among the lowercase pair, '3' sorts below 'C'.
   */
  @IdRes public static final int hengSeekbar = 0x7f090126;
  @IdRes public static final int hengXian = 0x7f090127;
  @IdRes public static final int hengXianCamera = 0x7f090128;
  @IdRes public static final int hengXianCameraLine = 0x7f090129;
  @IdRes public static final int hengxian3dLine = 0x7f09012a;
  @IdRes public static final int hengxianCameraTv = 0x7f09012b;
  @IdRes public static final int hide_ime_id = 0x7f09012c;
  @IdRes public static final int hideable = 0x7f09012d;
  @IdRes public static final int home = 0x7f09012e;
  @IdRes public static final int homeAsUp = 0x7f09012f;
  @IdRes public static final int honorRequest = 0x7f090130;
  @IdRes public static final int icon = 0x7f090131;
  @IdRes public static final int icon_group = 0x7f090132;
  @IdRes public static final int icpbeian = 0x7f090133;
  @IdRes public static final int ifRoom = 0x7f090134;
  @IdRes public static final int ignore = 0x7f090135;
  @IdRes public static final int ignoreRequest = 0x7f090136;
  @IdRes public static final int image = 0x7f090137;
  @IdRes public static final int img_item_iv = 0x7f090138;
  @IdRes public static final int img_item_name_tv = 0x7f090139;
  @IdRes public static final int info = 0x7f09013a;
  @IdRes public static final int invisible = 0x7f09013b;
  @IdRes public static final int inward = 0x7f09013c;
  @IdRes public static final int italic = 0x7f09013d;
  @IdRes public static final int item_touch_helper_previous_elevation = 0x7f09013e;
  @IdRes public static final int iv_close = 0x7f09013f;
  @IdRes public static final int iv_detail = 0x7f090140;
  @IdRes public static final int jumpToEnd = 0x7f090141;
  @IdRes public static final int jumpToStart = 0x7f090142;
  /**
   * The seven kbl_ constants span 0x143 to 0x149. kbl_origin_height precedes
   * kbl_origin_visible_height because 'h' sorts below 'v', and both precede kbl_visible_height.
   */
  @IdRes public static final int kbl_close_keyboard = 0x7f090143;
  @IdRes public static final int kbl_keyboard_listener = 0x7f090144;
  @IdRes public static final int kbl_keyboard_opened = 0x7f090145;
  @IdRes public static final int kbl_open_keyboard = 0x7f090146;
  @IdRes public static final int kbl_origin_height = 0x7f090147;
  @IdRes public static final int kbl_origin_visible_height = 0x7f090148;
  @IdRes public static final int kbl_visible_height = 0x7f090149;
  @IdRes public static final int kefu_btn = 0x7f09014a;
  @IdRes public static final int kefu_btn_ll = 0x7f09014b;
  @IdRes public static final int kefu_btn_tip = 0x7f09014c;
  @IdRes public static final int kefu_tip_ll = 0x7f09014d;
  @IdRes public static final int label_tv_content = 0x7f09014e;
  @IdRes public static final int label_tv_desc = 0x7f09014f;
  @IdRes public static final int label_tv_fw = 0x7f090150;
  @IdRes public static final int labeled = 0x7f090151;
  @IdRes public static final int launcher = 0x7f090152;
  @IdRes public static final int layout = 0x7f090153;
  @IdRes public static final int left = 0x7f090154;
  @IdRes public static final int leftToRight = 0x7f090155;
  @IdRes public static final int levelTv = 0x7f090156;
  /**
   * line1 (0x157) is followed directly by line3 (0x158) and then linear (0x159). The numbering
   * comes from list position and not from the digit in a name, so no value is reserved between
   * line1 and line3.
   */
  @IdRes public static final int line1 = 0x7f090157;
  @IdRes public static final int line3 = 0x7f090158;
  @IdRes public static final int linear = 0x7f090159;
  @IdRes public static final int listMode = 0x7f09015a;
  @IdRes public static final int list_item = 0x7f09015b;
  @IdRes public static final int locale = 0x7f09015c;
  @IdRes public static final int lockBtn = 0x7f09015d;
  @IdRes public static final int login_btn = 0x7f09015e;
  @IdRes public static final int login_btn_ll = 0x7f09015f;
  @IdRes public static final int login_protocol = 0x7f090160;
  @IdRes public static final int login_wx_iv = 0x7f090161;
  /**
   * The sixty-nine lp_chooser_ constants fill 0x162 to 0x1a6. The sub-groups follow text order:
   * default_iv and default_iv_1, then iv_, then iv_ll after iv_9 since '9' sorts below 'l', then
   * pb_, realLp_iv, rl_, shop and tv_. realLp_iv precedes rl_ because 'e' sorts below 'l'.
   */
  @IdRes public static final int lp_chooser_default_iv = 0x7f090162;
  @IdRes public static final int lp_chooser_default_iv_1 = 0x7f090163;
  /**
   * lp_chooser_iv_1 is 0x164 but lp_chooser_iv_2 is 0x16b, seven apart, because _10 to _15 (0x165
   * to 0x16a) sort between them. The pb_ run at 0x174 to 0x182 has the same shape, so a suffix
   * number cannot be turned into an offset from the _1 entry.
   */
  @IdRes public static final int lp_chooser_iv_1 = 0x7f090164;
  @IdRes public static final int lp_chooser_iv_10 = 0x7f090165;
  @IdRes public static final int lp_chooser_iv_11 = 0x7f090166;
  @IdRes public static final int lp_chooser_iv_12 = 0x7f090167;
  @IdRes public static final int lp_chooser_iv_13 = 0x7f090168;
  @IdRes public static final int lp_chooser_iv_14 = 0x7f090169;
  @IdRes public static final int lp_chooser_iv_15 = 0x7f09016a;
  @IdRes public static final int lp_chooser_iv_2 = 0x7f09016b;
  @IdRes public static final int lp_chooser_iv_3 = 0x7f09016c;
  @IdRes public static final int lp_chooser_iv_4 = 0x7f09016d;
  @IdRes public static final int lp_chooser_iv_5 = 0x7f09016e;
  @IdRes public static final int lp_chooser_iv_6 = 0x7f09016f;
  @IdRes public static final int lp_chooser_iv_7 = 0x7f090170;
  @IdRes public static final int lp_chooser_iv_8 = 0x7f090171;
  @IdRes public static final int lp_chooser_iv_9 = 0x7f090172;
  @IdRes public static final int lp_chooser_iv_ll = 0x7f090173;
  @IdRes public static final int lp_chooser_pb_1 = 0x7f090174;
  @IdRes public static final int lp_chooser_pb_10 = 0x7f090175;
  @IdRes public static final int lp_chooser_pb_11 = 0x7f090176;
  @IdRes public static final int lp_chooser_pb_12 = 0x7f090177;
  @IdRes public static final int lp_chooser_pb_13 = 0x7f090178;
  @IdRes public static final int lp_chooser_pb_14 = 0x7f090179;
  @IdRes public static final int lp_chooser_pb_15 = 0x7f09017a;
  @IdRes public static final int lp_chooser_pb_2 = 0x7f09017b;
  @IdRes public static final int lp_chooser_pb_3 = 0x7f09017c;
  @IdRes public static final int lp_chooser_pb_4 = 0x7f09017d;
  @IdRes public static final int lp_chooser_pb_5 = 0x7f09017e;
  @IdRes public static final int lp_chooser_pb_6 = 0x7f09017f;
  @IdRes public static final int lp_chooser_pb_7 = 0x7f090180;
  @IdRes public static final int lp_chooser_pb_8 = 0x7f090181;
  @IdRes public static final int lp_chooser_pb_9 = 0x7f090182;
  @IdRes public static final int lp_chooser_realLp_iv = 0x7f090183;
  /**
   * lp_chooser_rl_0 (0x184), lp_chooser_rl_01 (0x185) and lp_chooser_rl_1 (0x186) show that "_0"
   * sorts before "_01" as its prefix, and "_01" before "_1" on the digit. This gives seventeen rl_
   * entries up to _9 at 0x194, and the tv_ run repeats the pattern from 0x196 to 0x1a6.
   */
  @IdRes public static final int lp_chooser_rl_0 = 0x7f090184;
  @IdRes public static final int lp_chooser_rl_01 = 0x7f090185;
  @IdRes public static final int lp_chooser_rl_1 = 0x7f090186;
  @IdRes public static final int lp_chooser_rl_10 = 0x7f090187;
  @IdRes public static final int lp_chooser_rl_11 = 0x7f090188;
  @IdRes public static final int lp_chooser_rl_12 = 0x7f090189;
  @IdRes public static final int lp_chooser_rl_13 = 0x7f09018a;
  @IdRes public static final int lp_chooser_rl_14 = 0x7f09018b;
  @IdRes public static final int lp_chooser_rl_15 = 0x7f09018c;
  @IdRes public static final int lp_chooser_rl_2 = 0x7f09018d;
  @IdRes public static final int lp_chooser_rl_3 = 0x7f09018e;
  @IdRes public static final int lp_chooser_rl_4 = 0x7f09018f;
  @IdRes public static final int lp_chooser_rl_5 = 0x7f090190;
  @IdRes public static final int lp_chooser_rl_6 = 0x7f090191;
  @IdRes public static final int lp_chooser_rl_7 = 0x7f090192;
  @IdRes public static final int lp_chooser_rl_8 = 0x7f090193;
  @IdRes public static final int lp_chooser_rl_9 = 0x7f090194;
  @IdRes public static final int lp_chooser_shop = 0x7f090195;
  @IdRes public static final int lp_chooser_tv_0 = 0x7f090196;
  @IdRes public static final int lp_chooser_tv_01 = 0x7f090197;
  @IdRes public static final int lp_chooser_tv_1 = 0x7f090198;
  @IdRes public static final int lp_chooser_tv_10 = 0x7f090199;
  @IdRes public static final int lp_chooser_tv_11 = 0x7f09019a;
  @IdRes public static final int lp_chooser_tv_12 = 0x7f09019b;
  @IdRes public static final int lp_chooser_tv_13 = 0x7f09019c;
  @IdRes public static final int lp_chooser_tv_14 = 0x7f09019d;
  @IdRes public static final int lp_chooser_tv_15 = 0x7f09019e;
  @IdRes public static final int lp_chooser_tv_2 = 0x7f09019f;
  @IdRes public static final int lp_chooser_tv_3 = 0x7f0901a0;
  @IdRes public static final int lp_chooser_tv_4 = 0x7f0901a1;
  @IdRes public static final int lp_chooser_tv_5 = 0x7f0901a2;
  @IdRes public static final int lp_chooser_tv_6 = 0x7f0901a3;
  @IdRes public static final int lp_chooser_tv_7 = 0x7f0901a4;
  @IdRes public static final int lp_chooser_tv_8 = 0x7f0901a5;
  @IdRes public static final int lp_chooser_tv_9 = 0x7f0901a6;
  @IdRes public static final int ltr = 0x7f0901a7;
  @IdRes public static final int main_duanyu_ll = 0x7f0901a8;
  /**
   * main_duanyu_ll (0x1a8) comes before the seventeen main_menu names (0x1a9 to 0x1b9) because 'd'
   * sorts below 'm'. Inside the group, main_menu_3d (0x1aa) precedes main_menu_about (0x1ab) since
   * a digit sorts below any letter, and main_tip_location_test (0x1ba) follows because 'm' sorts
   * below 't'.
   */
  @IdRes public static final int main_menu = 0x7f0901a9;
  @IdRes public static final int main_menu_3d = 0x7f0901aa;
  @IdRes public static final int main_menu_about = 0x7f0901ab;
  @IdRes public static final int main_menu_change_compass = 0x7f0901ac;
  @IdRes public static final int main_menu_charge = 0x7f0901ad;
  @IdRes public static final int main_menu_duanyu = 0x7f0901ae;
  @IdRes public static final int main_menu_feedback = 0x7f0901af;
  @IdRes public static final int main_menu_fssqt = 0x7f0901b0;
  @IdRes public static final int main_menu_hxtdj = 0x7f0901b1;
  @IdRes public static final int main_menu_location_test = 0x7f0901b2;
  @IdRes public static final int main_menu_open_2d = 0x7f0901b3;
  @IdRes public static final int main_menu_open_3d = 0x7f0901b4;
  @IdRes public static final int main_menu_pic = 0x7f0901b5;
  @IdRes public static final int main_menu_setting = 0x7f0901b6;
  @IdRes public static final int main_menu_share = 0x7f0901b7;
  @IdRes public static final int main_menu_shop = 0x7f0901b8;
  @IdRes public static final int main_menu_switch_dy = 0x7f0901b9;
  @IdRes public static final int main_tip_location_test = 0x7f0901ba;
  @IdRes public static final int masked = 0x7f0901bb;
  /**
   * The nineteen material_ constants occupy 0x1bc through 0x1ce. material_clock_ names lead
   * because "c" sorts below "h", "l", "m" and "t", and material_value_index closes the run at
   * 0x1ce.
   */
  @IdRes public static final int material_clock_display = 0x7f0901bc;
  @IdRes public static final int material_clock_face = 0x7f0901bd;
  @IdRes public static final int material_clock_hand = 0x7f0901be;
  @IdRes public static final int material_clock_period_am_button = 0x7f0901bf;
  @IdRes public static final int material_clock_period_pm_button = 0x7f0901c0;
  @IdRes public static final int material_clock_period_toggle = 0x7f0901c1;
  @IdRes public static final int material_hour_text_input = 0x7f0901c2;
  @IdRes public static final int material_hour_tv = 0x7f0901c3;
  @IdRes public static final int material_label = 0x7f0901c4;
  @IdRes public static final int material_minute_text_input = 0x7f0901c5;
  @IdRes public static final int material_minute_tv = 0x7f0901c6;
  @IdRes public static final int material_textinput_timepicker = 0x7f0901c7;
  @IdRes public static final int material_timepicker_cancel_button = 0x7f0901c8;
  @IdRes public static final int material_timepicker_container = 0x7f0901c9;
  @IdRes public static final int material_timepicker_edit_text = 0x7f0901ca;
  @IdRes public static final int material_timepicker_mode_button = 0x7f0901cb;
  @IdRes public static final int material_timepicker_ok_button = 0x7f0901cc;
  @IdRes public static final int material_timepicker_view = 0x7f0901cd;
  @IdRes public static final int material_value_index = 0x7f0901ce;
  @IdRes public static final int message = 0x7f0901cf;
  @IdRes public static final int mgentLL = 0x7f0901d0;
  @IdRes public static final int mgentTv = 0x7f0901d1;
  @IdRes public static final int middle = 0x7f0901d2;
  @IdRes public static final int mini = 0x7f0901d3;
  @IdRes public static final int month_grid = 0x7f0901d4;
  @IdRes public static final int month_navigation_bar = 0x7f0901d5;
  @IdRes public static final int month_navigation_fragment_toggle = 0x7f0901d6;
  @IdRes public static final int month_navigation_next = 0x7f0901d7;
  @IdRes public static final int month_navigation_previous = 0x7f0901d8;
  @IdRes public static final int month_title = 0x7f0901d9;
  @IdRes public static final int motion_base = 0x7f0901da;
  @IdRes public static final int msg = 0x7f0901db;
  /**
   * The twenty-three mtrl_ constants run from 0x1dc to 0x1f2, with no other name falling among
   * them; multiply follows at 0x1f3 because "mu" sorts after "mt".
   */
  @IdRes public static final int mtrl_anchor_parent = 0x7f0901dc;
  @IdRes public static final int mtrl_calendar_day_selector_frame = 0x7f0901dd;
  @IdRes public static final int mtrl_calendar_days_of_week = 0x7f0901de;
  @IdRes public static final int mtrl_calendar_frame = 0x7f0901df;
  @IdRes public static final int mtrl_calendar_main_pane = 0x7f0901e0;
  @IdRes public static final int mtrl_calendar_months = 0x7f0901e1;
  @IdRes public static final int mtrl_calendar_selection_frame = 0x7f0901e2;
  @IdRes public static final int mtrl_calendar_text_input_frame = 0x7f0901e3;
  @IdRes public static final int mtrl_calendar_year_selector_frame = 0x7f0901e4;
  @IdRes public static final int mtrl_card_checked_layer_id = 0x7f0901e5;
  @IdRes public static final int mtrl_child_content_container = 0x7f0901e6;
  @IdRes public static final int mtrl_internal_children_alpha_tag = 0x7f0901e7;
  @IdRes public static final int mtrl_motion_snapshot_view = 0x7f0901e8;
  @IdRes public static final int mtrl_picker_fullscreen = 0x7f0901e9;
  @IdRes public static final int mtrl_picker_header = 0x7f0901ea;
  @IdRes public static final int mtrl_picker_header_selection_text = 0x7f0901eb;
  @IdRes public static final int mtrl_picker_header_title_and_selection = 0x7f0901ec;
  @IdRes public static final int mtrl_picker_header_toggle = 0x7f0901ed;
  @IdRes public static final int mtrl_picker_text_input_date = 0x7f0901ee;
  @IdRes public static final int mtrl_picker_text_input_range_end = 0x7f0901ef;
  @IdRes public static final int mtrl_picker_text_input_range_start = 0x7f0901f0;
  @IdRes public static final int mtrl_picker_title_text = 0x7f0901f1;
  @IdRes public static final int mtrl_view_tag_bottom_padding = 0x7f0901f2;
  @IdRes public static final int multiply = 0x7f0901f3;
  /**
   * The six navigation_bar_item_ names (0x1f4 to 0x1f9) precede the four navigation_header_ names
   * (0x1fa to 0x1fd) because 'b' sorts below 'h'. navigation_header_container and
   * navigation_header_iv keep 'c' before 'i'.
   */
  @IdRes public static final int navigation_bar_item_active_indicator_view = 0x7f0901f4;
  @IdRes public static final int navigation_bar_item_icon_container = 0x7f0901f5;
  @IdRes public static final int navigation_bar_item_icon_view = 0x7f0901f6;
  @IdRes public static final int navigation_bar_item_labels_group = 0x7f0901f7;
  @IdRes public static final int navigation_bar_item_large_label_view = 0x7f0901f8;
  @IdRes public static final int navigation_bar_item_small_label_view = 0x7f0901f9;
  @IdRes public static final int navigation_header_container = 0x7f0901fa;
  @IdRes public static final int navigation_header_iv = 0x7f0901fb;
  @IdRes public static final int navigation_header_name_tv = 0x7f0901fc;
  @IdRes public static final int navigation_header_vip_info = 0x7f0901fd;
  @IdRes public static final int never = 0x7f0901fe;
  @IdRes public static final int noScroll = 0x7f0901ff;
  @IdRes public static final int none = 0x7f090200;
  @IdRes public static final int normal = 0x7f090201;
  @IdRes public static final int notification_background = 0x7f090202;
  @IdRes public static final int notification_main_column = 0x7f090203;
  @IdRes public static final int notification_main_column_container = 0x7f090204;
  @IdRes public static final int off = 0x7f090205;
  @IdRes public static final int on = 0x7f090206;
  @IdRes public static final int outline = 0x7f090207;
  @IdRes public static final int outward = 0x7f090208;
  @IdRes public static final int packed = 0x7f090209;
  @IdRes public static final int parallax = 0x7f09020a;
  @IdRes public static final int parent = 0x7f09020b;
  @IdRes public static final int parentPanel = 0x7f09020c;
  @IdRes public static final int parentRelative = 0x7f09020d;
  @IdRes public static final int parent_matrix = 0x7f09020e;
  @IdRes public static final int password = 0x7f09020f;
  @IdRes public static final int password_toggle = 0x7f090210;
  @IdRes public static final int path = 0x7f090211;
  @IdRes public static final int pathRelative = 0x7f090212;
  @IdRes public static final int pb = 0x7f090213;
  @IdRes public static final int pbll = 0x7f090214;
  @IdRes public static final int pbnumber = 0x7f090215;
  @IdRes public static final int peekHeight = 0x7f090216;
  @IdRes public static final int percent = 0x7f090217;
  @IdRes public static final int performance = 0x7f090218;
  @IdRes public static final int pin = 0x7f090219;
  @IdRes public static final int placeholder_tv = 0x7f09021a;
  @IdRes public static final int position = 0x7f09021b;
  @IdRes public static final int postLayout = 0x7f09021c;
  @IdRes public static final int progress_circular = 0x7f09021d;
  @IdRes public static final int progress_horizontal = 0x7f09021e;
  @IdRes public static final int radio = 0x7f09021f;
  @IdRes public static final int ratio = 0x7f090220;
  @IdRes public static final int record_view = 0x7f090221;
  @IdRes public static final int rectangles = 0x7f090222;
  @IdRes public static final int report_drawn = 0x7f090223;
  @IdRes public static final int reverseSawtooth = 0x7f090224;
  @IdRes public static final int right = 0x7f090225;
  @IdRes public static final int rightToLeft = 0x7f090226;
  @IdRes public static final int right_icon = 0x7f090227;
  @IdRes public static final int right_side = 0x7f090228;
  @IdRes public static final int rounded = 0x7f090229;
  @IdRes public static final int row_index_key = 0x7f09022a;
  @IdRes public static final int rtl = 0x7f09022b;
  @IdRes public static final int save_non_transition_alpha = 0x7f09022c;
  @IdRes public static final int save_overlay_view = 0x7f09022d;
  @IdRes public static final int sawtooth = 0x7f09022e;
  @IdRes public static final int scale = 0x7f09022f;
  @IdRes public static final int screen = 0x7f090230;
  @IdRes public static final int scroll = 0x7f090231;
  @IdRes public static final int scrollIndicatorDown = 0x7f090232;
  @IdRes public static final int scrollIndicatorUp = 0x7f090233;
  @IdRes public static final int scrollView = 0x7f090234;
  @IdRes public static final int scrollable = 0x7f090235;
  @IdRes public static final int search_badge = 0x7f090236;
  @IdRes public static final int search_bar = 0x7f090237;
  @IdRes public static final int search_button = 0x7f090238;
  @IdRes public static final int search_close_btn = 0x7f090239;
  @IdRes public static final int search_edit_frame = 0x7f09023a;
  @IdRes public static final int search_go_btn = 0x7f09023b;
  @IdRes public static final int search_mag_icon = 0x7f09023c;
  @IdRes public static final int search_plate = 0x7f09023d;
  @IdRes public static final int search_src_text = 0x7f09023e;
  @IdRes public static final int search_voice_btn = 0x7f09023f;
  @IdRes public static final int select_dialog_listview = 0x7f090240;
  @IdRes public static final int selected = 0x7f090241;
  @IdRes public static final int selection_type = 0x7f090242;
  /**
   * The twelve setting_ constants run from 0x243 to 0x24e. setting_version (0x24d) precedes
   * setting_version_rl (0x24e) as its prefix, and setting_userprivacy, setting_userservice and
   * setting_userthirdparty follow 'p', 's', 't'.
   */
  @IdRes public static final int setting_change_lp = 0x7f090243;
  @IdRes public static final int setting_chehuishouquan = 0x7f090244;
  @IdRes public static final int setting_logoff = 0x7f090245;
  @IdRes public static final int setting_logout = 0x7f090246;
  @IdRes public static final int setting_switch_duanyu = 0x7f090247;
  @IdRes public static final int setting_switch_tts = 0x7f090248;
  @IdRes public static final int setting_title = 0x7f090249;
  @IdRes public static final int setting_userprivacy = 0x7f09024a;
  @IdRes public static final int setting_userservice = 0x7f09024b;
  @IdRes public static final int setting_userthirdparty = 0x7f09024c;
  @IdRes public static final int setting_version = 0x7f09024d;
  @IdRes public static final int setting_version_rl = 0x7f09024e;
  @IdRes public static final int share_btn_wechat = 0x7f09024f;
  @IdRes public static final int share_btn_wechat_moment = 0x7f090250;
  @IdRes public static final int share_title = 0x7f090251;
  @IdRes public static final int shijingBtn = 0x7f090252;
  @IdRes public static final int shopAddressEt_group = 0x7f090253;
  @IdRes public static final int shortcut = 0x7f090254;
  @IdRes public static final int showCustom = 0x7f090255;
  @IdRes public static final int showHome = 0x7f090256;
  @IdRes public static final int showTitle = 0x7f090257;
  @IdRes public static final int shuSeekbar = 0x7f090258;
  @IdRes public static final int shuXian = 0x7f090259;
  @IdRes public static final int shuXianCamera = 0x7f09025a;
  @IdRes public static final int sin = 0x7f09025b;
  @IdRes public static final int skipCollapsed = 0x7f09025c;
  @IdRes public static final int slide = 0x7f09025d;
  @IdRes public static final int snackbar_action = 0x7f09025e;
  @IdRes public static final int snackbar_text = 0x7f09025f;
  @IdRes public static final int snap = 0x7f090260;
  @IdRes public static final int snapMargins = 0x7f090261;
  @IdRes public static final int spacer = 0x7f090262;
  @IdRes public static final int special_effects_controller_view_tag = 0x7f090263;
  @IdRes public static final int spline = 0x7f090264;
  @IdRes public static final int split_action_bar = 0x7f090265;
  @IdRes public static final int spread = 0x7f090266;
  @IdRes public static final int spread_inside = 0x7f090267;
  @IdRes public static final int square = 0x7f090268;
  @IdRes public static final int src_atop = 0x7f090269;
  @IdRes public static final int src_in = 0x7f09026a;
  @IdRes public static final int src_over = 0x7f09026b;
  @IdRes public static final int standard = 0x7f09026c;
  @IdRes public static final int start = 0x7f09026d;
  @IdRes public static final int startHorizontal = 0x7f09026e;
  @IdRes public static final int startToEnd = 0x7f09026f;
  @IdRes public static final int startVertical = 0x7f090270;
  @IdRes public static final int staticLayout = 0x7f090271;
  @IdRes public static final int staticPostLayout = 0x7f090272;
  @IdRes public static final int stop = 0x7f090273;
  @IdRes public static final int stretch = 0x7f090274;
  @IdRes public static final int submenuarrow = 0x7f090275;
  @IdRes public static final int submit_area = 0x7f090276;
  @IdRes public static final int sure = 0x7f090277;
  @IdRes public static final int tabMode = 0x7f090278;
  /**
   * The thirteen tag_ constants span 0x279 to 0x285. The test_ constants follow immediately at
   * 0x286 to 0x289 because "ta" sorts below "te".
   */
  @IdRes public static final int tag_accessibility_actions = 0x7f090279;
  @IdRes public static final int tag_accessibility_clickable_spans = 0x7f09027a;
  @IdRes public static final int tag_accessibility_heading = 0x7f09027b;
  @IdRes public static final int tag_accessibility_pane_title = 0x7f09027c;
  @IdRes public static final int tag_on_apply_window_listener = 0x7f09027d;
  @IdRes public static final int tag_on_receive_content_listener = 0x7f09027e;
  @IdRes public static final int tag_on_receive_content_mime_types = 0x7f09027f;
  @IdRes public static final int tag_screen_reader_focusable = 0x7f090280;
  @IdRes public static final int tag_state_description = 0x7f090281;
  @IdRes public static final int tag_transition_group = 0x7f090282;
  @IdRes public static final int tag_unhandled_key_event_manager = 0x7f090283;
  @IdRes public static final int tag_unhandled_key_listeners = 0x7f090284;
  @IdRes public static final int tag_window_insets_animation_callback = 0x7f090285;
  @IdRes public static final int test_checkbox_android_button_tint = 0x7f090286;
  @IdRes public static final int test_checkbox_app_button_tint = 0x7f090287;
  @IdRes public static final int test_radiobutton_android_button_tint = 0x7f090288;
  @IdRes public static final int test_radiobutton_app_button_tint = 0x7f090289;
  /**
   * text (0x28a), text2, textEnd, textSpacerNoButtons, textSpacerNoTitle, textStart and textTop
   * come before text_input_ (0x291 to 0x293), text_log (0x294) and textinput_ (0x295 to 0x29a).
   * After "text", '2' sorts below the capitals, the capitals below '_', and '_' below 'i'.
   * text_input_ and textinput_ are therefore separated by text_log.
   */
  @IdRes public static final int text = 0x7f09028a;
  @IdRes public static final int text2 = 0x7f09028b;
  @IdRes public static final int textEnd = 0x7f09028c;
  @IdRes public static final int textSpacerNoButtons = 0x7f09028d;
  @IdRes public static final int textSpacerNoTitle = 0x7f09028e;
  @IdRes public static final int textStart = 0x7f09028f;
  @IdRes public static final int textTop = 0x7f090290;
  @IdRes public static final int text_input_end_icon = 0x7f090291;
  @IdRes public static final int text_input_error_icon = 0x7f090292;
  @IdRes public static final int text_input_start_icon = 0x7f090293;
  @IdRes public static final int text_log = 0x7f090294;
  @IdRes public static final int textinput_counter = 0x7f090295;
  @IdRes public static final int textinput_error = 0x7f090296;
  @IdRes public static final int textinput_helper_text = 0x7f090297;
  @IdRes public static final int textinput_placeholder = 0x7f090298;
  @IdRes public static final int textinput_prefix_text = 0x7f090299;
  @IdRes public static final int textinput_suffix_text = 0x7f09029a;
  @IdRes public static final int time = 0x7f09029b;
  @IdRes public static final int tipView = 0x7f09029c;
  @IdRes public static final int tip_location_test_done = 0x7f09029d;
  /**
   * title (0x29e) is followed by titleDividerNoCustom (0x29f) and only then by title_template
   * (0x2a0), because the capital 'D' (0x44) sorts below the underscore (0x5f).
   */
  @IdRes public static final int title = 0x7f09029e;
  @IdRes public static final int titleDividerNoCustom = 0x7f09029f;
  @IdRes public static final int title_template = 0x7f0902a0;
  @IdRes public static final int toggle = 0x7f0902a1;
  @IdRes public static final int top = 0x7f0902a2;
  @IdRes public static final int topPanel = 0x7f0902a3;
  @IdRes public static final int topToBottom = 0x7f0902a4;
  @IdRes public static final int touch_outside = 0x7f0902a5;
  @IdRes public static final int transitionToEnd = 0x7f0902a6;
  @IdRes public static final int transitionToStart = 0x7f0902a7;
  @IdRes public static final int transition_current_scene = 0x7f0902a8;
  @IdRes public static final int transition_layout_save = 0x7f0902a9;
  @IdRes public static final int transition_position = 0x7f0902aa;
  @IdRes public static final int transition_scene_layoutid_cache = 0x7f0902ab;
  @IdRes public static final int transition_transform = 0x7f0902ac;
  @IdRes public static final int triangle = 0x7f0902ad;
  /**
   * The seventeen tvIndex constants, 0x2ae to 0x2be, follow the 0, 01, 1, 10 to 15, 2 to 9 order
   * of the lp_chooser_rl_ run, so tvIndex2 is 0x2b7 rather than two above tvIndex0. tv_content
   * (0x2bf) comes after all of them because 'I' sorts below '_'.
   */
  @IdRes public static final int tvIndex0 = 0x7f0902ae;
  @IdRes public static final int tvIndex01 = 0x7f0902af;
  @IdRes public static final int tvIndex1 = 0x7f0902b0;
  @IdRes public static final int tvIndex10 = 0x7f0902b1;
  @IdRes public static final int tvIndex11 = 0x7f0902b2;
  @IdRes public static final int tvIndex12 = 0x7f0902b3;
  @IdRes public static final int tvIndex13 = 0x7f0902b4;
  @IdRes public static final int tvIndex14 = 0x7f0902b5;
  @IdRes public static final int tvIndex15 = 0x7f0902b6;
  @IdRes public static final int tvIndex2 = 0x7f0902b7;
  @IdRes public static final int tvIndex3 = 0x7f0902b8;
  @IdRes public static final int tvIndex4 = 0x7f0902b9;
  @IdRes public static final int tvIndex5 = 0x7f0902ba;
  @IdRes public static final int tvIndex6 = 0x7f0902bb;
  @IdRes public static final int tvIndex7 = 0x7f0902bc;
  @IdRes public static final int tvIndex8 = 0x7f0902bd;
  @IdRes public static final int tvIndex9 = 0x7f0902be;
  @IdRes public static final int tv_content = 0x7f0902bf;
  @IdRes public static final int tv_debug = 0x7f0902c0;
  @IdRes public static final int tv_tip_read_phonedata = 0x7f0902c1;
  @IdRes public static final int tv_title = 0x7f0902c2;
  @IdRes public static final int txt_ap_login = 0x7f0902c3;
  @IdRes public static final int txt_slogn = 0x7f0902c4;
  @IdRes public static final int txt_user_protocol = 0x7f0902c5;
  @IdRes public static final int unchecked = 0x7f0902c6;
  @IdRes public static final int uniform = 0x7f0902c7;
  @IdRes public static final int unlabeled = 0x7f0902c8;
  @IdRes public static final int up = 0x7f0902c9;
  @IdRes public static final int useLogo = 0x7f0902ca;
  @IdRes public static final int username = 0x7f0902cb;
  /**
   * view (0x2cc) opens a run that ends with the four view_tree_ names at 0x2d1 to 0x2d4. view_1
   * (0x2cd) precedes view_agree_protocal (0x2ce) because the digit '1' sorts below every lowercase
   * letter.
   */
  @IdRes public static final int view = 0x7f0902cc;
  @IdRes public static final int view_1 = 0x7f0902cd;
  @IdRes public static final int view_agree_protocal = 0x7f0902ce;
  @IdRes public static final int view_finder = 0x7f0902cf;
  @IdRes public static final int view_offset_helper = 0x7f0902d0;
  @IdRes public static final int view_tree_lifecycle_owner = 0x7f0902d1;
  @IdRes public static final int view_tree_on_back_pressed_dispatcher_owner = 0x7f0902d2;
  @IdRes public static final int view_tree_saved_state_registry_owner = 0x7f0902d3;
  @IdRes public static final int view_tree_view_model_store_owner = 0x7f0902d4;
  @IdRes public static final int visible = 0x7f0902d5;
  @IdRes public static final int visible_removing_fragment_view_tag = 0x7f0902d6;
  @IdRes public static final int wait_pb = 0x7f0902d7;
  /**
   * web_view (0x2d8) and webview (0x2d9) are separate constants with different values. They differ
   * at the fourth character, where '_' (0x5f) sorts below 'v' (0x76), so the underscore form comes
   * first.
   */
  @IdRes public static final int web_view = 0x7f0902d8;
  @IdRes public static final int webview = 0x7f0902d9;
  @IdRes public static final int wechatIdEt = 0x7f0902da;
  @IdRes public static final int wechatIdEtGroup = 0x7f0902db;
  @IdRes public static final int withText = 0x7f0902dc;
  @IdRes public static final int withinBounds = 0x7f0902dd;
  @IdRes public static final int wrap = 0x7f0902de;
  /**
   * wrap (0x2de) precedes wrap_content (0x2df) as its prefix. wrap_content and wrap are different
   * values, so one cannot stand in for the other in a comparison.
   */
  @IdRes public static final int wrap_content = 0x7f0902df;
  /**
   * zero_corner_chip (0x2e0) comes before the zi_duanyuitem_ names because 'e' sorts below 'i'.
   * zi_duanyuitem_content, _delbtn, _desc and _fw then take 0x2e1 to 0x2e4. "del" precedes "des"
   * on 'l' against 's'.
   */
  @IdRes public static final int zero_corner_chip = 0x7f0902e0;
  @IdRes public static final int zi_duanyuitem_content = 0x7f0902e1;
  @IdRes public static final int zi_duanyuitem_delbtn = 0x7f0902e2;
  @IdRes public static final int zi_duanyuitem_desc = 0x7f0902e3;
  /**
   * zi_duanyuitem_fw is entry 740 (0x2e4), the highest value, so the list holds 741 constants.
   * Because the values follow name order without gaps, a name added in the middle could keep that
   * pattern only by moving every later value up by one. Any class compiled before such a change
   * would still hold the old inlined numbers.
   */
  @IdRes public static final int zi_duanyuitem_fw = 0x7f0902e4;

  /**
   * Private and empty, so no code outside this class can create an instance. Because the class is
   * also final, it has no subclasses, and the static constants above are its only use.
   */
  private R$id() {
  }
}
