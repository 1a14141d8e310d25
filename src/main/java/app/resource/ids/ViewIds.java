/*
 * Defines 1151 named int constants whose values run without gaps from 2131361792 to 2131362942,
 * each one greater than the constant declared just before it. The declaration order is the names
 * sorted by character code, so every name starting with an upper-case letter comes before every
 * lower-case one, and digits within a name sort as text rather than as numbers. Nothing is
 * computed or shared at run time. Callers read a constant by name, and because each one is a
 * compile-time constant, the compiler copies its value into every class that uses it.
 */
package app.resource.ids;

/**
 * Holds only static constants and no instance fields or methods. Because every field is a constant
 * variable, each can serve as a switch case label or an annotation value. A changed value reaches
 * a using class only when that class is recompiled, since the number was copied into it at compile
 * time.
 */
public final class ViewIds {
  /**
   * Lowest value in the block. Any other constant equals this value plus its zero-based position
   * in declaration order. For example, BOTTOM_END is third, at position 2, so its value is
   * 2131361792 + 2 = 2131361794.
   */
  public static final int ALT = 2131361792;

  public static final int Accordion = 2131361793;

  public static final int BOTTOM_END = 2131361794;

  public static final int BOTTOM_START = 2131361795;

  /**
   * Background2Foreground (2131361796) and Foreground2Background (2131361814) are unrelated values
   * 18 apart. One cannot be derived from the other by any fixed offset other than reading both
   * constants.
   */
  public static final int Background2Foreground = 2131361796;

  public static final int CTRL = 2131361797;

  public static final int ChasingDots = 2131361798;

  public static final int Circle = 2131361799;

  public static final int CropOverlayView = 2131361800;

  public static final int CropProgressBar = 2131361801;

  public static final int CubeGrid = 2131361802;

  public static final int CubeIn = 2131361803;

  public static final int Default = 2131361804;

  public static final int DepthPage = 2131361805;

  public static final int DoubleBounce = 2131361806;

  /**
   * Sorts after DoubleBounce and before FUNCTION because only the first character decides here:
   * 'D' < 'E' < 'F'. The mix of capitals and underscores after that first letter does not affect
   * its place.
   */
  public static final int EditText_comment_allComment = 2131361807;

  public static final int FUNCTION = 2131361808;

  /**
   * Comes after FUNCTION because the second characters compare as 'U' (85) against 'a' (97). Java
   * identifiers are case-sensitive, so this constant and the lower-case fade (2131362157) are
   * separate fields with different values.
   */
  public static final int Fade = 2131361809;

  public static final int FadingCircle = 2131361810;

  public static final int FlipHorizontal = 2131361811;

  public static final int FlipPage = 2131361812;

  public static final int FoldingCube = 2131361813;

  public static final int Foreground2Background = 2131361814;

  public static final int Goback = 2131361815;

  public static final int ImageView_image = 2131361816;

  public static final int META = 2131361817;

  public static final int MultiplePulse = 2131361818;

  public static final int MultiplePulseRing = 2131361819;

  public static final int Pulse = 2131361820;

  public static final int PulseRing = 2131361821;

  public static final int RotateDown = 2131361822;

  public static final int RotateUp = 2131361823;

  public static final int RotatingCircle = 2131361824;

  public static final int RotatingPlane = 2131361825;

  public static final int SHIFT = 2131361826;

  public static final int SYM = 2131361827;

  public static final int Stack = 2131361828;

  public static final int TOP_END = 2131361829;

  public static final int TOP_START = 2131361830;

  public static final int Tablet = 2131361831;

  public static final int ThreeBounce = 2131361832;

  public static final int Verson = 2131361833;

  public static final int WanderingCubes = 2131361834;

  public static final int Wave = 2131361835;

  public static final int ZoomIn = 2131361836;

  public static final int ZoomOut = 2131361837;

  public static final int ZoomOutSlide = 2131361838;

  /**
   * First name beginning with a lower-case letter, at position 47, so its value is 2131361792 + 47
   * = 2131361839. All 47 constants above it start with a capital, because capitals have lower
   * character codes.
   */
  public static final int about_us_relativelayout = 2131361839;

  public static final int accessibility_action_clickable_span = 2131361840;

  /**
   * Start of the 32 accessibility_custom_action_ constants, which occupy 2131361841 through
   * 2131361872. They are ordered as text (_0, _1, _10 … _19, _2, _20 …), so adding a number n to
   * this value does not give the constant for suffix n. For example, 2131361841 + 2 = 2131361843,
   * which is accessibility_custom_action_10, not _2.
   */
  public static final int accessibility_custom_action_0 = 2131361841;

  public static final int accessibility_custom_action_1 = 2131361842;

  /**
   * Suffix 10 sits right after suffix 1, at offset 2 from accessibility_custom_action_0, because
   * "10" compares as text against "2" and '1' < '2'.
   */
  public static final int accessibility_custom_action_10 = 2131361843;

  public static final int accessibility_custom_action_11 = 2131361844;

  public static final int accessibility_custom_action_12 = 2131361845;

  public static final int accessibility_custom_action_13 = 2131361846;

  public static final int accessibility_custom_action_14 = 2131361847;

  public static final int accessibility_custom_action_15 = 2131361848;

  public static final int accessibility_custom_action_16 = 2131361849;

  public static final int accessibility_custom_action_17 = 2131361850;

  public static final int accessibility_custom_action_18 = 2131361851;

  public static final int accessibility_custom_action_19 = 2131361852;

  /**
   * Suffix 2 is at offset 12 from accessibility_custom_action_0 (2131361853 − 2131361841), because
   * the ten names _10 through _19 sort ahead of it.
   */
  public static final int accessibility_custom_action_2 = 2131361853;

  public static final int accessibility_custom_action_20 = 2131361854;

  public static final int accessibility_custom_action_21 = 2131361855;

  public static final int accessibility_custom_action_22 = 2131361856;

  public static final int accessibility_custom_action_23 = 2131361857;

  public static final int accessibility_custom_action_24 = 2131361858;

  public static final int accessibility_custom_action_25 = 2131361859;

  public static final int accessibility_custom_action_26 = 2131361860;

  public static final int accessibility_custom_action_27 = 2131361861;

  public static final int accessibility_custom_action_28 = 2131361862;

  public static final int accessibility_custom_action_29 = 2131361863;

  /**
   * Suffix 3 is at offset 23 from accessibility_custom_action_0, after _20 through _29. Only
   * suffixes 4 to 9 below keep a fixed distance from their number: each sits at offset suffix +
   * 22.
   */
  public static final int accessibility_custom_action_3 = 2131361864;

  /**
   * _30 and _31 fall between _3 and _4 in text order, giving 2131361865 and 2131361866.
   */
  public static final int accessibility_custom_action_30 = 2131361865;

  public static final int accessibility_custom_action_31 = 2131361866;

  public static final int accessibility_custom_action_4 = 2131361867;

  public static final int accessibility_custom_action_5 = 2131361868;

  public static final int accessibility_custom_action_6 = 2131361869;

  public static final int accessibility_custom_action_7 = 2131361870;

  public static final int accessibility_custom_action_8 = 2131361871;

  /**
   * Last of the 32 accessibility_custom_action_ values, at offset 31 = 9 + 22 from
   * accessibility_custom_action_0. Code that loops over this group must list the constants by name
   * rather than count from the first value.
   */
  public static final int accessibility_custom_action_9 = 2131361872;

  /**
   * Sorts before action_about because, after the shared prefix "action", '0' (48) has a lower code
   * than '_' (95).
   */
  public static final int action0 = 2131361873;

  public static final int action_about = 2131361874;

  public static final int action_bar = 2131361875;

  public static final int action_bar_activity_content = 2131361876;

  public static final int action_bar_container = 2131361877;

  public static final int action_bar_root = 2131361878;

  public static final int action_bar_spinner = 2131361879;

  public static final int action_bar_subtitle = 2131361880;

  public static final int action_bar_title = 2131361881;

  public static final int action_container = 2131361882;

  public static final int action_context_bar = 2131361883;

  public static final int action_divider = 2131361884;

  public static final int action_image = 2131361885;

  public static final int action_menu_divider = 2131361886;

  public static final int action_menu_presenter = 2131361887;

  public static final int action_mode_bar = 2131361888;

  public static final int action_mode_bar_stub = 2131361889;

