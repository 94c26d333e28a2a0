package com.free.xsw.reader;

/**
 * Each constant is a resource id for one string resource, passed to calls such as getString or
 * setText. The value is fixed when the class is built and must match the resource table packaged
 * with the app, so edit the string resources rather than these numbers.
 */
public final class R$string {
    /**
     * Ids here start at 2131361792 for app_name and count up by one per string. An id is the
     * package byte, then the type byte, then a 16-bit entry index, so every value in this class
     * shares its upper 16 bits.
     */
    public static final int UMContentTooLong = 2131362045;
    public static final int UMDeleteFeedback = 2131362066;
    public static final int UMDeleteMsg = 2131362068;
    public static final int UMDeleteThread = 2131362064;
    public static final int UMEmptyFbNotAllowed = 2131362044;
    public static final int UMFbList_ListItem_State_Fail = 2131362049;
    public static final int UMFbList_ListItem_State_ReSend = 2131362046;
    public static final int UMFbList_ListItem_State_Resending = 2131362048;
    public static final int UMFbList_ListItem_State_Sending = 2131362047;
    public static final int UMFb_Atom_State_Fail = 2131362050;
    public static final int UMFb_Atom_State_Resending = 2131362052;
    public static final int UMFb_Atom_State_Sending = 2131362051;
    public static final int UMFeedbackContent = 2131362057;
    public static final int UMFeedbackConversationTitle = 2131362055;
    public static final int UMFeedbackGoBack = 2131362059;
    public static final int UMFeedbackGotIt = 2131362060;
    public static final int UMFeedbackListTitle = 2131362054;
    public static final int UMFeedbackSeeDetail = 2131362061;
    public static final int UMFeedbackSummit = 2131362058;
    public static final int UMFeedbackTitle = 2131362056;
    public static final int UMFeedbackUmengTitle = 2131362053;
    public static final int UMNewReplyAlertTitle = 2131362063;
    public static final int UMNewReplyFlick = 2131362069;
    public static final int UMNewReplyHint = 2131362071;
    public static final int UMNewReplyTitle = 2131362070;
    public static final int UMResendFeedback = 2131362067;
    public static final int UMViewFeedback = 2131362065;
    public static final int UMViewThread = 2131362062;
    /**
     * Fields are sorted by name, not by id. Neighbouring fields need not hold neighbouring values,
     * so code must never step from one id to the next by adding 1.
     */
    public static final int add_book_to_shelf = 2131361898;
    public static final int add_success = 2131361812;
    public static final int added_to_bookshelf = 2131361900;
    public static final int already_in_bookshelf = 2131361899;
    public static final int app_about = 2131361794;
    public static final int app_name = 2131361792;
    public static final int app_title = 2131361793;
    public static final int back = 2131361936;
    public static final int bluetooth = 2131361976;
    public static final int bluetooth_inbox = 2131361978;
    public static final int bm_back = 2131361902;
    public static final int bm_empty = 2131361903;
    public static final int bm_empty_confirm = 2131361904;
    public static final int bm_sort = 2131361905;
    /**
     * Several strings come as a pair, the second with a 2 suffix, such as bm_sub1_percentascent
     * and bm_sub1_percentascent2. Each is a separate resource with its own id, 2131361908 and
     * 2131361910 here, and neither can stand in for the other.
     */
    public static final int bm_sub1_percentascent = 2131361908;
    public static final int bm_sub1_percentascent2 = 2131361910;
    public static final int bm_sub1_percentdecent = 2131361907;
    public static final int bm_sub1_percentdecent2 = 2131361909;
    public static final int bm_sub1_title = 2131361906;
    public static final int bs_batchdelete_confirm = 2131361866;
    public static final int bs_empty = 2131361864;
    public static final int bs_empty_confirm = 2131361865;
    public static final int bs_filter = 2131361868;
    public static final int bs_manage = 2131361863;
    public static final int bs_sort = 2131361867;
    public static final int bs_sub1_btshare = 2131361873;
    public static final int bs_sub1_delete = 2131361872;
    public static final int bs_sub1_markall = 2131361870;
    public static final int bs_sub1_title = 2131361869;
    public static final int bs_sub1_unmarkall = 2131361871;
    public static final int bs_sub2_byname = 2131361876;
    public static final int bs_sub2_byname2 = 2131361883;
    public static final int bs_sub2_bytime = 2131361875;
    public static final int bs_sub2_bytime2 = 2131361882;
    public static final int bs_sub2_bytype = 2131361877;
    public static final int bs_sub2_bytype2 = 2131361884;
    public static final int bs_sub2_nameascend = 2131361880;
    public static final int bs_sub2_namedescend = 2131361881;
    public static final int bs_sub2_sortascend = 2131361878;
    public static final int bs_sub2_sortdecend = 2131361879;
    public static final int bs_sub2_title = 2131361874;
    public static final int bs_sub3_filternone = 2131361886;
    public static final int bs_sub3_filtertxt = 2131361887;
    public static final int bs_sub3_filterumd = 2131361888;
    public static final int bs_sub3_title = 2131361885;
    public static final int bt_menu_about = 2131361829;
    public static final int bt_menu_daymode = 2131361822;
    public static final int bt_menu_downloadmgr = 2131361819;
    public static final int bt_menu_evaluation = 2131361825;
    public static final int bt_menu_exit = 2131361831;
    public static final int bt_menu_feedback = 2131361826;
    public static final int bt_menu_fullscreen = 2131361827;
    public static final int bt_menu_nightmode = 2131361823;
    public static final int bt_menu_personal_center = 2131361830;
    public static final int bt_menu_readerassist = 2131361820;
    public static final int bt_menu_setting = 2131361824;
    public static final int bt_menu_share = 2131361828;
    public static final int bt_menu_wifitransfer = 2131361821;
    public static final int cancel = 2131361807;
    public static final int change_skin = 2131361981;
    public static final int clean_delete = 2131361895;
    public static final int cmcctabstore_board = 2131362002;
    public static final int cmcctabstore_brand = 2131362008;
    public static final int cmcctabstore_category = 2131362003;
    public static final int cmcctabstore_corp = 2131362007;
    public static final int cmcctabstore_freebooks = 2131362005;
    public static final int cmcctabstore_hotbooks = 2131362001;
    public static final int cmcctabstore_ranking = 2131362004;
    public static final int cmcctabstore_search = 2131362006;
    public static final int cmcctabstore_selfbooks = 2131362000;
    public static final int cmn_search = 2131361808;
    public static final int cmn_toggleoff = 2131361804;
    public static final int cmn_toggleon = 2131361805;
    public static final int cnettabstore_category = 2131362012;
    public static final int cnettabstore_free = 2131362013;
    public static final int cnettabstore_hotbooks = 2131362010;
    public static final int cnettabstore_ranking = 2131362011;
    public static final int cnettabstore_recbooks = 2131362009;
    public static final int confirm = 2131361806;
    public static final int copy = 2131361914;
    public static final int create = 2131361919;
    public static final int curent_dir = 2131361968;
    public static final int cut = 2131361915;
    public static final int delete = 2131361810;
    public static final int delete_all = 2131361894;
    public static final int display_all = 2131361971;
    public static final int display_books_only = 2131361972;
    public static final int display_filter = 2131361927;
    public static final int display_pic_only = 2131361973;
    public static final int empty_tip = 2131361816;
    public static final int err_check = 2131362022;
    public static final int err_retry = 2131362021;
    public static final int exit_marking_mode = 2131361925;
    public static final int exit_question = 2131361809;
    public static final int export_current_settings = 2131361983;
    public static final int feedback_summary = 2131361817;
    public static final int file_man = 2131361912;
    public static final int file_operations = 2131361913;
    public static final int fm_fileextract = 2131361934;
    public static final int fm_fileextractto = 2131361935;
    public static final int fm_operation = 2131361922;
    public static final int fm_sub1_newfile = 2131361939;
    public static final int fm_sub1_newfolder = 2131361940;
    public static final int fm_sub1_paste = 2131361941;
    public static final int fm_sub1_title = 2131361938;
    public static final int fm_sub2_byname = 2131361943;
    public static final int fm_sub2_byname2 = 2131361949;
    public static final int fm_sub2_bysize = 2131361945;
    public static final int fm_sub2_bysize2 = 2131361951;
    public static final int fm_sub2_bytime = 2131361946;
    public static final int fm_sub2_bytime2 = 2131361952;
    public static final int fm_sub2_bytype = 2131361944;
    public static final int fm_sub2_bytype2 = 2131361950;
    public static final int fm_sub2_sortascend = 2131361947;
    public static final int fm_sub2_sortdecend = 2131361948;
    public static final int fm_sub2_title = 2131361942;
    public static final int fm_sub3_btshare = 2131361959;
    public static final int fm_sub3_compress = 2131361960;
    public static final int fm_sub3_copy = 2131361957;
    public static final int fm_sub3_cut = 2131361958;
    public static final int fm_sub3_delete = 2131361956;
    public static final int fm_sub3_markall = 2131361954;
    public static final int fm_sub3_title = 2131361953;
    public static final int fm_sub3_unmarkall = 2131361955;
    /**
     * free_scheme and free_host are string resources like any other. Their text lives in the
     * resource file, not in this class.
     */
    public static final int free_host = 2131361796;
    public static final int free_scheme = 2131361795;
    public static final int gmenu_about = 2131361990;
    public static final int gmenu_download = 2131361988;
    public static final int gmenu_help = 2131361989;
    public static final int gmenu_quit = 2131361991;
    public static final int gmenu_setting = 2131361986;
    public static final int gmenu_update = 2131361987;
    public static final int golobal_search = 2131361974;
    /**
     * griditem_0 through griditem_6 hold consecutive ids, 2131362014 to 2131362020. That run holds
     * only for this build, so look each one up by its field rather than by offset from griditem_0.
     */
    public static final int griditem_0 = 2131362014;
    public static final int griditem_1 = 2131362015;
    public static final int griditem_2 = 2131362016;
    public static final int griditem_3 = 2131362017;
    public static final int griditem_4 = 2131362018;
    public static final int griditem_5 = 2131362019;
    public static final int griditem_6 = 2131362020;
    public static final int hide_search = 2131361975;
    public static final int home = 2131361921;
    public static final int idleexit_tip = 2131361818;
    public static final int import_settings = 2131361984;
    public static final int last_reading_time = 2131361890;
    public static final int local_skin_version = 2131361802;
    public static final int locate_to_file = 2131361896;
    public static final int mark_all = 2131361926;
    public static final int marking = 2131361923;
    public static final int marking_mode = 2131361924;
    public static final int modify_success = 2131361813;
    public static final int mostly_used_settings = 2131361980;
    public static final int msg_loading_welfare = 2131362035;
    public static final int msg_no_welfare = 2131362034;
    public static final int my_bookshelf = 2131361862;
    public static final int new_file_or_folder_name = 2131361920;
    public static final int no_book_in_bookshelf = 2131361889;
    public static final int no_permission = 2131361815;
    public static final int no_such_fle = 2131361911;
    public static final int not_read = 2131361891;
    public static final int paste = 2131361916;
    public static final int pathmark = 2131361933;
    public static final int personal_center = 2131361803;
    public static final int properties = 2131361918;
    /**
     * The app ids and scheme for qq, wb and wx are kept as string resources. Only the id is here;
     * the value is read at runtime through the Resources API.
     */
    public static final int qq_appid = 2131361799;
    public static final int qq_sheme = 2131361800;
    public static final int quick_search = 2131361811;
    public static final int rd_auto_generate_contents = 2131361842;
    public static final int rd_tool_autoread = 2131361837;
    public static final int rd_tool_daymode = 2131361841;
    public static final int rd_tool_goto = 2131361834;
    public static final int rd_tool_nightmode = 2131361840;
    public static final int rd_tool_preference = 2131361833;
    public static final int rd_tool_switchorientation = 2131361836;
    public static final int rd_tool_theme = 2131361832;
    public static final int rd_tool_tts = 2131361838;
    public static final int rd_tool_unknown = 2131361839;
    public static final int rd_tool_viewcontent = 2131361835;
    public static final int rename = 2131361917;
    public static final int rename_success = 2131361814;
    public static final int restore_default_seetings = 2131361985;
    public static final int rule = 2131361970;
    public static final int search = 2131361930;
    public static final int send_file_or_folder = 2131361977;
    public static final int setting_reader = 2131361993;
    public static final int setting_sys = 2131361992;
    public static final int settings = 2131361979;
    public static final int sort = 2131361928;
    public static final int sort_type = 2131361929;
    public static final int storage_info = 2131361969;
    public static final int tab_onlinestore = 2131361994;
    public static final int tabstore_board = 2131361996;
    public static final int tabstore_category = 2131361997;
    public static final int tabstore_hotbooks = 2131361995;
    public static final int tabstore_ranking = 2131361998;
    public static final int tabstore_search = 2131361999;
    public static final int text_file = 2131361892;
    public static final int title_welfare_everyday = 2131362033;
    public static final int toolbar_btn_text = 2131361901;
    public static final int touchback = 2131361937;
    public static final int tts_select_always = 2131362024;
    public static final int tts_select_once = 2131362025;
    public static final int tts_select_snda_desc1 = 2131362030;
    public static final int tts_select_snda_desc2 = 2131362031;
    public static final int tts_select_standard_desc1 = 2131362026;
    public static final int tts_select_standard_desc2 = 2131362027;
    public static final int tts_select_title = 2131362023;
    public static final int tts_select_xunfei_desc1 = 2131362028;
    public static final int tts_select_xunfei_desc2 = 2131362029;
    public static final int umd_file = 2131361893;
    /**
     * Each rotation angle has two entries, such as umdrd_sub2_rotate_90 and
     * umdrd_sub2_rotate_90_2. The ids 2131361855 and 2131361859 differ by 4, the same gap as
     * between the other angle pairs.
     */
    public static final int umdrd_sub2_rotate_0 = 2131361854;
    public static final int umdrd_sub2_rotate_0_2 = 2131361858;
    public static final int umdrd_sub2_rotate_180 = 2131361857;
    public static final int umdrd_sub2_rotate_180_2 = 2131361861;
    public static final int umdrd_sub2_rotate_270 = 2131361856;
    public static final int umdrd_sub2_rotate_270_2 = 2131361860;
    public static final int umdrd_sub2_rotate_90 = 2131361855;
    public static final int umdrd_sub2_rotate_90_2 = 2131361859;
    public static final int umdrd_sub2_scale_big = 2131361850;
    public static final int umdrd_sub2_scale_fitorigin = 2131361849;
    public static final int umdrd_sub2_scale_fitorigin2 = 2131361853;
    public static final int umdrd_sub2_scale_fitscreen = 2131361848;
    public static final int umdrd_sub2_scale_fitscreen2 = 2131361852;
    public static final int umdrd_sub2_scale_small = 2131361851;
    public static final int umdrd_tool_autoplay = 2131361843;
    public static final int umdrd_tool_goto = 2131361845;
    public static final int umdrd_tool_rotatetype = 2131361847;
    public static final int umdrd_tool_scaletype = 2131361846;
    public static final int umdrd_tool_stopplay = 2131361844;
    public static final int umeng_common_action_cancel = 2131362040;
    public static final int umeng_common_action_continue = 2131362039;
    public static final int umeng_common_action_info_exist = 2131362036;
    public static final int umeng_common_action_pause = 2131362038;
    public static final int umeng_common_download_failed = 2131362043;
    public static final int umeng_common_download_notification_prefix = 2131362041;
    public static final int umeng_common_info_interrupt = 2131362037;
    public static final int umeng_common_network_break_alert = 2131362042;
    public static final int umeng_value = 2131361801;
    public static final int umeng_xp_action_browse = 2131362074;
    public static final int umeng_xp_action_callphone = 2131362076;
    public static final int umeng_xp_action_download = 2131362075;
    public static final int umeng_xp_action_open = 2131362073;
    public static final int umeng_xp_back = 2131362079;
    public static final int umeng_xp_back_to_top = 2131362078;
    public static final int umeng_xp_dowloadOrNot = 2131362080;
    public static final int umeng_xp_dowload_dialog_cinfo = 2131362083;
    public static final int umeng_xp_dowload_dialog_dinfo = 2131362082;
    public static final int umeng_xp_failed_loading = 2131362084;
    public static final int umeng_xp_info_banner_deprecated = 2131362088;
    public static final int umeng_xp_more = 2131362077;
    public static final int umeng_xp_network_break_alert = 2131362087;
    public static final int umeng_xp_no_browser_tips = 2131362085;
    public static final int umeng_xp_size = 2131362072;
    public static final int umeng_xp_tip_download_pre = 2131362086;
    public static final int umeng_xp_title_info = 2131362081;
    public static final int use_phone_skin = 2131361982;
    public static final int user_guide_format = 2131362032;
    public static final int view_bookshelf = 2131361897;
    public static final int view_icon = 2131361932;
    public static final int view_list = 2131361931;
    public static final int wb_appid = 2131361798;
    public static final int wx_appid = 2131361797;
    public static final int zipf_fileextract = 2131361961;
    public static final int zipf_fileextractto = 2131361962;
    public static final int zipf_sub2_extract = 2131361966;
    public static final int zipf_sub2_extractto = 2131361967;
    public static final int zipf_sub2_markall = 2131361964;
    public static final int zipf_sub2_title = 2131361963;
    public static final int zipf_sub2_unmarkall = 2131361965;
}
