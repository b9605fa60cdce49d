package pl.renrevio.caf;

public final class R {
    public static final class attr {
        public static final int adSize=0x7f010000;
        public static final int adSizes=0x7f010001;
        public static final int adUnitId=0x7f010002;
        public static final int cameraBearing=0x7f010004;
        public static final int cameraTargetLat=0x7f010005;
        public static final int cameraTargetLng=0x7f010006;
        public static final int cameraTilt=0x7f010007;
        public static final int cameraZoom=0x7f010008;
        public static final int mapType=0x7f010003;
        public static final int uiCompass=0x7f010009;
        public static final int uiRotateGestures=0x7f01000a;
        public static final int uiScrollGestures=0x7f01000b;
        public static final int uiTiltGestures=0x7f01000c;
        public static final int uiZoomControls=0x7f01000d;
        public static final int uiZoomGestures=0x7f01000e;
        public static final int useViewLifecycle=0x7f01000f;
        public static final int zOrderOnTop=0x7f010010;
    }
    public static final class color {
        public static final int black=0x7f05000e;
        public static final int black_light=0x7f05000f;
        public static final int blue_dark=0x7f05000b;
        public static final int blue_light=0x7f05000a;
        public static final int common_action_bar_splitter=0x7f050009;
        public static final int common_signin_btn_dark_text_default=0x7f050000;
        public static final int common_signin_btn_dark_text_disabled=0x7f050002;
        public static final int common_signin_btn_dark_text_focused=0x7f050003;
        public static final int common_signin_btn_dark_text_pressed=0x7f050001;
        public static final int common_signin_btn_default_background=0x7f050008;
        public static final int common_signin_btn_light_text_default=0x7f050004;
        public static final int common_signin_btn_light_text_disabled=0x7f050006;
        public static final int common_signin_btn_light_text_focused=0x7f050007;
        public static final int common_signin_btn_light_text_pressed=0x7f050005;
        public static final int common_signin_btn_text_dark=0x7f050020;
        public static final int common_signin_btn_text_light=0x7f050021;
        public static final int dialog_bg_color=0x7f050014;
        public static final int dialog_stroke_color=0x7f050015;
        public static final int green_light=0x7f05000d;
        public static final int grey_light=0x7f050010;
        public static final int light_red=0x7f050012;
        public static final int menu_bar_bg=0x7f050016;
        public static final int menu_btn_bg=0x7f050017;
        public static final int menu_btn_inactive_bg=0x7f050018;
        public static final int menu_btn_stroke=0x7f050019;
        public static final int orange=0x7f050013;
        public static final int white=0x7f05000c;
        public static final int yellow_light=0x7f050011;
    }
    public static final class drawable {
        public static final int bg=0x7f020001;
        public static final int c_arrows=0x7f020002;
        public static final int cards=0x7f020003;
        public static final int common_signin_btn_icon_dark=0x7f020004;
        public static final int common_signin_btn_icon_disabled_dark=0x7f020005;
        public static final int common_signin_btn_icon_disabled_focus_dark=0x7f020006;
        public static final int common_signin_btn_icon_disabled_focus_light=0x7f020007;
        public static final int common_signin_btn_icon_disabled_light=0x7f020008;
        public static final int common_signin_btn_icon_focus_dark=0x7f020009;
        public static final int common_signin_btn_icon_focus_light=0x7f02000a;
        public static final int common_signin_btn_icon_light=0x7f02000b;
        public static final int common_signin_btn_icon_normal_dark=0x7f02000c;
        public static final int common_signin_btn_icon_normal_light=0x7f02000d;
        public static final int common_signin_btn_icon_pressed_dark=0x7f02000e;
        public static final int common_signin_btn_icon_pressed_light=0x7f02000f;
        public static final int common_signin_btn_text_dark=0x7f020010;
        public static final int common_signin_btn_text_disabled_dark=0x7f020011;
        public static final int common_signin_btn_text_disabled_focus_dark=0x7f020012;
        public static final int common_signin_btn_text_disabled_focus_light=0x7f020013;
        public static final int common_signin_btn_text_disabled_light=0x7f020014;
        public static final int common_signin_btn_text_focus_dark=0x7f020015;
        public static final int common_signin_btn_text_focus_light=0x7f020016;
        public static final int common_signin_btn_text_light=0x7f020017;
        public static final int common_signin_btn_text_normal_dark=0x7f020018;
        public static final int common_signin_btn_text_normal_light=0x7f020019;
        public static final int common_signin_btn_text_pressed_dark=0x7f02001a;
        public static final int common_signin_btn_text_pressed_light=0x7f02001b;
        public static final int frame=0x7f02001c;
        public static final int ic_plusone_medium_off_client=0x7f02001e;
        public static final int ic_plusone_small_off_client=0x7f02001f;
        public static final int ic_plusone_standard_off_client=0x7f020020;
        public static final int ic_plusone_tall_off_client=0x7f020021;
        public static final int lock=0x7f020023;
        public static final int mikroplatnosci=0x7f020024;
        public static final int minicards=0x7f020025;
        public static final int minicards2=0x7f020026;
        public static final int preloader=0x7f020027;
        public static final int rewers=0x7f020028;
        public static final int table_bg=0x7f02002a;
        public static final int wait=0x7f02002b;
    }
    public static final class id {
        public static final int BillingBaseRelativeLayout=0x7f060015;
        public static final int Lbl=0x7f060082;
        public static final int OkBtn=0x7f060026;
        public static final int ReklamaWspolna=0x7f06006f;
        public static final int VIP1_btn=0x7f060018;
        public static final int VIP2_btn=0x7f060019;
        public static final int VIP3_btn=0x7f06001a;
        public static final int additionalLayout=0x7f06002d;
        public static final int adViewPan=0x7f060071;
        public static final int adViewThousand=0x7f060070;
        public static final int advancedPlayerCB=0x7f060067;
        public static final int bLayout=0x7f06003b;
        public static final int billingbase=0x7f060017;
        public static final int blackList=0x7f060022;
        public static final int blacklistedTxt=0x7f06001c;
        public static final int btnsLy=0x7f06004e;
        public static final int cancelReturnBtn=0x7f060057;
        public static final int chTips=0x7f060083;
        public static final int chairList=0x7f06007d;
        public static final int chairListTitle=0x7f06007c;
        public static final int chairsHeader=0x7f06007b;
        public static final int charNumberTxt=0x7f060023;
        public static final int connErrorAlive=0x7f060005;
        public static final int conn_btn=0x7f06004b;
        public static final int createCancelBtn=0x7f060009;
        public static final int createOkBtn=0x7f060008;
        public static final int divid2=0x7f06007e;
        public static final int edittext=0x7f060037;
        public static final int emptyBLTxt=0x7f060021;
        public static final int footerLy=0x7f060077;
        public static final int freeCloseBtn=0x7f060030;
        public static final int freeHeaders=0x7f06007f;
        public static final int freeList=0x7f06002f;
        public static final int freeListTitle=0x7f060080;
        public static final int freeLoginTxt=0x7f060031;
        public static final int header=0x7f06001e;
        public static final int hidePrivCB=0x7f060078;
        public static final int hybrid=0x7f060004;
        public static final int id=0x7f06005d;
        public static final int ignoreInvCB=0x7f060066;
        public static final int infoLayout=0x7f060039;
        public static final int infoList=0x7f06003a;
        public static final int infoTxt=0x7f06003d;
        public static final int inviteBtn=0x7f060084;
        public static final int inviteCancelBtn=0x7f060043;
        public static final int inviteLoginLbl=0x7f06003e;
        public static final int inviteLoginTxt=0x7f06003f;
        public static final int inviteTableLlb=0x7f060040;
        public static final int inviteTableTxt=0x7f060041;
        public static final int invitesBtn=0x7f06007a;
        public static final int invitesList=0x7f060042;
        public static final int isPrivateItem=0x7f060075;
        public static final int item1=0x7f06001f;
        public static final int item2=0x7f06005b;
        public static final int keyItemTxt=0x7f060069;
        public static final int layout=0x7f060020;
        public static final int layoutContainer=0x7f060036;
        public static final int lockIcon=0x7f06006d;
        public static final int login=0x7f060052;
        public static final int loginCancelBtn=0x7f060049;
        public static final int loginOkBtn=0x7f060048;
        public static final int main=0x7f06001d;
        public static final int mainMenuLayout=0x7f06004a;
        public static final int menuBarLayout=0x7f06004d;
        public static final int menuBtn=0x7f060050;
        public static final int mikroplatnosci=0x7f06001b;
        public static final int minRankItem=0x7f060074;
        public static final int minRankTxt=0x7f06006c;
        public static final int none=0x7f060000;
        public static final int normal=0x7f060001;
        public static final int ok_btn=0x7f060006;
        public static final int password=0x7f060053;
        public static final int playerEscapedLbl=0x7f060068;
        public static final int playerNameTxt=0x7f060024;
        public static final int playersCountItem=0x7f060073;
        public static final int playersCountTxt=0x7f06005a;
        public static final int privateRBtn=0x7f060028;
        public static final int publicRBtn=0x7f060027;
        public static final int pwdLbl=0x7f060046;
        public static final int pwdText=0x7f060047;
        public static final int rankEdit=0x7f06002c;
        public static final int rankLbl=0x7f06002b;
        public static final int readyTxt=0x7f060025;
        public static final int regCancelBtn=0x7f060055;
        public static final int reg_btn=0x7f060054;
        public static final int returnTableList=0x7f060056;
        public static final int returnTableTxt=0x7f060058;
        public static final int roomChatBtn=0x7f06004f;
        public static final int roomList=0x7f06005c;
        public static final int roomMenuBtn=0x7f060079;
        public static final int roomNameTxt=0x7f060059;
        public static final int satellite=0x7f060002;
        public static final int screen_wait=0x7f060016;
        public static final int scrollViewRecords=0x7f060034;
        public static final int sendButton=0x7f060038;
        public static final int sentTxt=0x7f060032;
        public static final int sett_btn=0x7f06004c;
        public static final int settingsLayout=0x7f060063;
        public static final int settings_ok_btn=0x7f06002e;
        public static final int soundCB=0x7f060064;
        public static final int statusOkBtn=0x7f06003c;
        public static final int tableList=0x7f060076;
        public static final int tableListViewLayout=0x7f06006e;
        public static final int tableNameItem=0x7f060072;
        public static final int tableNameTxt=0x7f06006b;
        public static final int tableTypeLbl=0x7f060007;
        public static final int terrain=0x7f060003;
        public static final int textView1=0x7f060033;
        public static final int textView2=0x7f060035;
        public static final int timeLbl=0x7f060029;
        public static final int timeSpinner=0x7f06002a;
        public static final int timeTxt=0x7f060081;
        public static final int userNameLbl=0x7f060044;
        public static final int userNameText=0x7f060045;
        public static final int valueItemTxt=0x7f06006a;
        public static final int vibrationsCB=0x7f060065;
        public static final int waitBtn=0x7f060085;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f080000;
    }
    public static final class layout {
        public static final int alive_time_dialog=0x7f030000;
        public static final int ask_for_game_start_dialog=0x7f030001;
        public static final int automatic_create_table_dialog=0x7f030002;
        public static final int automatic_join_to_free_table=0x7f030003;
        public static final int billingbase=0x7f030005;
        public static final int black_list_item=0x7f030006;
        public static final int black_list_view=0x7f030007;
        public static final int char_list_item=0x7f030008;
        public static final int choose_table_dialog=0x7f030009;
        public static final int create_table_dialog=0x7f03000a;
        public static final int error_dialog=0x7f03000b;
        public static final int free_dialog=0x7f03000c;
        public static final int free_list_item=0x7f03000d;
        public static final int global_chat_activity=0x7f03000e;
        public static final int info_dialog=0x7f03000f;
        public static final int info_view=0x7f030010;
        public static final int invite_list_item=0x7f030011;
        public static final int invites_dialog=0x7f030012;
        public static final int login_dialog=0x7f030013;
        public static final int main=0x7f030014;
        public static final int main_menu=0x7f030015;
        public static final int menu_bar=0x7f030016;
        public static final int registration_dialog=0x7f030018;
        public static final int return_dialog=0x7f030019;
        public static final int return_table_item=0x7f03001a;
        public static final int room_list_item=0x7f03001b;
        public static final int room_list_view=0x7f03001c;
        public static final int settings_dialog=0x7f03001e;
        public static final int show_escaped_dialog=0x7f03001f;
        public static final int simple_list_item=0x7f030020;
        public static final int table_list_item=0x7f030021;
        public static final int table_list_view=0x7f030022;
        public static final int table_view=0x7f030023;
        public static final int time_spinner=0x7f030024;
        public static final int tip_dialog=0x7f030025;
        public static final int wait_for_start_game_dialog=0x7f030026;
        public static final int wait_or_invite_dialog=0x7f030027;
    }
    public static final class raw {
        public static final int conf=0x7f040001;
        public static final int description=0x7f040002;
        public static final int dingdong=0x7f040003;
    }
    public static final class string {
        public static final int No_account_dialog_text=0x7f070046;
        public static final int No_account_dialog_title=0x7f070045;
        public static final int activity_main_label=0x7f070020;
        public static final int activity_purchase_label=0x7f070021;
        public static final int activity_startup_label=0x7f07001f;
        public static final int add_to_bl_ctx_btn=0x7f070096;
        public static final int app_name=0x7f0700c4;
        public static final int ask_for_game_start_dialog_text=0x7f07006f;
        public static final int ask_for_game_start_dialog_title=0x7f07006e;
        public static final int auth_client_needs_enabling_title=0x7f070015;
        public static final int auth_client_needs_installation_title=0x7f070016;
        public static final int auth_client_needs_update_title=0x7f070017;
        public static final int auth_client_play_services_err_notification_msg=0x7f070018;
        public static final int auth_client_requested_by_msg=0x7f070019;
        public static final int auth_client_using_bad_version_title=0x7f070014;
        public static final int automatic_create_table_dialog_text=0x7f07006b;
        public static final int automatic_create_table_dialog_title=0x7f07006a;
        public static final int automatic_join_to_table_dialog_text=0x7f07006d;
        public static final int automatic_join_to_table_dialog_title=0x7f07006c;
        public static final int black_list_login_column=0x7f070033;
        public static final int black_list_title=0x7f07004e;
        public static final int blocked_chair_text=0x7f07008f;
        public static final int buy_play_market_err_msg=0x7f0700c1;
        public static final int buy_play_market_item_already_owned=0x7f0700c2;
        public static final int buy_vip_title=0x7f07004b;
        public static final int cancel_button=0x7f070024;
        public static final int chair_list_title=0x7f07008b;
        public static final int chat_btn=0x7f0700c7;
        public static final int chat_title=0x7f070091;
        public static final int choose_table_text=0x7f070040;
        public static final int close_button=0x7f070025;
        public static final int common_google_play_services_enable_button=0x7f070006;
        public static final int common_google_play_services_enable_text=0x7f070005;
        public static final int common_google_play_services_enable_title=0x7f070004;
        public static final int common_google_play_services_install_button=0x7f070003;
        public static final int common_google_play_services_install_text_phone=0x7f070001;
        public static final int common_google_play_services_install_text_tablet=0x7f070002;
        public static final int common_google_play_services_install_title=0x7f070000;
        public static final int common_google_play_services_invalid_account_text=0x7f07000c;
        public static final int common_google_play_services_invalid_account_title=0x7f07000b;
        public static final int common_google_play_services_network_error_text=0x7f07000a;
        public static final int common_google_play_services_network_error_title=0x7f070009;
        public static final int common_google_play_services_unknown_issue=0x7f07000d;
        public static final int common_google_play_services_unsupported_date_text=0x7f070010;
        public static final int common_google_play_services_unsupported_text=0x7f07000f;
        public static final int common_google_play_services_unsupported_title=0x7f07000e;
        public static final int common_google_play_services_update_button=0x7f070011;
        public static final int common_google_play_services_update_text=0x7f070008;
        public static final int common_google_play_services_update_title=0x7f070007;
        public static final int common_signin_button_text=0x7f070012;
        public static final int common_signin_button_text_long=0x7f070013;
        public static final int conn_error_msg=0x7f070055;
        public static final int conn_error_title=0x7f070054;
        public static final int connecting_getting_data=0x7f070060;
        public static final int connecting_getting_pl=0x7f070063;
        public static final int connecting_getting_rl=0x7f070061;
        public static final int connecting_getting_tl=0x7f070062;
        public static final int connecting_logging=0x7f07005f;
        public static final int connecting_msg=0x7f07005e;
        public static final int connecting_return_to_game=0x7f070064;
        public static final int connecting_title=0x7f07005b;
        public static final int create_table_dialog_title=0x7f070069;
        public static final int create_table_err_msg=0x7f070085;
        public static final int create_table_msg=0x7f070082;
        public static final int dontshowit=0x7f0700b6;
        public static final int empty_black_list_txt=0x7f070037;
        public static final int err_title=0x7f0700be;
        public static final int escaped_dialog_msg=0x7f0700c5;
        public static final int free_chair_text=0x7f07008e;
        public static final int free_dialog_title=0x7f07009d;
        public static final int free_players_list_title=0x7f07008d;
        public static final int getting_table_info_msg=0x7f070080;
        public static final int hide_private_lbl=0x7f070081;
        public static final int hello_world=0x7f07001c;
        public static final int help=0x7f0700c3;
        public static final int info=0x7f07003f;
        public static final int info_view_label=0x7f07004c;
        public static final int info_view_title=0x7f070049;
        public static final int invitation_not_sent_txt=0x7f070029;
        public static final int invitation_sent_txt=0x7f070028;
        public static final int invite_btn=0x7f07009e;
        public static final int invite_btn2=0x7f0700b0;
        public static final int invite_dialog_title=0x7f07009c;
        public static final int is_private_column=0x7f070068;
        public static final int kick_out_ctx_btn=0x7f070095;
        public static final int kicked_out_dialog_msg=0x7f0700a0;
        public static final int kicked_out_dialog_title=0x7f07009f;
        public static final int leave_started_table_dialog_msg=0x7f0700a2;
        public static final int leave_started_table_dialog_title=0x7f0700a1;
        public static final int login_dialog_title=0x7f070047;
        public static final int login_error_cash=0x7f07005a;
        public static final int login_error_date=0x7f070058;
        public static final int login_error_inc=0x7f070057;
        public static final int login_error_logged=0x7f070059;
        public static final int login_error_title=0x7f070056;
        public static final int main_button_purchase_passport_text=0x7f07001d;
        public static final int main_cont_desc_image_passport=0x7f07001e;
        public static final int menu_btn=0x7f0700c6;
        public static final int min_rank_column=0x7f070067;
        public static final int mm_btn_buy=0x7f07003c;
        public static final int mm_btn_connect=0x7f070039;
        public static final int mm_btn_exit=0x7f07003e;
        public static final int mm_btn_info=0x7f07003d;
        public static final int mm_btn_register=0x7f07003b;
        public static final int mm_btn_settings=0x7f07003a;
        public static final int mm_btn_vip1=0x7f070042;
        public static final int mm_btn_vip2=0x7f070043;
        public static final int mm_btn_vip3=0x7f070044;
        public static final int mm_title=0x7f070038;
        public static final int not_enough_memory=0x7f0700bf;
        public static final int open_play_market_err_msg=0x7f0700c0;
        public static final int open_private_table_err_msg=0x7f0700bd;
        public static final int open_table_err_banned_msg=0x7f070087;
        public static final int open_table_err_full_msg=0x7f070088;
        public static final int open_table_err_msg=0x7f070086;
        public static final int open_table_err_started_msg=0x7f07008a;
        public static final int open_table_err_tmot_msg=0x7f070089;
        public static final int open_table_msg=0x7f070083;
        public static final int oponnent_turn_tip=0x7f07001b;
        public static final int player=0x7f070022;
        public static final int player_escaped_from_game=0x7f07004f;
        public static final int player_escaped_from_game_title=0x7f070050;
        public static final int player_info_ctx_btn=0x7f070094;
        public static final int player_ready_txt=0x7f0700a3;
        public static final int players_count_column=0x7f070053;
        public static final int points=0x7f0700b4;
        public static final int private_no=0x7f070092;
        public static final int private_yes=0x7f070090;
        public static final int registering_msg=0x7f07005d;
        public static final int registering_title=0x7f07005c;
        public static final int registration_view_title=0x7f07004a;
        public static final int return_dialog_title=0x7f0700b1;
        public static final int return_timeout_msg=0x7f0700b3;
        public static final int return_timeout_title=0x7f0700b2;
        public static final int rm_black_list_btn=0x7f070036;
        public static final int rm_black_list_def_title=0x7f070035;
        public static final int rm_black_list_title=0x7f070034;
        public static final int room_list_title=0x7f07004d;
        public static final int room_name_column=0x7f070052;
        public static final int send_btn=0x7f070026;
        public static final int settings_accounts_lbl=0x7f0700a4;
        public static final int settings_advanced_player_lbl=0x7f0700aa;
        public static final int settings_cancel_btn=0x7f0700ac;
        public static final int settings_dialog_title=0x7f070048;
        public static final int settings_ignore_invites_lbl=0x7f0700a9;
        public static final int settings_login_lbl=0x7f0700a5;
        public static final int settings_no_btn=0x7f0700ae;
        public static final int settings_ok_btn=0x7f0700ab;
        public static final int settings_passwd_lbl=0x7f0700a6;
        public static final int settings_sound_lbl=0x7f0700a7;
        public static final int settings_vibrations_lbl=0x7f0700a8;
        public static final int settings_yes_btn=0x7f0700ad;
        public static final int sittig_err_full_msg=0x7f07009a;
        public static final int sittig_err_occup_msg=0x7f07009b;
        public static final int sittig_err_title=0x7f070099;
        public static final int sitting_free_msg=0x7f070098;
        public static final int sitting_msg=0x7f070097;
        public static final int status_active_cash_lbl=0x7f07002c;
        public static final int status_active_date_lbl=0x7f07002b;
        public static final int status_escapes_lbl=0x7f070032;
        public static final int status_login_lbl=0x7f07002d;
        public static final int status_loses_lbl=0x7f070030;
        public static final int status_rank_lbl=0x7f07002e;
        public static final int status_ties_lbl=0x7f070031;
        public static final int status_wins_lbl=0x7f07002f;
        public static final int str_hours_1=0x7f070074;
        public static final int str_hours_2=0x7f070075;
        public static final int str_hours_n=0x7f070076;
        public static final int str_minutes=0x7f070077;
        public static final int table=0x7f070041;
        public static final int tableTypeText=0x7f070023;
        public static final int table_game_time_lbl=0x7f07007d;
        public static final int table_info_btn=0x7f07007f;
        public static final int table_info_menu_title=0x7f07007e;
        public static final int table_info_title=0x7f070078;
        public static final int table_list_title=0x7f070051;
        public static final int table_min_rank_lbl=0x7f07007c;
        public static final int table_name_column=0x7f070065;
        public static final int table_name_lbl=0x7f070079;
        public static final int table_operation_err_title=0x7f070084;
        public static final int table_player_ctx_menu_title=0x7f070093;
        public static final int table_players_count_column=0x7f070066;
        public static final int table_private_lbl=0x7f07007a;
        public static final int table_public_lbl=0x7f07007b;
        public static final int table_title=0x7f07008c;
        public static final int tipTitle=0x7f0700b5;
        public static final int tm_account_status=0x7f0700b9;
        public static final int tm_black_list=0x7f0700bb;
        public static final int tm_create_table=0x7f0700ba;
        public static final int tm_invite=0x7f0700bc;
        public static final int tm_stand=0x7f0700b8;
        public static final int tm_start=0x7f0700b7;
        public static final int user_status_title=0x7f07002a;
        public static final int wait_btn=0x7f0700af;
        public static final int wait_for_start_game_dialog_text=0x7f070073;
        public static final int wait_for_start_game_dialog_title=0x7f070072;
        public static final int wait_or_invite_dialog_text=0x7f070071;
        public static final int wait_or_invite_dialog_title=0x7f070070;
        public static final int wrong_version_msg=0x7f070027;
        public static final int your_turn_tip=0x7f07001a;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
    }
    public static final class styleable {
        public static final int[] AdsAttrs={
            0x7f010000, 0x7f010001, 0x7f010002
        };
        /**  
         <p>This symbol is the offset where the {@link pl.renrevio.caf.R.attr#adSize}
         attribute's value can be found in the {@link #AdsAttrs} array.
         @attr name pl.renrevio.caf:adSize
        */
        public static final int AdsAttrs_adSize=0;
        /**
         <p>This symbol is the offset where the {@link pl.renrevio.caf.R.attr#adSizes}
         attribute's value can be found in the {@link #AdsAttrs} array.
         @attr name pl.renrevio.caf:adSizes
        */
        public static final int AdsAttrs_adSizes=1;
        /**
         <p>This symbol is the offset where the {@link pl.renrevio.caf.R.attr#adUnitId}
         attribute's value can be found in the {@link #AdsAttrs} array.
         @attr name pl.renrevio.caf:adUnitId
        */
        public static final int AdsAttrs_adUnitId=2;
        public static final int[] MapAttrs={
            0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
            0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a,
            0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e,
            0x7f01000f, 0x7f010010
        };
        /**
         <p>This symbol is the offset where the {@link pl.renrevio.caf.R.attr#cameraBearing}
         attribute's value can be found in the {@link #MapAttrs} array.
         @attr name pl.renrevio.caf:cameraBearing
        */
        public static final int MapAttrs_cameraBearing=1;
        /**
         <p>This symbol is the offset where the {@link pl.renrevio.caf.R.attr#cameraTargetLat}
         attribute's value can be found in the {@link #MapAttrs} array.
         @attr name pl.renrevio.caf:cameraTargetLat
        */
        public static final int MapAttrs_cameraTargetLat=2;
        /**
         <p>This symbol is the offset where the {@link pl.renrevio.caf.R.attr#cameraTargetLng}
         attribute's value can be found in the {@link #MapAttrs} array.
         @attr name pl.renrevio.caf:cameraTargetLng
        */
        public static final int MapAttrs_cameraTargetLng=3;
        /**
         <p>This symbol is the offset where the {@link pl.renrevio.caf.R.attr#cameraTilt}
         attribute's value can be found in the {@link #MapAttrs} array.
         @attr name pl.renrevio.caf:cameraTilt
        */
        public static final int MapAttrs_cameraTilt=4;
        /**
         <p>This symbol is the offset where the {@link pl.renrevio.caf.R.attr#cameraZoom}
         attribute's value can be found in the {@link #MapAttrs} array.
         @attr name pl.renrevio.caf:cameraZoom
        */
        public static final int MapAttrs_cameraZoom=5;
        /**
         <p>This symbol is the offset where the {@link pl.renrevio.caf.R.attr#mapType}
         attribute's value can be found in the {@link #MapAttrs} array.
         @attr name pl.renrevio.caf:mapType
        */
        public static final int MapAttrs_mapType=0;
        /**
         <p>This symbol is the offset where the {@link pl.renrevio.caf.R.attr#uiCompass}
         attribute's value can be found in the {@link #MapAttrs} array.
         @attr name pl.renrevio.caf:uiCompass
        */
        public static final int MapAttrs_uiCompass=6;
        /**
         <p>This symbol is the offset where the {@link pl.renrevio.caf.R.attr#uiRotateGestures}
         attribute's value can be found in the {@link #MapAttrs} array.
         @attr name pl.renrevio.caf:uiRotateGestures
        */
        public static final int MapAttrs_uiRotateGestures=7;
        /**
         <p>This symbol is the offset where the {@link pl.renrevio.caf.R.attr#uiScrollGestures}
         attribute's value can be found in the {@link #MapAttrs} array.
         @attr name pl.renrevio.caf:uiScrollGestures
        */
        public static final int MapAttrs_uiScrollGestures=8;
        /**
         <p>This symbol is the offset where the {@link pl.renrevio.caf.R.attr#uiTiltGestures}
         attribute's value can be found in the {@link #MapAttrs} array.
         @attr name pl.renrevio.caf:uiTiltGestures
        */
        public static final int MapAttrs_uiTiltGestures=9;
        /**
         <p>This symbol is the offset where the {@link pl.renrevio.caf.R.attr#uiZoomControls}
         attribute's value can be found in the {@link #MapAttrs} array.
         @attr name pl.renrevio.caf:uiZoomControls
        */
        public static final int MapAttrs_uiZoomControls=10;
        /**
         <p>This symbol is the offset where the {@link pl.renrevio.caf.R.attr#uiZoomGestures}
         attribute's value can be found in the {@link #MapAttrs} array.
         @attr name pl.renrevio.caf:uiZoomGestures
        */
        public static final int MapAttrs_uiZoomGestures=11;
        /**
         <p>This symbol is the offset where the {@link pl.renrevio.caf.R.attr#useViewLifecycle}
         attribute's value can be found in the {@link #MapAttrs} array.
         @attr name pl.renrevio.caf:useViewLifecycle
        */
        public static final int MapAttrs_useViewLifecycle=12;
        /**
         <p>This symbol is the offset where the {@link pl.renrevio.caf.R.attr#zOrderOnTop}
         attribute's value can be found in the {@link #MapAttrs} array.
         @attr name pl.renrevio.caf:zOrderOnTop
        */
        public static final int MapAttrs_zOrderOnTop=13;
    }
}