  public static final int action_mode_close_button = 2131361890;

  public static final int action_point = 2131361891;

  public static final int action_record = 2131361892;

  public static final int action_reset = 2131361893;

  public static final int action_save = 2131361894;

  public static final int action_search_filter = 2131361895;

  public static final int action_share = 2131361896;

  public static final int action_show_all_audio = 2131361897;

  public static final int action_text = 2131361898;

  public static final int actions = 2131361899;

  public static final int activity_chooser_view_content = 2131361900;

  /**
   * adView (2131361901) and ad_view (2131361914) are distinct constants 13 apart. adView sorts
   * first since 'V' (86) < '_' (95), and the whole ad_ group falls between them.
   */
  public static final int adView = 2131361901;

  /**
   * First of 13 ad_ constants, running from 2131361902 to ad_view at 2131361914 in text order of
   * their suffixes.
   */
  public static final int ad_advertiser = 2131361902;

  public static final int ad_attribution = 2131361903;

  public static final int ad_body = 2131361904;

  public static final int ad_call_to_action = 2131361905;

  public static final int ad_choices_container = 2131361906;

  public static final int ad_headline = 2131361907;

  public static final int ad_icon = 2131361908;

  public static final int ad_media = 2131361909;

  public static final int ad_price = 2131361910;

  public static final int ad_stars = 2131361911;

  public static final int ad_store = 2131361912;

  public static final int ad_unit = 2131361913;

  public static final int ad_view = 2131361914;

  public static final int add = 2131361915;

  public static final int add_sound_txt = 2131361916;

  public static final int adjust_height = 2131361917;

  public static final int adjust_width = 2131361918;

  public static final int album_cover = 2131361919;

  public static final int album_media_count = 2131361920;

  public static final int album_name = 2131361921;

  public static final int alertTitle = 2131361922;

  public static final int all = 2131361923;

  public static final int always = 2131361924;

  public static final int appBarLayout = 2131361925;

  public static final int app_logo_about_us = 2131361926;

  public static final int appbar_pro = 2131361927;

  public static final int appbar_reward_point_fragment = 2131361928;

  public static final int async = 2131361929;

  public static final int auto = 2131361930;

  public static final int autoFocus = 2131361931;

  public static final int back = 2131361932;

  public static final int backgroundView = 2131361933;

  public static final int badge_container = 2131361934;

  public static final int badge_text_view = 2131361935;

  public static final int barrier = 2131361936;

  public static final int beginning = 2131361937;

  public static final int blocking = 2131361938;

  public static final int border = 2131361939;

  public static final int bottom = 2131361940;

  public static final int bottom_navigation = 2131361941;

  public static final int bottom_toolbar = 2131361942;

  public static final int browser_actions_header_text = 2131361943;

  public static final int browser_actions_menu_item_icon = 2131361944;

  public static final int browser_actions_menu_item_text = 2131361945;

  public static final int browser_actions_menu_items = 2131361946;

  public static final int browser_actions_menu_view = 2131361947;

  /**
   * The btn names with a capital after "btn" (btnAdd to btnUpload) come before btn_next and
   * btn_skip, because every capital letter's code is below '_'.
   */
  public static final int btnAdd = 2131361948;

  public static final int btnComments = 2131361949;

  public static final int btnLikes = 2131361950;

  public static final int btnPlayPause = 2131361951;

  public static final int btnSave = 2131361952;

  public static final int btnUpload = 2131361953;

  public static final int btn_next = 2131361954;

  public static final int btn_skip = 2131361955;

  public static final int buttonPanel = 2131361956;

  public static final int button_apply = 2131361957;

  public static final int button_av = 2131361958;

  public static final int button_avs = 2131361959;

  public static final int button_back = 2131361960;

  public static final int button_choose_contact = 2131361961;

  public static final int button_comment_scd = 2131361962;

  public static final int button_contact_us = 2131361963;

  public static final int button_do_nothing = 2131361964;

  public static final int button_follow_pro = 2131361965;

  public static final int button_follow_scd = 2131361966;

  public static final int button_forgetPassword = 2131361967;

  public static final int button_login_activity = 2131361968;

  public static final int button_make_default = 2131361969;

  public static final int button_portrait_home_fragment = 2131361970;

  public static final int button_preview = 2131361971;

  public static final int button_register_verification = 2131361972;

  public static final int button_related_scd = 2131361973;

  public static final int button_reward_point_claim = 2131361974;

  public static final int button_reward_point_fragment = 2131361975;

  public static final int button_send_report_bottomSheet = 2131361976;

  public static final int button_skip_login_activity1 = 2131361977;

  public static final int button_snackbar_action = 2131361978;

  public static final int button_spinner = 2131361979;

  public static final int button_submit = 2131361980;

  public static final int button_suspend = 2131361981;

  public static final int button_upload = 2131361982;

  public static final int button_verification = 2131361983;

  public static final int calligraphy_tag_id = 2131361984;

  /**
   * camera, camera1 and camera2 take 2131361985, 2131361986 and 2131361987. A name that is a
   * prefix of another always sorts first, so the bare name precedes its numbered forms.
   */
  public static final int camera = 2131361985;

  public static final int camera1 = 2131361986;

  public static final int camera2 = 2131361987;

  public static final int camera_options = 2131361988;

  public static final int camera_view = 2131361989;

  /**
   * cancel precedes cancel_action and cancel_button by the same prefix rule: a shorter name that
   * the longer ones start with comes first.
   */
  public static final int cancel = 2131361990;

  public static final int cancel_action = 2131361991;

  public static final int cancel_button = 2131361992;

  public static final int captureVideo = 2131361993;

  public static final int cardView = 2131361994;

  public static final int cardView_email_about = 2131361995;

  public static final int cardView_home_category_adapter = 2131361996;

  public static final int cardView_imageUpload = 2131361997;

  public static final int cardView_my_video_adapter = 2131361998;

  public static final int cardView_phone_about = 2131361999;

  public static final int cardView_reward_point_claim = 2131362000;

  public static final int cardView_scd = 2131362001;

  public static final int cardView_sub_category_adapter = 2131362002;

  public static final int cardView_user_scd = 2131362003;

  public static final int cardView_website_about = 2131362004;

  public static final int center = 2131362005;

  /**
   * centerCrop and centerInside come before center_horizontal and center_vertical, because
   * upper-case letters sort below the underscore.
   */
  public static final int centerCrop = 2131362006;

  public static final int centerInside = 2131362007;

  public static final int center_horizontal = 2131362008;

  public static final int center_vertical = 2131362009;

  public static final int chains = 2131362010;

  public static final int checkComments = 2131362011;

  public static final int checkLike = 2131362012;

  public static final int check_view = 2131362013;

  public static final int checkbox = 2131362014;

  public static final int checkbox_login_activity = 2131362015;

  /**
   * checked (2131362016) and unchecked (2131362897) are not adjacent and differ by 881. The
   * pairing in the names has no numeric counterpart.
   */
  public static final int checked = 2131362016;

  public static final int chip = 2131362017;

  public static final int chip_group = 2131362018;

  public static final int chronometer = 2131362019;

  public static final int cl_select = 2131362020;

  public static final int clamp = 2131362021;

  public static final int clear_text = 2131362022;

  public static final int clip_horizontal = 2131362023;

  public static final int clip_vertical = 2131362024;

  public static final int cloudy = 2131362025;

  public static final int collapseActionView = 2131362026;

  public static final int collapsing_toolbar = 2131362027;

  public static final int confirm_button = 2131362028;

  public static final int container = 2131362029;

  public static final int content = 2131362030;

  public static final int contentPanel = 2131362031;

  public static final int continuous = 2131362032;

  public static final int coordinator = 2131362033;

  public static final int coordinatorLayout_pro = 2131362034;

  public static final int cropImageView = 2131362035;

  public static final int crop_image_menu_crop = 2131362036;

  public static final int crop_image_menu_flip = 2131362037;

  public static final int crop_image_menu_flip_horizontally = 2131362038;

  public static final int crop_image_menu_flip_vertically = 2131362039;

  public static final int crop_image_menu_rotate_left = 2131362040;

  public static final int crop_image_menu_rotate_right = 2131362041;

  public static final int cursorView = 2131362042;

  public static final int custom = 2131362043;

  public static final int customPanel = 2131362044;

  public static final int custom_indicator_home_fragment = 2131362045;

  public static final int cut = 2131362046;

  public static final int daimajia_indicator_wrapper = 2131362047;

  public static final int daimajia_slider_image = 2131362048;

  public static final int daimajia_slider_viewpager = 2131362049;

  public static final int dark = 2131362050;

  public static final int date_picker_actions = 2131362051;

  public static final int daylight = 2131362052;

  public static final int decor_content_parent = 2131362053;

  /**
   * Starts the default_ names. The six default_..._indicator constants that follow run from
   * 2131362055 to 2131362060, in text order of their position words.
   */
  public static final int default_activity_button = 2131362054;

  public static final int default_bottom_left_indicator = 2131362055;

  public static final int default_bottom_right_indicator = 2131362056;

  public static final int default_center_bottom_indicator = 2131362057;

  public static final int default_center_top_indicator = 2131362058;

  public static final int default_center_top_left_indicator = 2131362059;

  public static final int default_center_top_right_indicator = 2131362060;

  public static final int description_edit = 2131362061;

  public static final int description_layout = 2131362062;

  public static final int description_txt = 2131362063;

  public static final int design_bottom_sheet = 2131362064;

  public static final int design_menu_item_action_area = 2131362065;

  public static final int design_menu_item_action_area_stub = 2131362066;

  public static final int design_menu_item_text = 2131362067;

  public static final int design_navigation_view = 2131362068;

  public static final int deviceDefault = 2131362069;

  public static final int dialog_button = 2131362070;

  public static final int dimensions = 2131362071;

  public static final int direct = 2131362072;

  public static final int disableHome = 2131362073;

  public static final int dng = 2131362074;

  public static final int done = 2131362075;

  public static final int download_status_menu = 2131362076;

  /**
   * draw3x3, draw4x4 and drawPhi are consecutive (2131362077 to 2131362079), with digits sorting
   * before 'P'.
   */
  public static final int draw3x3 = 2131362077;

  public static final int draw4x4 = 2131362078;

  public static final int drawPhi = 2131362079;

  public static final int drawer_layout = 2131362080;

  public static final int dropdown_menu = 2131362081;

  public static final int earn_point = 2131362082;

  public static final int editText_comment_scd = 2131362083;

  public static final int editText_confirm_pass_editPro = 2131362084;

  public static final int editText_detail_reward_point_claim = 2131362085;

  public static final int editText_dialogbox_comment = 2131362086;

  public static final int editText_email_av = 2131362087;

  public static final int editText_email_contact_us = 2131362088;

  public static final int editText_email_editPro = 2131362089;

  public static final int editText_email_login_activity = 2131362090;

  public static final int editText_email_register = 2131362091;

  public static final int editText_forget_password = 2131362092;

  public static final int editText_full_name_av = 2131362093;

  public static final int editText_insta_editPro = 2131362094;

  public static final int editText_message_contact_us = 2131362095;

  public static final int editText_msg_av = 2131362096;

  public static final int editText_name_contact_us = 2131362097;

  public static final int editText_name_editPro = 2131362098;

  public static final int editText_name_register = 2131362099;

  public static final int editText_password_editPro = 2131362100;

  public static final int editText_password_login_activity = 2131362101;

  public static final int editText_password_register = 2131362102;

  public static final int editText_phoneNo_register = 2131362103;

  public static final int editText_phone_editPro = 2131362104;

  public static final int editText_reference_code_register = 2131362105;

  public static final int editText_report_bottomSheet = 2131362106;

  public static final int editText_upload = 2131362107;

  public static final int editText_userName_av = 2131362108;

  public static final int editText_user_name_editPro = 2131362109;

  public static final int editText_youtube_editPro = 2131362110;

  public static final int edit_query = 2131362111;

  public static final int edtDesc = 2131362112;

  public static final int edtSearch = 2131362113;

  public static final int empty_view = 2131362114;

  public static final int empty_view_content = 2131362115;

  public static final int end = 2131362116;

  public static final int end_padder = 2131362117;

  public static final int endmarker = 2131362118;

  public static final int endtext = 2131362119;

  public static final int enterAlways = 2131362120;

  public static final int enterAlwaysCollapsed = 2131362121;

  public static final int ep_video_view = 2131362122;

  public static final int etDesc = 2131362123;

  public static final int exitUntilCollapsed = 2131362124;

  /**
   * Start of the 24 exo_ constants, contiguous from 2131362125 to exo_vr at 2131362148. Every name
   * with that prefix sorts into one run.
   */
  public static final int exo_ad_overlay = 2131362125;

  public static final int exo_artwork = 2131362126;

  public static final int exo_buffering = 2131362127;

  public static final int exo_content_frame = 2131362128;

  public static final int exo_controller = 2131362129;

  public static final int exo_controller_placeholder = 2131362130;

  public static final int exo_duration = 2131362131;

  public static final int exo_error_message = 2131362132;

  public static final int exo_ffwd = 2131362133;

  public static final int exo_next = 2131362134;

  public static final int exo_overlay = 2131362135;

  public static final int exo_pause = 2131362136;

  public static final int exo_play = 2131362137;

  public static final int exo_position = 2131362138;

  public static final int exo_prev = 2131362139;

  public static final int exo_progress = 2131362140;

  public static final int exo_progress_placeholder = 2131362141;

  public static final int exo_repeat_toggle = 2131362142;

  public static final int exo_rew = 2131362143;

  public static final int exo_shuffle = 2131362144;

  public static final int exo_shutter = 2131362145;

  public static final int exo_subtitles = 2131362146;

  public static final int exo_track_selection_view = 2131362147;

  public static final int exo_vr = 2131362148;

  public static final int expand_activities_button = 2131362149;

  public static final int expanded_menu = 2131362150;

  public static final int exposureCorrection = 2131362151;

  public static final int extra = 2131362152;

  public static final int extra_one = 2131362153;

  public static final int fab = 2131362154;

  public static final int fab_profile = 2131362155;

  public static final int fab_sub_category = 2131362156;

  /**
   * Lower-case fade is a different field from the capitalised Fade (2131361809). A lookup by name
   * must match case exactly.
   */
  public static final int fade = 2131362157;

  public static final int fav_btn = 2131362158;

  public static final int ffwd = 2131362159;

  public static final int filename = 2131362160;

  public static final int fill = 2131362161;

  public static final int fill_horizontal = 2131362162;

  public static final int fill_vertical = 2131362163;

  public static final int filled = 2131362164;

  public static final int filterControl1 = 2131362165;

  public static final int filterControl2 = 2131362166;

  public static final int filter_chip = 2131362167;

  public static final int filter_txt = 2131362168;

  public static final int firstPinView = 2131362169;

  public static final int fit = 2131362170;

  public static final int fitCenter = 2131362171;

  public static final int fitToContents = 2131362172;

  public static final int fixed = 2131362173;

  public static final int fixed_height = 2131362174;

  public static final int fixed_width = 2131362175;

  public static final int flash_camera = 2131362176;

  public static final int floatingView = 2131362177;

  public static final int fluorescent = 2131362178;

  public static final int focusMarkerContainer = 2131362179;

  public static final int focusMarkerFill = 2131362180;

  public static final int forever = 2131362181;

  public static final int frameContainer = 2131362182;

  public static final int frameContainerComment = 2131362183;

  public static final int frameLayout_home_main = 2131362184;

  public static final int frameLayout_main = 2131362185;

  public static final int frameLayout_main_notification_detail = 2131362186;

  public static final int frameLayout_profile = 2131362187;

  public static final int framePlayer = 2131362188;

  public static final int frameSheet = 2131362189;

  public static final int frame_sound = 2131362190;

  public static final int front = 2131362191;

  public static final int ghost_view = 2131362192;

  public static final int ghost_view_holder = 2131362193;

  public static final int gif = 2131362194;

  public static final int gif_indicator = 2131362195;

  public static final int glSurface = 2131362196;

  public static final int gl_surface_view = 2131362197;

  public static final int glide_custom_view_target_tag = 2131362198;

  public static final int gone = 2131362199;

  public static final int group_divider = 2131362200;

  public static final int groups = 2131362201;

  public static final int groups_tab = 2131362202;

  public static final int guideLine = 2131362203;

  /**
   * h263 (2131362204) and h264 (2131362205) are adjacent because their names differ only in the
   * last digit. Here text order happens to match numeric order.
   */
  public static final int h263 = 2131362204;

  public static final int h264 = 2131362205;

  public static final int hideable = 2131362206;

  public static final int highest = 2131362207;

  public static final int hint = 2131362208;

  public static final int home = 2131362209;

  public static final int homeAsUp = 2131362210;

  public static final int horizontal_recylerview = 2131362211;

  public static final int ic_searchView = 2131362212;

  public static final int icon = 2131362213;

  public static final int icon_group = 2131362214;

  public static final int icon_only = 2131362215;

  public static final int ifRoom = 2131362216;

  public static final int imagView_tdview = 2131362217;

  public static final int image = 2131362218;

  public static final int imageView_allComment = 2131362219;

  public static final int imageView_app = 2131362220;

  public static final int imageView_appLogo = 2131362221;

  public static final int imageView_av = 2131362222;

  public static final int imageView_avs = 2131362223;

  public static final int imageView_background_render_type_text = 2131362224;

  public static final int imageView_category_adapter = 2131362225;

  public static final int imageView_circle_comment = 2131362226;

  public static final int imageView_clear_setting = 2131362227;

  public static final int imageView_comment_adapter = 2131362228;

  public static final int imageView_delete_download_adapter = 2131362229;

  public static final int imageView_delete_download_porAdapter = 2131362230;

  public static final int imageView_delete_myVideo_adapter = 2131362231;

  public static final int imageView_delete_myVideo_por_adapter = 2131362232;

  public static final int imageView_dialogBox_comment = 2131362233;

  public static final int imageView_download_adapter = 2131362234;

  public static final int imageView_download_porAdapter = 2131362235;

  public static final int imageView_download_scd = 2131362236;

  public static final int imageView_download_sd = 2131362237;

  public static final int imageView_facebook_scd = 2131362238;

  public static final int imageView_fav_portrait_adapter = 2131362239;

  public static final int imageView_fav_portrait_home_adapter = 2131362240;

  public static final int imageView_fav_rel_por_adapter = 2131362241;

  public static final int imageView_fav_scd = 2131362242;

  public static final int imageView_fav_subCat_adapter = 2131362243;

  public static final int imageView_favourite_home_adapter = 2131362244;

  public static final int imageView_full_video_play = 2131362245;

  public static final int imageView_fullscreen_scd = 2131362246;

  public static final int imageView_home_adapter = 2131362247;

  public static final int imageView_home_category_adapter = 2131362248;

  public static final int imageView_icon = 2131362249;

  public static final int imageView_instagram_pro = 2131362250;

  public static final int imageView_instagram_scd = 2131362251;

  public static final int imageView_like_myVideo_adapter = 2131362252;

  public static final int imageView_like_scd = 2131362253;

  public static final int imageView_like_subCat_adapter = 2131362254;

  public static final int imageView_more_scd = 2131362255;

  public static final int imageView_myVideo_por_adapter = 2131362256;

  public static final int imageView_my_video_adapter = 2131362257;

  public static final int imageView_play_download_porAdapter = 2131362258;

  public static final int imageView_play_my_video_adapter = 2131362259;

  public static final int imageView_play_scd = 2131362260;

  public static final int imageView_play_status_detail_adapter = 2131362261;

  public static final int imageView_portrait_adapter = 2131362262;

  public static final int imageView_portrait_home_adapter = 2131362263;

  public static final int imageView_pro = 2131362264;

  public static final int imageView_profile_dialogBox_comment = 2131362265;

  public static final int imageView_profile_scd = 2131362266;

  public static final int imageView_rel_por_adapter = 2131362267;

  public static final int imageView_reward_point_adapter = 2131362268;

  public static final int imageView_rm_adapter = 2131362269;

  public static final int imageView_scd = 2131362270;

  public static final int imageView_share_sd = 2131362271;

  public static final int imageView_ss_adapter = 2131362272;

  public static final int imageView_status_detail_adapter = 2131362273;

  public static final int imageView_subCat_adapter = 2131362274;

  public static final int imageView_suspend = 2131362275;

  public static final int imageView_td = 2131362276;

  public static final int imageView_twitter_scd = 2131362277;

  public static final int imageView_upload = 2131362278;

  public static final int imageView_user_editPro = 2131362279;

  public static final int imageView_user_follow_adapter = 2131362280;

  public static final int imageView_whatsapp_scd = 2131362281;

  public static final int imageView_whatsapp_sd = 2131362282;

  public static final int imageView_youtube_pro = 2131362283;

  public static final int image_folder_thumbnail = 2131362284;

  public static final int image_thumbnail = 2131362285;

  public static final int image_toolbar_back = 2131362286;

  public static final int image_toolbar_camera = 2131362287;

  public static final int image_view = 2131362288;

  public static final int imgBack = 2131362289;

  public static final int imgCameraSwitch = 2131362290;

  public static final int imgCancel = 2131362291;

  public static final int imgGallery = 2131362292;

  public static final int imgLogo = 2131362293;

  public static final int imgOk = 2131362294;

  public static final int imgOptionProfile = 2131362295;

  public static final int imgOptions = 2131362296;

  public static final int imgProfile = 2131362297;

  public static final int imgSetings = 2131362298;

  public static final int imgSliderMenu = 2131362299;

  public static final int imgVideoThumb = 2131362300;

  public static final int imgVideoUploadBtn = 2131362301;

  public static final int incandescent = 2131362302;

  public static final int info = 2131362303;

  public static final int invisible = 2131362304;

  public static final int italic = 2131362305;

  public static final int item_touch_helper_previous_elevation = 2131362306;

  public static final int ivAddMusic = 2131362307;

  public static final int ivCancel = 2131362308;

  public static final int ivClose = 2131362309;

  public static final int ivFollow = 2131362310;

  public static final int ivSearch = 2131362311;

  public static final int ivSend = 2131362312;

  public static final int iv_photo = 2131362313;

  public static final int jpeg = 2131362314;

  public static final int labeled = 2131362315;

  public static final int largeLabel = 2131362316;

  public static final int layoutDots = 2131362317;

  public static final int layout_empty = 2131362318;

  public static final int layout_movie_wrapper = 2131362319;

  public static final int lazy = 2131362320;

  public static final int left = 2131362321;

  public static final int light = 2131362322;

  public static final int line = 2131362323;

  /**
   * line1 and line3 hold consecutive values 2131362324 and 2131362325. The constants are numbered
   * by sorted position, not by the digit in the name, and this class declares no line2.
   */
  public static final int line1 = 2131362324;

  public static final int line3 = 2131362325;

  public static final int linearBlock = 2131362326;

  /**
   * linearLayout, linearLayout2 and linearLayout3 take 2131362327 to 2131362329 before the
   * linearLayout_ names, since digits sort below '_'.
   */
  public static final int linearLayout = 2131362327;

  public static final int linearLayout2 = 2131362328;

  public static final int linearLayout3 = 2131362329;

  public static final int linearLayout_about_us = 2131362330;

  public static final int linearLayout_adPor_home_fragment = 2131362331;

  public static final int linearLayout_adSlider_home_fragment = 2131362332;

  public static final int linearLayout_adminMsg_avs = 2131362333;

  public static final int linearLayout_all_comment = 2131362334;

  public static final int linearLayout_audio_bottomSheet = 2131362335;

  public static final int linearLayout_av = 2131362336;

  public static final int linearLayout_avs = 2131362337;

  public static final int linearLayout_bottomSheet = 2131362338;

  public static final int linearLayout_clear_setting = 2131362339;

  public static final int linearLayout_comment_scd = 2131362340;

  public static final int linearLayout_contact_us = 2131362341;

  public static final int linearLayout_copy_reference_code = 2131362342;

  public static final int linearLayout_description_comment_adapter = 2131362343;

  public static final int linearLayout_detail_scd = 2131362344;

  public static final int linearLayout_detail_status_detail = 2131362345;

  public static final int linearLayout_download_scd = 2131362346;

  public static final int linearLayout_ep = 2131362347;

  public static final int linearLayout_faq = 2131362348;

  public static final int linearLayout_follower_pro = 2131362349;

  public static final int linearLayout_followings_pro = 2131362350;

  public static final int linearLayout_google_login = 2131362351;

  public static final int linearLayout_home_adapter = 2131362352;

  public static final int linearLayout_home_main = 2131362353;

  public static final int linearLayout_image_av = 2131362354;

  public static final int linearLayout_image_select_upload = 2131362355;

  public static final int linearLayout_like_scd = 2131362356;

  public static final int linearLayout_like_subCat_adapter = 2131362357;

  public static final int linearLayout_main = 2131362358;

  public static final int linearLayout_msg_suspend = 2131362359;

  public static final int linearLayout_notification_detail = 2131362360;

  public static final int linearLayout_parent_scd = 2131362361;

  public static final int linearLayout_play_spinner = 2131362362;

  public static final int linearLayout_privacy_policy = 2131362363;

  public static final int linearLayout_report_bottomSheet = 2131362364;

  public static final int linearLayout_reward_point_adapter = 2131362365;

  public static final int linearLayout_reward_point_claim = 2131362366;

  public static final int linearLayout_reward_point_fragment = 2131362367;

  public static final int linearLayout_rm_adapter = 2131362368;

  public static final int linearLayout_scd = 2131362369;

  public static final int linearLayout_share_bottomSheet = 2131362370;

  public static final int linearLayout_spinner = 2131362371;

  public static final int linearLayout_ss = 2131362372;

  public static final int linearLayout_status_detail = 2131362373;

  public static final int linearLayout_subCatName_adapter = 2131362374;

  public static final int linearLayout_tdview = 2131362375;

  public static final int linearLayout_three = 2131362376;

  public static final int linearLayout_upload = 2131362377;

  public static final int linearLayout_userDetail_pro = 2131362378;

  public static final int linearLayout_video_select_upload = 2131362379;

  public static final int linearProfile = 2131362380;

  public static final int listMode = 2131362381;

  public static final int list_item = 2131362382;

  public static final int listview = 2131362383;

  public static final int ll_confirm_pass_pro = 2131362384;

  public static final int ll_download_sd = 2131362385;

  public static final int ll_email_pro = 2131362386;

  public static final int ll_password_pro = 2131362387;

  public static final int ll_share_sd = 2131362388;

  public static final int ll_whatsapp_sd = 2131362389;

  public static final int loading_bar = 2131362390;

  public static final int loading_progress = 2131362391;

  public static final int login = 2131362392;

  public static final int lowest = 2131362393;

  public static final int luckyWheel_spinner = 2131362394;

  public static final int mPlayerView = 2131362395;

  /**
   * mViewPager (2131362396), view_pager (2131362923) and viewpager (2131362927) are three
   * independent constants. They share no value, so each must be referred to separately.
   */
  public static final int mViewPager = 2131362396;

  public static final int main_content = 2131362397;

  public static final int mark_end = 2131362398;

  public static final int mark_start = 2131362399;

  public static final int masked = 2131362400;

  /**
   * The four max… constants are ordered as text, giving max1080p 2131362401, max2160p 2131362402,
   * max480p 2131362403 and max720p 2131362404. Comparing these values does not rank the
   * resolutions the names mention; max480p has a larger value than max2160p.
   */
  public static final int max1080p = 2131362401;

  public static final int max2160p = 2131362402;

  public static final int max480p = 2131362403;

  public static final int max720p = 2131362404;

  public static final int media_actions = 2131362405;

  public static final int media_thumbnail = 2131362406;

  public static final int menu_profile = 2131362407;

  public static final int message = 2131362408;

  public static final int middle = 2131362409;

  public static final int mini = 2131362410;

  public static final int mirror = 2131362411;

  public static final int mono = 2131362412;

  public static final int month_grid = 2131362413;

  public static final int month_navigation_bar = 2131362414;

  public static final int month_navigation_fragment_toggle = 2131362415;

  public static final int month_navigation_next = 2131362416;

  public static final int month_navigation_previous = 2131362417;

  public static final int month_title = 2131362418;

  /**
   * First of 20 mtrl_ constants, contiguous from 2131362419 to mtrl_picker_title_text at
   * 2131362438.
   */
  public static final int mtrl_calendar_day_selector_frame = 2131362419;

  public static final int mtrl_calendar_days_of_week = 2131362420;

  public static final int mtrl_calendar_frame = 2131362421;

  public static final int mtrl_calendar_main_pane = 2131362422;

  public static final int mtrl_calendar_months = 2131362423;

  public static final int mtrl_calendar_selection_frame = 2131362424;

  public static final int mtrl_calendar_text_input_frame = 2131362425;

  public static final int mtrl_calendar_year_selector_frame = 2131362426;

  public static final int mtrl_card_checked_layer_id = 2131362427;

  public static final int mtrl_child_content_container = 2131362428;

  public static final int mtrl_internal_children_alpha_tag = 2131362429;

  public static final int mtrl_picker_fullscreen = 2131362430;

  public static final int mtrl_picker_header = 2131362431;

  public static final int mtrl_picker_header_selection_text = 2131362432;

  public static final int mtrl_picker_header_title_and_selection = 2131362433;

  public static final int mtrl_picker_header_toggle = 2131362434;

  public static final int mtrl_picker_text_input_date = 2131362435;

  public static final int mtrl_picker_text_input_range_end = 2131362436;

  public static final int mtrl_picker_text_input_range_start = 2131362437;

  public static final int mtrl_picker_title_text = 2131362438;

  public static final int multiply = 2131362439;

  /**
   * First of 8 native_ad_ constants, from 2131362440 to native_ad_title at 2131362447. This run is
   * separate from the ad_ run near the start of the lower-case names.
   */
  public static final int native_ad_body = 2131362440;

  public static final int native_ad_call_to_action = 2131362441;

  public static final int native_ad_container = 2131362442;

  public static final int native_ad_icon = 2131362443;

  public static final int native_ad_media = 2131362444;

  public static final int native_ad_social_context = 2131362445;

  public static final int native_ad_sponsored_label = 2131362446;

  public static final int native_ad_title = 2131362447;

  public static final int nav_view = 2131362448;

  public static final int navigation_header_container = 2131362449;

  public static final int nestedScrollView_home_fragment = 2131362450;

  public static final int never = 2131362451;

  public static final int next_btn = 2131362452;

  public static final int nf_close = 2131362453;

  public static final int nf_icon = 2131362454;

  public static final int nf_percentage = 2131362455;

  public static final int nf_title = 2131362456;

  public static final int noScroll = 2131362457;

  public static final int none = 2131362458;

  public static final int normal = 2131362459;

  public static final int notification_background = 2131362460;

  public static final int notification_main_column = 2131362461;

  public static final int notification_main_column_container = 2131362462;

  /**
   * off (2131362463) and on (2131362464) are ordinary consecutive ints from the sort order. Their
   * values carry no true or false meaning.
   */
  public static final int off = 2131362463;

  public static final int on = 2131362464;

  public static final int onTouch = 2131362465;

  public static final int one = 2131362466;

  public static final int original = 2131362467;

  public static final int originalLayout = 2131362468;

  public static final int outline = 2131362469;

  public static final int oval = 2131362470;

  public static final int packed = 2131362471;

  public static final int pager = 2131362472;

  public static final int parallax = 2131362473;

  public static final int parent = 2131362474;

  public static final int parentPanel = 2131362475;

  public static final int parent_matrix = 2131362476;

  public static final int password_toggle = 2131362477;

  public static final int pause_btn = 2131362478;

  public static final int pbar = 2131362479;

  public static final int peekHeight = 2131362480;

  public static final int percent = 2131362481;

  public static final int picture = 2131362482;

  public static final int pieView = 2131362483;

  public static final int pin = 2131362484;

  public static final int play = 2131362485;

  public static final int playImg = 2131362486;

  public static final int playIndicatorView = 2131362487;

  public static final int play_btn = 2131362488;

  public static final int playbackTimeTextView = 2131362489;

  public static final int player_view = 2131362490;

  public static final int post_btn = 2131362491;

  public static final int progresbar_video_play = 2131362492;

  /**
   * progress heads a run in which progressHorizontal (2131362495) and progress_horizontal
   * (2131362498) are distinct constants three apart. A name with a capital before its suffix sorts
   * ahead of the underscore form.
   */
  public static final int progress = 2131362493;

  public static final int progressBar = 2131362494;

  public static final int progressHorizontal = 2131362495;

  public static final int progressWheel = 2131362496;

  public static final int progress_circular = 2131362497;

  public static final int progress_horizontal = 2131362498;

  public static final int progressbar_all_Comment = 2131362499;

  public static final int progressbar_avs = 2131362500;

  public static final int progressbar_category = 2131362501;

  public static final int progressbar_editPro = 2131362502;

  public static final int progressbar_ep = 2131362503;

  public static final int progressbar_home_fragment = 2131362504;

  public static final int progressbar_main = 2131362505;

  public static final int progressbar_myUpload_fragment = 2131362506;

  public static final int progressbar_player_scd_fragment = 2131362507;

  public static final int progressbar_profile = 2131362508;

  public static final int progressbar_reference_code = 2131362509;

  public static final int progressbar_reward_point_fragment = 2131362510;

  public static final int progressbar_scd_fragment = 2131362511;

  public static final int progressbar_spinner = 2131362512;

  public static final int progressbar_sub_category = 2131362513;

  public static final int progressbar_suspend = 2131362514;

  public static final int progressbar_td = 2131362515;

  public static final int progressbar_upload = 2131362516;

  public static final int progressbar_user_rm_fragment = 2131362517;

  public static final int qvga = 2131362518;

  public static final int radio = 2131362519;

  public static final int radioButton_one_report_bottomSheet = 2131362520;

  public static final int radioButton_three_report_bottomSheet = 2131362521;

  public static final int radioButton_two_report_bottomSheet = 2131362522;

  public static final int radioGroup_report_bottomSheet = 2131362523;

  public static final int rangeSeekBarView = 2131362524;

  public static final int record_audio_timer = 2131362525;

  public static final int record_image = 2131362526;

  public static final int rect = 2131362527;

  public static final int rectangle = 2131362528;

  /**
   * recyclerView (2131362529), recyclerview (2131362540) and recylerview (2131362541) are three
   * separate fields with different values, even though their names nearly match. Using one where
   * another is expected gives a different number.
   */
  public static final int recyclerView = 2131362529;

  public static final int recyclerView_all_comment = 2131362530;

  public static final int recyclerView_category = 2131362531;

  public static final int recyclerView_comment_scd = 2131362532;

  public static final int recyclerView_ep = 2131362533;

  public static final int recyclerView_landscape_home_fragment = 2131362534;

  public static final int recyclerView_myUpload_fragment = 2131362535;

  public static final int recyclerView_portrait_home_fragment = 2131362536;

  public static final int recyclerView_scd_fragment = 2131362537;

  public static final int recyclerView_sub_category = 2131362538;

  public static final int recyclerView_user_rm_fragment = 2131362539;

  public static final int recyclerview = 2131362540;

  public static final int recylerview = 2131362541;

  public static final int relativeLayout_comment_adapter = 2131362542;

  public static final int relativeLayout_detail_rm_adapter = 2131362543;

  public static final int relativeLayout_download_adapter = 2131362544;

  public static final int relativeLayout_download_porAdapter = 2131362545;

  public static final int relativeLayout_fav_portrait_adapter = 2131362546;

  public static final int relativeLayout_fav_portrait_home_adapter = 2131362547;

  public static final int relativeLayout_fav_rel_por_adapter = 2131362548;

  public static final int relativeLayout_history_point_adapter = 2131362549;

  public static final int relativeLayout_imageView_download_adapter = 2131362550;

  public static final int relativeLayout_imageView_edit_profile = 2131362551;

  public static final int relativeLayout_imageView_my_video_adapter = 2131362552;

  public static final int relativeLayout_imageView_player_scd = 2131362553;

  public static final int relativeLayout_imageView_scd = 2131362554;

  public static final int relativeLayout_login = 2131362555;

  public static final int relativeLayout_myVideo_por_adapter = 2131362556;

  public static final int relativeLayout_reference_code_fragment = 2131362557;

  public static final int relativeLayout_rel_por_adapter = 2131362558;

  public static final int relativeLayout_related_scd = 2131362559;

  public static final int relativeLayout_rm_adapter = 2131362560;

  public static final int relativeLayout_root_spinner = 2131362561;

  public static final int relativeLayout_scd = 2131362562;

  public static final int relativeLayout_spinner = 2131362563;

  public static final int relativeLayout_status_rm_adapter = 2131362564;

  public static final int relativeLayout_subCat_adapter = 2131362565;

  public static final int relativeLayout_suspend = 2131362566;

  public static final int relativeLayout_user_follow_adapter = 2131362567;

  public static final int relativeLayout_welcome = 2131362568;

  public static final int repeat = 2131362569;

  public static final int resend_verification = 2131362570;

  public static final int rew = 2131362571;

  public static final int right = 2131362572;

  public static final int right_icon = 2131362573;

  public static final int right_side = 2131362574;

  public static final int ringtone_type = 2131362575;

  public static final int rlBottom = 2131362576;

  public static final int root = 2131362577;

  public static final int rotate_camera = 2131362578;

  public static final int rounded = 2131362579;

  /**
   * First of 8 row_ constants, contiguous from 2131362580 to row_title at 2131362587.
   */
  public static final int row_album = 2131362580;

  public static final int row_artist = 2131362581;

  public static final int row_display_name = 2131362582;

  public static final int row_icon = 2131362583;

  public static final int row_options_button = 2131362584;

  public static final int row_ringtone = 2131362585;

  public static final int row_starred = 2131362586;

  public static final int row_title = 2131362587;

  public static final int save = 2131362588;

  public static final int save_non_transition_alpha = 2131362589;

  public static final int save_overlay_view = 2131362590;

  public static final int scale = 2131362591;

  public static final int screen = 2131362592;

  public static final int scroll = 2131362593;

  public static final int scrollIndicatorDown = 2131362594;

  public static final int scrollIndicatorUp = 2131362595;

  public static final int scrollView = 2131362596;

  public static final int scrollable = 2131362597;

  /**
   * First of 11 search_ constants, from 2131362598 to search_voice_btn at 2131362608.
   */
  public static final int search_badge = 2131362598;

  public static final int search_bar = 2131362599;

  public static final int search_button = 2131362600;

  public static final int search_close_btn = 2131362601;

  public static final int search_edit_frame = 2131362602;

  public static final int search_filter = 2131362603;

  public static final int search_go_btn = 2131362604;

  public static final int search_mag_icon = 2131362605;

  public static final int search_plate = 2131362606;

  public static final int search_src_text = 2131362607;

  public static final int search_voice_btn = 2131362608;

  public static final int select_dialog_listview = 2131362609;

  public static final int selected = 2131362610;

  public static final int selected_album = 2131362611;

  public static final int setting = 2131362612;

  public static final int shortcut = 2131362613;

  public static final int showCustom = 2131362614;

  public static final int showHome = 2131362615;

  public static final int showTitle = 2131362616;

  public static final int size = 2131362617;

  public static final int skipCollapsed = 2131362618;

  public static final int slide = 2131362619;

  public static final int smallLabel = 2131362620;

  public static final int snackbar = 2131362621;

  public static final int snackbar_action = 2131362622;

  public static final int snackbar_text = 2131362623;

  public static final int snap = 2131362624;

  public static final int snapMargins = 2131362625;

  public static final int sound_image = 2131362626;

  public static final int sound_layout = 2131362627;

  public static final int sound_name = 2131362628;

  public static final int space_icon = 2131362629;

  public static final int space_text = 2131362630;

  public static final int spacer = 2131362631;

  /**
   * The four spb_interpolator_ constants follow the alphabetical order of their last word, not any
   * order of behaviour the words suggest.
   */
  public static final int spb_interpolator_accelerate = 2131362632;

  public static final int spb_interpolator_acceleratedecelerate = 2131362633;

  public static final int spb_interpolator_decelerate = 2131362634;

  public static final int spb_interpolator_linear = 2131362635;

  public static final int speed = 2131362636;

  public static final int spherical_gl_surface_view = 2131362637;

  public static final int spinner_contact_us = 2131362638;

  public static final int spinner_reward_point_claim = 2131362639;

  public static final int spinner_upload = 2131362640;

  public static final int spinner_videoType_upload = 2131362641;

  public static final int split_action_bar = 2131362642;

  public static final int spread = 2131362643;

  public static final int spread_inside = 2131362644;

  /**
   * src_atop, src_in and src_over are consecutive (2131362645 to 2131362647) and, like the rest of
   * the class, ordered by name alone.
   */
  public static final int src_atop = 2131362645;

  public static final int src_in = 2131362646;

  public static final int src_over = 2131362647;

  public static final int standard = 2131362648;

  public static final int start = 2131362649;

  public static final int startmarker = 2131362650;

  public static final int starttext = 2131362651;

  public static final int statusBarView_status_detail = 2131362652;

  public static final int statusBarView_tdview = 2131362653;

  public static final int statusBarView_video_play = 2131362654;

  public static final int status_bar_latest_event_content = 2131362655;

  public static final int stereo = 2131362656;

  public static final int still = 2131362657;

  public static final int stopWatch = 2131362658;

  public static final int stretch = 2131362659;

  public static final int strict = 2131362660;

  public static final int submenuarrow = 2131362661;

  public static final int submit_area = 2131362662;

  public static final int surface = 2131362663;

  public static final int surface_view = 2131362664;

  public static final int surface_view_container = 2131362665;

  public static final int surface_view_root = 2131362666;

  /**
   * swipeRefreshLayout (2131362667) and swiperefresh (2131362668) are adjacent but distinct, with
   * the capital 'R' sorting before the lower-case 'r'.
   */
  public static final int swipeRefreshLayout = 2131362667;

  public static final int swiperefresh = 2131362668;

  public static final int switch_setting = 2131362669;

  public static final int tabMode = 2131362670;

  public static final int tab_layout_ss = 2131362671;

  public static final int tablayout_reward_point_fragment = 2131362672;

  /**
   * First of 8 tag_ constants, contiguous from 2131362673 to tag_unhandled_key_listeners at
   * 2131362680.
   */
  public static final int tag_accessibility_actions = 2131362673;

  public static final int tag_accessibility_clickable_spans = 2131362674;

  public static final int tag_accessibility_heading = 2131362675;

  public static final int tag_accessibility_pane_title = 2131362676;

  public static final int tag_screen_reader_focusable = 2131362677;

  public static final int tag_transition_group = 2131362678;

  public static final int tag_unhandled_key_event_manager = 2131362679;

  public static final int tag_unhandled_key_listeners = 2131362680;

  public static final int takePicture = 2131362681;

  public static final int tap = 2131362682;

  public static final int tapWithMarker = 2131362683;

  public static final int test_checkbox_android_button_tint = 2131362684;

  public static final int test_checkbox_app_button_tint = 2131362685;

  public static final int text = 2131362686;

  public static final int text2 = 2131362687;

  public static final int textEnd = 2131362688;

  public static final int textSpacerNoButtons = 2131362689;

  public static final int textSpacerNoTitle = 2131362690;

  public static final int textStart = 2131362691;

  /**
   * textView, textView2 and textView3 take 2131362692 to 2131362694, ahead of every textView_ name
   * because digits sort below '_'.
   */
  public static final int textView = 2131362692;

  public static final int textView2 = 2131362693;

  public static final int textView3 = 2131362694;

  /**
   * The textView_Title… names sort before textView_aboutUs_setting since 'T' (84) < 'a' (97). The
   * upper-case part after the underscore therefore places six constants ahead of the lower-case
   * ones.
   */
  public static final int textView_TitleAbout_about_us = 2131362695;

  public static final int textView_TitleCompany_about_us = 2131362696;

  public static final int textView_TitleContact_about_us = 2131362697;

  public static final int textView_TitleEmail_about_us = 2131362698;

  public static final int textView_TitleVersion_about_us = 2131362699;

  public static final int textView_TitleWebsite_about_us = 2131362700;

  public static final int textView_aboutUs_setting = 2131362701;

  public static final int textView_adminMsg_avs = 2131362702;

  public static final int textView_admin_msg_suspend = 2131362703;

  public static final int textView_app_author_about_us = 2131362704;

  public static final int textView_app_contact_about_us = 2131362705;

  public static final int textView_app_email_about_us = 2131362706;

  public static final int textView_app_name_about_us = 2131362707;

  public static final int textView_app_version_about_us = 2131362708;

  public static final int textView_app_website_about_us = 2131362709;

  public static final int textView_av = 2131362710;

  public static final int textView_avs = 2131362711;

  public static final int textView_bankDetail_td = 2131362712;

  public static final int textView_cat_subCat_adapter = 2131362713;

  public static final int textView_category = 2131362714;

  public static final int textView_category_adapter = 2131362715;

  public static final int textView_comment_adapter = 2131362716;

  public static final int textView_contactUs_setting = 2131362717;

  public static final int textView_copy_reference_code = 2131362718;

  public static final int textView_date_avs = 2131362719;

  public static final int textView_date_comment_adapter = 2131362720;

  public static final int textView_date_history_point_adapter = 2131362721;

  public static final int textView_date_reward_point_adapter = 2131362722;

  public static final int textView_date_rm_adapter = 2131362723;

  public static final int textView_date_suspend = 2131362724;

  public static final int textView_date_td = 2131362725;

  public static final int textView_delete_adapter = 2131362726;

  public static final int textView_detail_rm_adapter = 2131362727;

  public static final int textView_download_sd = 2131362728;

  public static final int textView_ep = 2131362729;

  public static final int textView_ep_adapter = 2131362730;

  public static final int textView_faq_setting = 2131362731;

  public static final int textView_followers_pro = 2131362732;

  public static final int textView_following_pro = 2131362733;

  public static final int textView_forget_password_login = 2131362734;

  public static final int textView_home_category_adapter = 2131362735;

  public static final int textView_home_fragment = 2131362736;

  public static final int textView_image_av = 2131362737;

  public static final int textView_image_select_upload = 2131362738;

  public static final int textView_image_upload = 2131362739;

  public static final int textView_information_profile = 2131362740;

  public static final int textView_information_reward_point_fragment = 2131362741;

  public static final int textView_like_myVideo_adapter = 2131362742;

  public static final int textView_like_scd = 2131362743;

  public static final int textView_like_subCategory_adapter = 2131362744;

  public static final int textView_login_register = 2131362745;

  public static final int textView_logout = 2131362746;

  public static final int textView_menu_point_count_layout = 2131362747;

  public static final int textView_menu_point_layout = 2131362748;

  public static final int textView_money_reward_point_fragment = 2131362749;

  public static final int textView_moreApp_setting = 2131362750;

  public static final int textView_msg_avs = 2131362751;

  public static final int textView_msg_spinner = 2131362752;

  public static final int textView_msg_td = 2131362753;

  public static final int textView_myUpload_fragment = 2131362754;

  public static final int textView_name_avs = 2131362755;

  public static final int textView_name_nav = 2131362756;

  public static final int textView_name_pro = 2131362757;

  public static final int textView_name_render_type_text = 2131362758;

  public static final int textView_noComment_all_Comment = 2131362759;

  public static final int textView_noComment_scdetail = 2131362760;

  public static final int textView_noDataFound_reference_code = 2131362761;

  public static final int textView_noData_avs = 2131362762;

  public static final int textView_noData_found_faq = 2131362763;

  public static final int textView_noData_main_scd_fragment = 2131362764;

  public static final int textView_noData_scd_fragment = 2131362765;

  public static final int textView_noData_suspend = 2131362766;

  public static final int textView_noData_td = 2131362767;

  public static final int textView_note_avs = 2131362768;

  public static final int textView_payment_mode_td = 2131362769;

  public static final int textView_payment_td = 2131362770;

  public static final int textView_point_history_point_adapter = 2131362771;

  public static final int textView_point_reward_point_adapter = 2131362772;

  public static final int textView_point_rm_adapter = 2131362773;

  public static final int textView_point_setting = 2131362774;

  public static final int textView_point_td = 2131362775;

  public static final int textView_price_rm_adapter = 2131362776;

  public static final int textView_privacy_policy_setting = 2131362777;

  public static final int textView_rateApp_setting = 2131362778;

  public static final int textView_reference_code = 2131362779;

  public static final int textView_register_login = 2131362780;

  public static final int textView_requestDate_avs = 2131362781;

  public static final int textView_requestDate_td = 2131362782;

  public static final int textView_responseDate_avs = 2131362783;

  public static final int textView_responseDate_td = 2131362784;

  public static final int textView_setting_fragment = 2131362785;

  public static final int textView_shareApp_setting = 2131362786;

  public static final int textView_size_setting = 2131362787;

  public static final int textView_spinner = 2131362788;

  public static final int textView_statusMsg_avs = 2131362789;

  public static final int textView_statusMsg_suspend = 2131362790;

  public static final int textView_status_rm_adapter = 2131362791;

  public static final int textView_subName_nav = 2131362792;

  public static final int textView_sub_category = 2131362793;

  public static final int textView_sub_title_download_adapter = 2131362794;

  public static final int textView_subject_contact_us = 2131362795;

  public static final int textView_subtitle_home_adapter = 2131362796;

  public static final int textView_suspend = 2131362797;

  public static final int textView_time_reward_point_adapter = 2131362798;

  public static final int textView_title_av = 2131362799;

  public static final int textView_title_download_adapter = 2131362800;

  public static final int textView_title_ep_adapter = 2131362801;

  public static final int textView_title_home_adapter = 2131362802;

  public static final int textView_title_myVideo_adapter = 2131362803;

  public static final int textView_title_reward_point_adapter = 2131362804;

  public static final int textView_title_subCat_adapter = 2131362805;

  public static final int textView_total_reward_point_fragment = 2131362806;

  public static final int textView_type_history_point_adapter = 2131362807;

  public static final int textView_type_reward_point_adapter = 2131362808;

  public static final int textView_userName_comment_adapter = 2131362809;

  public static final int textView_userName_scd = 2131362810;

  public static final int textView_userName_suspend = 2131362811;

  public static final int textView_user_follow_adapter = 2131362812;

  public static final int textView_user_rm_fragment = 2131362813;

  public static final int textView_verification_setting = 2131362814;

  public static final int textView_video_pro = 2131362815;

  public static final int textView_video_select_upload = 2131362816;

  public static final int textView_video_upload = 2131362817;

  public static final int textView_view_myVideo_adapter = 2131362818;

  public static final int textView_view_render_type_text = 2131362819;

  public static final int textView_view_scd = 2131362820;

  public static final int textView_view_subCat_adapter = 2131362821;

  public static final int text_folder_name = 2131362822;

  public static final int text_input_end_icon = 2131362823;

  public static final int text_input_start_icon = 2131362824;

  public static final int text_photo_count = 2131362825;

  public static final int text_snackbar_message = 2131362826;

  public static final int text_toolbar_done = 2131362827;

  public static final int text_toolbar_title = 2131362828;

  public static final int textinput_counter = 2131362829;

  public static final int textinput_error = 2131362830;

  public static final int textinput_helper_text = 2131362831;

  /**
   * texture (2131362832) precedes texture_view (2131362833) by the prefix rule, as with camera and
   * cancel above.
   */
  public static final int texture = 2131362832;

  public static final int texture_view = 2131362833;

  public static final int textview_privacy_policy = 2131362834;

  public static final int time = 2131362835;

  public static final int timeLineView = 2131362836;

  public static final int timeTextContainer = 2131362837;

  public static final int title = 2131362838;

  public static final int titleDividerNoCustom = 2131362839;

  public static final int title_template = 2131362840;

  public static final int toolbar = 2131362841;

  public static final int toolbar_about_us = 2131362842;

  public static final int toolbar_all_comment = 2131362843;

  public static final int toolbar_av = 2131362844;

  public static final int toolbar_avs = 2131362845;

  public static final int toolbar_contact_us = 2131362846;

  public static final int toolbar_ep = 2131362847;

  public static final int toolbar_faq = 2131362848;

  public static final int toolbar_main = 2131362849;

  public static final int toolbar_notification_detail = 2131362850;

  public static final int toolbar_privacy_policy = 2131362851;

  public static final int toolbar_reward_point_claim = 2131362852;

  public static final int toolbar_spinner = 2131362853;

  public static final int toolbar_ss = 2131362854;

  public static final int toolbar_status_detail = 2131362855;

  public static final int toolbar_suspend = 2131362856;

  public static final int toolbar_tdview = 2131362857;

  public static final int toolbar_upload = 2131362858;

  public static final int top = 2131362859;

  public static final int topPanel = 2131362860;

  public static final int top_toolbar = 2131362861;

  public static final int torch = 2131362862;

  public static final int touch_outside = 2131362863;

  /**
   * The five transition_ constants run from 2131362864 to 2131362868, ordered by the word after
   * the prefix.
   */
  public static final int transition_current_scene = 2131362864;

  public static final int transition_layout_save = 2131362865;

  public static final int transition_position = 2131362866;

  public static final int transition_scene_layoutid_cache = 2131362867;

  public static final int transition_transform = 2131362868;

  public static final int trimTimeRangeTextView = 2131362869;

  public static final int trimmingContainer = 2131362870;

  public static final int trimmingProgressView = 2131362871;

  /**
   * The tv names (2131362872 to 2131362878) come just before the txt names because 'v' (118) < 'x'
   * (120).
   */
  public static final int tvCategory = 2131362872;

  public static final int tvDesc = 2131362873;

  public static final int tvDuet = 2131362874;

  public static final int tvFollow = 2131362875;

  public static final int tvSkip = 2131362876;

  public static final int tvTimer = 2131362877;

  public static final int tvUseThisSound = 2131362878;

  public static final int txtCoins = 2131362879;

  public static final int txtCountDown = 2131362880;

  public static final int txtDescription = 2131362881;

  public static final int txtEffect = 2131362882;

  public static final int txtEnglish = 2131362883;

  public static final int txtFollow = 2131362884;

  public static final int txtFollowers = 2131362885;

  public static final int txtFollowing = 2131362886;

  public static final int txtGujarati = 2131362887;

  public static final int txtHeader = 2131362888;

  public static final int txtHindi = 2131362889;

  public static final int txtLanguage = 2131362890;

  public static final int txtName = 2131362891;

  public static final int txtTerms = 2131362892;

  public static final int txtTermsConditions = 2131362893;

  public static final int txtTitle = 2131362894;

  public static final int txtUserName = 2131362895;

  public static final int txtVideosCount = 2131362896;

  public static final int unchecked = 2131362897;

  public static final int uniform = 2131362898;

  public static final int unlabeled = 2131362899;

  public static final int up = 2131362900;

  public static final int upload = 2131362901;

  public static final int upload_layout = 2131362902;

  public static final int useLogo = 2131362903;

  public static final int username = 2131362904;

  /**
   * video is followed by videoFileSizeTextView through videoViewContainer and only then by
   * video_decoder_gl_surface_view, since capitals sort below '_'.
   */
  public static final int video = 2131362905;

  public static final int videoFileSizeTextView = 2131362906;

  public static final int videoTrimmerView = 2131362907;

  public static final int videoView = 2131362908;

  public static final int videoViewContainer = 2131362909;

  public static final int video_decoder_gl_surface_view = 2131362910;

  public static final int video_duration = 2131362911;

  public static final int video_play_button = 2131362912;

  public static final int video_progress = 2131362913;

  public static final int video_thumbnail = 2131362914;

  public static final int viewPager_reward_point_fragment = 2131362915;

  public static final int view_alpha = 2131362916;

  public static final int view_category_adapter = 2131362917;

  public static final int view_date_avs = 2131362918;

  public static final int view_home_category_adapter = 2131362919;

  public static final int view_home_main = 2131362920;

  public static final int view_offset_helper = 2131362921;

  public static final int view_one = 2131362922;

  public static final int view_pager = 2131362923;

  public static final int view_spinner_setting = 2131362924;

  public static final int view_three = 2131362925;

  public static final int view_two = 2131362926;

  public static final int viewpager = 2131362927;

  public static final int viewpager_ss = 2131362928;

  public static final int viewpager_status_detail = 2131362929;

  public static final int viewpump_layout_res = 2131362930;

  public static final int viewpump_tag_id = 2131362931;

  public static final int visible = 2131362932;

  public static final int visualizerFrame = 2131362933;

  public static final int waveform = 2131362934;

  public static final int webView_about_us = 2131362935;

  public static final int webView_faq = 2131362936;

  public static final int when_playing = 2131362937;

  public static final int wide = 2131362938;

  public static final int withText = 2131362939;

  public static final int wrap = 2131362940;

  public static final int wrap_content = 2131362941;

  /**
   * Highest value in the block: 2131361792 + 1150 = 2131362942. It stays below Integer.MAX_VALUE
   * (2147483647), so int arithmetic on offsets between any two of these constants cannot overflow.
   */
  public static final int zoom = 2131362942;
}
