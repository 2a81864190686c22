package com.quamevo.app.android.mandaring;

public final class R {

    public static final class drawable {
        public static final int ssdk_auth_title_back = 0x7f02033d;
        public static final int ssdk_back_arr = 0x7f02033e;
        public static final int ssdk_logo = 0x7f02033f;
        public static final int ssdk_oks_ptr_ptr = 0x7f020340;
        public static final int ssdk_oks_shake_to_share_back = 0x7f020341;
        public static final int ssdk_oks_yaoyiyao = 0x7f020342;
        public static final int ssdk_title_div = 0x7f020343;
        public static final int star = 0x7f020344;
        public static final int star_h = 0x7f020345;
        public static final int star_n = 0x7f020346;
        public static final int star_no = 0x7f020347;
        public static final int star_no_small = 0x7f020348;
        public static final int star_small = 0x7f020349;
        public static final int star_yellow = 0x7f02034a;
        public static final int story_member_center_bg = 0x7f02034b;
        public static final int switch_btn_bg_red = 0x7f02034c;
        public static final int switch_btn_bg_white = 0x7f02034d;
        public static final int switch_btn_normal = 0x7f02034e;
        public static final int switch_btn_pressed = 0x7f02034f;
        public static final int tab_chat_bg = 0x7f020350;
        public static final int tab_contact_list_bg = 0x7f020351;
        public static final int tab_setting_bg = 0x7f020352;
        public static final int telephone = 0x7f020353;
        public static final int test_gym_bg = 0x7f020354;
        public static final int test_hori_gym = 0x7f020355;
        public static final int timestampe_bg = 0x7f020356;
        public static final int title = 0x7f020357;
        public static final int title_back = 0x7f020358;
        public static final int title_background = 0x7f020359;
        public static final int title_icon = 0x7f02035a;
        public static final int title_shadow = 0x7f02035b;
        public static final int tixing = 0x7f02035c;
        public static final int to_group_details_normal = 0x7f02035d;
        public static final int train_goal_bg_1 = 0x7f02035e;
        public static final int train_goal_bg_2 = 0x7f02035f;
        public static final int train_goal_bg_3 = 0x7f020360;
        public static final int train_goal_gray_1 = 0x7f020361;
        public static final int train_goal_gray_2 = 0x7f020362;
        public static final int train_goal_gray_3 = 0x7f020363;
        public static final int train_goal_red_1 = 0x7f020364;
        public static final int train_goal_red_2 = 0x7f020365;
        public static final int train_goal_red_3 = 0x7f020366;
        public static final int train_goal_white_1 = 0x7f020367;
        public static final int train_goal_white_2 = 0x7f020368;
        public static final int train_goal_white_3 = 0x7f020369;
        public static final int train_level_bg_1 = 0x7f02036a;
        public static final int train_level_bg_2 = 0x7f02036b;
        public static final int train_level_bg_3 = 0x7f02036c;
        public static final int train_level_gray_high = 0x7f02036d;
        public static final int train_level_gray_low = 0x7f02036e;
        public static final int train_level_gray_middle = 0x7f02036f;
        public static final int train_level_red_high = 0x7f020370;
        public static final int train_level_red_low = 0x7f020371;
        public static final int train_level_red_middle = 0x7f020372;
        public static final int train_level_white_high = 0x7f020373;
        public static final int train_level_white_low = 0x7f020374;
        public static final int train_level_white_middle = 0x7f020375;
        public static final int train_main_date_bg = 0x7f020376;
        public static final int train_main_date_bg_outside = 0x7f020377;
        public static final int train_main_extend = 0x7f020378;
        public static final int train_main_right = 0x7f020379;
        public static final int train_welcom_pay = 0x7f02037a;
        public static final int train_welcome_unpay = 0x7f02037b;
        public static final int tuige = 0x7f02037c;
        public static final int type_select_btn = 0x7f02037d;
        public static final int type_select_btn_nor = 0x7f02037e;
        public static final int type_select_btn_pressed = 0x7f02037f;
        public static final int ultimate_count = 0x7f020380;
        public static final int unread_count_bg = 0x7f020381;
        public static final int unread_dot = 0x7f020382;
        public static final int unselect_distance = 0x7f020383;
        public static final int up = 0x7f020384;
        public static final int url = 0x7f020385;
        public static final int userinfo = 0x7f020386;
        public static final int userinfo_red = 0x7f020387;
        public static final int userinfo_white = 0x7f020388;
        public static final int video_download_btn_nor = 0x7f020389;
        public static final int video_play_btn_small_nor = 0x7f02038a;
        public static final int video_recorder_start_btn = 0x7f02038b;
        public static final int video_recorder_stop_btn = 0x7f02038c;
        public static final int vip = 0x7f02038d;
        public static final int vip_able = 0x7f02038e;
        public static final int vip_gray = 0x7f02038f;
        public static final int vip_red = 0x7f020390;
        public static final int vip_unable = 0x7f020391;
        public static final int visible = 0x7f020392;
        public static final int voice_unread = 0x7f020393;
        public static final int wechat = 0x7f020394;
        public static final int wechat_pay = 0x7f020395;
        public static final int wechat_public = 0x7f020396;
        public static final int welcom_logo = 0x7f020397;
        public static final int welcome = 0x7f020398;
        public static final int welcome_bg = 0x7f020399;
        public static final int welcome_bg1 = 0x7f02039a;
        public static final int wheel_bg = 0x7f02039b;
        public static final int wheel_val = 0x7f02039c;
        public static final int wifi_no = 0x7f02039d;
        public static final int wifi_yes = 0x7f02039e;
        public static final int wudao = 0x7f02039f;
        public static final int wushu = 0x7f0203a0;
        public static final int wx = 0x7f0203a1;
        public static final int yes = 0x7f0203a2;
        public static final int yishoucang = 0x7f0203a3;
        public static final int yoga = 0x7f0203a4;
        public static final int youyongguan = 0x7f0203a5;
        public static final int zhankai = 0x7f0203a6;
        public static final int zhifubao = 0x7f0203a7;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f080000;
        public static final int activity_vertical_margin = 0x7f080001;
        public static final int all_arrow_margin_right = 0x7f080002;
        public static final int all_divide_line_margin_right = 0x7f080003;
        public static final int all_margin_bottom = 0x7f080004;
        public static final int all_margin_left = 0x7f080005;
        public static final int all_margin_right = 0x7f080006;
        public static final int all_margin_top = 0x7f080007;
        /** 按钮默认圆角半径
         */
        public static final int bbuton_rounded_corner_radius = 0x7f080008;
        /** Button
         ****************************************************************************
         */
        public static final int button_text_size = 0x7f080009;
        public static final int call_button_padding_left = 0x7f08000a;
        public static final int call_button_padding_right = 0x7f08000b;
        public static final int call_button_padding_vertical = 0x7f08000c;
        public static final int city_item_height = 0x7f08000d;
        public static final int content_margin_bewteen_cell = 0x7f08000e;
        public static final int content_margin_bottom = 0x7f08000f;
        public static final int content_margin_top = 0x7f080010;
        /** 课程详情
         ****************************************************************************
         */
        /** 课程标题提示字体大小
         */
        public static final int courseHintSize = 0x7f080011;
        public static final int course_detail_content_margin_left = 0x7f080012;
        public static final int course_detail_content_margin_right = 0x7f080013;
        public static final int course_detail_font_size_subtitle = 0x7f080014;
        public static final int course_detail_font_size_title = 0x7f080015;
        public static final int course_detail_font_size_wifi = 0x7f080016;
        public static final int course_detail_space_vertical = 0x7f080017;
        public static final int course_detail_vertical_space = 0x7f080018;
        public static final int coursedetail_12 = 0x7f080019;
        public static final int coursedetail_14 = 0x7f08001a;
        public static final int coursedetail_15 = 0x7f08001b;
        public static final int coursedetail_18 = 0x7f08001c;
        public static final int coursedetail_26 = 0x7f08001d;
        public static final int coursedetail_30 = 0x7f08001e;
        public static final int coursedetail_9 = 0x7f08001f;
        public static final int courselist_12 = 0x7f080020;
        public static final int courselist_13 = 0x7f080021;
        public static final int courselist_14 = 0x7f080022;
        public static final int courselist_15 = 0x7f080023;
        public static final int courselist_20 = 0x7f080024;
        public static final int courselist_21 = 0x7f080025;
        public static final int courselist_9 = 0x7f080026;
        public static final int divide_area_height = 0x7f080027;
        public static final int divide_space_height = 0x7f080028;
        public static final int divider_height = 0x7f080029;
        public static final int expand_tab_eara_height = 0x7f08002a;
        public static final int expand_tab_item_height = 0x7f08002b;
        public static final int favorite_gym_image = 0x7f08002c;
        public static final int field_margin_right = 0x7f08002d;
        public static final int field_textsize = 0x7f08002e;
        /** 条目字体大小维度定义
         ****************************************************************************
         */
        /** 课程编号字体大小
         */
        public static final int font_course_number = 0x7f08002f;
        public static final int font_size_course_detail = 0x7f080030;
        public static final int font_size_distinguish_title = 0x7f080031;
        public static final int font_size_hint = 0x7f080032;
        /** 第二标题字体大小
         */
        public static final int font_size_secondary_title = 0x7f080033;
        public static final int font_size_smaller_subtitle = 0x7f080034;
        /**	小一级标题字体大小
         */
        public static final int font_size_smaller_title = 0x7f080035;
        public static final int font_size_sub_subtitle = 0x7f080036;
        public static final int font_size_subtitle = 0x7f080037;
        public static final int font_size_text = 0x7f080038;
        /** 条目标题字体大小
         */
        public static final int font_size_title = 0x7f080039;
        public static final int font_type_eng_name = 0x7f08003a;
        public static final int font_type_name = 0x7f08003b;
        public static final int gray_arrow_height = 0x7f08003c;
        public static final int gray_arrow_width = 0x7f08003d;
        public static final int half_space_vertical = 0x7f08003e;
        public static final int head_bar_height = 0x7f08003f;
        public static final int header_bar_height = 0x7f080040;
        public static final int height_row_weixin = 0x7f080041;
        public static final int height_top_bar = 0x7f080042;
        public static final int image_thumbnail_size = 0x7f080043;
        public static final int image_thumbnail_spacing = 0x7f080044;
        public static final int left_menu_vertical_space = 0x7f080045;
        public static final int listview_divider_height = 0x7f080046;
        public static final int margin_chat_activity = 0x7f080047;
        public static final int menu_bar_height = 0x7f080048;
        public static final int navi_margin = 0x7f080049;
        public static final int order_info_divide_height = 0x7f08004a;
        public static final int order_operate_button_height = 0x7f08004b;
        public static final int order_operate_button_width = 0x7f08004c;
        public static final int orderlist_12 = 0x7f08004d;
        public static final int orderlist_15 = 0x7f08004e;
        public static final int orderlist_18 = 0x7f08004f;
        public static final int orderlist_19 = 0x7f080050;
        public static final int orderlist_20 = 0x7f080051;
        public static final int padding_search_bar = 0x7f080052;
        public static final int pay_icon_left_padding = 0x7f080053;
        public static final int pay_line_margin_left = 0x7f080054;
        public static final int pay_line_margin_right = 0x7f080055;
        public static final int plan_item_circle_height = 0x7f080056;
        public static final int plan_margin_left = 0x7f080057;
        public static final int plan_userInfo_item_height = 0x7f080058;
        public static final int profile_content_margin_left = 0x7f080059;
        public static final int rating_space = 0x7f08005a;
        public static final int rating_space_double = 0x7f08005b;
        public static final int return_button_height = 0x7f08005c;
        public static final int return_button_img_height = 0x7f08005d;
        public static final int return_button_img_width = 0x7f08005e;
        public static final int return_button_width = 0x7f08005f;
        public static final int return_margin_left = 0x7f080060;
        public static final int setting_item_height = 0x7f080061;
        public static final int setting_item_space_padding = 0x7f080062;
        public static final int setting_pay_margin_left = 0x7f080063;
        public static final int setting_pay_margin_right = 0x7f080064;
        public static final int setting_top_space = 0x7f080065;
        public static final int settings_pay_confirmbt_margin_bottom = 0x7f080066;
        public static final int settings_pay_confirmbt_margin_horizion = 0x7f080067;
        public static final int shadow_width = 0x7f080068;
        public static final int sidebar_text_size = 0x7f080069;
        public static final int size_avatar = 0x7f08006a;
        public static final int slidingmenu_offset = 0x7f08006b;
        public static final int space_vertical = 0x7f08006c;
        public static final int submit_button_height = 0x7f08006d;
        public static final int submit_button_width = 0x7f08006e;
        public static final int tab_bar_height = 0x7f08006f;
        public static final int userInfo_margin_left = 0x7f080070;
        public static final int user_info_margin_right = 0x7f080071;
        public static final int user_info_margin_right_text = 0x7f080072;
    }

    public static final class color {
        public static final int TextColorBlack = 0x7f090000;
        public static final int TextColorGray = 0x7f090001;
        public static final int TextColorWhite = 0x7f090002;
        public static final int ToastBgColor = 0x7f090003;
        public static final int activity_order_init_go_button_bg = 0x7f090004;
        public static final int area_background = 0x7f090005;
        /** 默认按钮颜色
         *****************************************************************************
         */
        public static final int bbutton_danger = 0x7f090006;
        public static final int bbutton_danger_disabled = 0x7f090007;
        public static final int bbutton_danger_disabled_edge = 0x7f090008;
        public static final int bbutton_danger_edge = 0x7f090009;
        public static final int bbutton_danger_pressed = 0x7f09000a;
        public static final int bbutton_danger_pressed_edge = 0x7f09000b;
        public static final int bbutton_info = 0x7f09000c;
        public static final int bbutton_info_disabled = 0x7f09000d;
        public static final int bbutton_info_disabled_edge = 0x7f09000e;
        public static final int bbutton_info_edge = 0x7f09000f;
        public static final int bbutton_info_pressed = 0x7f090010;
        public static final int bbutton_info_pressed_edge = 0x7f090011;
        public static final int bgColor = 0x7f090012;
        public static final int bg_alertdialog = 0x7f090013;
        public static final int bg_dialog = 0x7f090014;
        public static final int bg_gray = 0x7f090015;
        public static final int black = 0x7f090016;
        public static final int black_100 = 0x7f090017;
        public static final int black_24 = 0x7f090018;
        public static final int black_36 = 0x7f090019;
        public static final int black_54 = 0x7f09001a;
        public static final int black_72 = 0x7f09001b;
        public static final int black_80 = 0x7f09001c;
        public static final int black_90 = 0x7f09001d;
        public static final int black_deep = 0x7f09001e;
        public static final int blue = 0x7f09001f;
        public static final int bottom_bar_normal_bg = 0x7f090020;
        public static final int bottom_text_color_normal = 0x7f090021;
        /** 默认按钮颜色
         *****************************************************************************
         */
        public static final int btnColor = 0x7f090022;
        public static final int btn_answer_normal = 0x7f090023;
        public static final int btn_answer_pressed = 0x7f090024;
        public static final int btn_blue_normal = 0x7f090025;
        public static final int btn_blue_pressed = 0x7f090026;
        public static final int btn_gray_normal = 0x7f090027;
        public static final int btn_gray_pressed = 0x7f090028;
        public static final int btn_gray_pressed_status = 0x7f090029;
        public static final int btn_green_noraml = 0x7f09002a;
        public static final int btn_green_pressed = 0x7f09002b;
        public static final int btn_login_normal = 0x7f09002c;
        public static final int btn_login_pressed = 0x7f09002d;
        public static final int btn_logout_normal = 0x7f09002e;
        public static final int btn_logout_pressed = 0x7f09002f;
        public static final int btn_pressed_green_solid = 0x7f090030;
        public static final int btn_register_normal = 0x7f090031;
        public static final int btn_register_pressed = 0x7f090032;
        public static final int btn_text_color = 0x7f090033;
        public static final int btn_white_normal = 0x7f090034;
        public static final int btn_white_pressed = 0x7f090035;
        public static final int choose_eara_item_press_color = 0x7f090036;
        public static final int city_socheck = 0x7f090037;
        public static final int city_sochecked = 0x7f090038;
        public static final int clear_color = 0x7f090039;
        public static final int color_bg_normal = 0x7f09003a;
        public static final int color_bg_selected = 0x7f09003b;
        public static final int color_text_normal = 0x7f09003c;
        public static final int color_text_selected = 0x7f09003d;
        public static final int common_bg = 0x7f09003e;
        public static final int common_bottom_bar_normal_bg = 0x7f09003f;
        public static final int common_bottom_bar_selected_bg = 0x7f090040;
        public static final int common_botton_bar_blue = 0x7f090041;
        public static final int common_listview_divider_color = 0x7f090042;
        public static final int common_top_bar_blue = 0x7f090043;
        /** 课程颜色定义
         *
         *****************************************************************************
         */
        public static final int courseItem_bot = 0x7f090044;
        public static final int courseItem_middle = 0x7f090045;
        public static final int courseItem_top = 0x7f090046;
        public static final int dark_red = 0x7f090047;
        public static final int detail_divide = 0x7f090048;
        public static final int dialog_background = 0x7f090049;
        public static final int dialog_bg = 0x7f09004a;
        public static final int dialog_grade_bg = 0x7f09004b;
        public static final int dialog_text_color = 0x7f09004c;
        public static final int dialog_tiltle_blue = 0x7f09004d;
        public static final int divider_color = 0x7f09004e;
        public static final int divider_color_dark = 0x7f09004f;
        public static final int divider_color_district = 0x7f090050;
        public static final int divider_color_gym = 0x7f090051;
        public static final int divider_list = 0x7f090052;
        public static final int downLoadBackFocus = 0x7f090053;
        public static final int downLoadBackNomal = 0x7f090054;
        public static final int downLoadBackPressed = 0x7f090055;
        public static final int downLoadTextNomal = 0x7f090056;
        public static final int downLoadTextPressed = 0x7f090057;
        public static final int error_item_color = 0x7f090058;
        public static final int filter_background = 0x7f090059;
        public static final int fitness_cyan = 0x7f09005a;
        public static final int fitness_gray = 0x7f09005b;
        public static final int gray_bg = 0x7f09005c;
        public static final int gray_normal = 0x7f09005d;
        public static final int gray_pressed = 0x7f09005e;
        public static final int grid_state_focused = 0x7f09005f;
        public static final int grid_state_pressed = 0x7f090060;
        public static final int gridview_selected = 0x7f090061;
        public static final int gym_green = 0x7f090062;
        public static final int header_bar_background = 0x7f090063;
        public static final int line_diver_1 = 0x7f090064;
        public static final int line_diver_2 = 0x7f090065;
        public static final int listview_divider_color = 0x7f090066;
        public static final int main_color = 0x7f090067;
        public static final int mandaring_default = 0x7f090068;
        public static final int mandaring_gray = 0x7f090069;
        public static final int mandaring_white = 0x7f09006a;
        public static final int menoy_check = 0x7f09006b;
        public static final int menoy_checked = 0x7f09006c;
        public static final int no_color = 0x7f09006d;
        public static final int notify_color = 0x7f09006e;
        public static final int on_image = 0x7f09006f;
        public static final int orange = 0x7f090070;
        public static final int phone_number_color = 0x7f090071;
        public static final int popup_main_background = 0x7f090072;
        public static final int red = 0x7f090073;
        public static final int red_gym_name = 0x7f090074;
        public static final int red_navi = 0x7f090075;
        public static final int red_package_name = 0x7f090076;
        public static final int search_red = 0x7f090077;
        public static final int secondbtntextColor = 0x7f090078;
        public static final int select_check = 0x7f090079;
        public static final int select_checked = 0x7f09007a;
        public static final int smock_black = 0x7f09007b;
        public static final int subtitile_text_color = 0x7f09007c;
        public static final int tel_verify = 0x7f09007d;
        public static final int textColorforCheckBox = 0x7f09007e;
        public static final int textColorforItemTitle = 0x7f09007f;
        /**
         * Text
         */
        public static final int text_secondTitle_color = 0x7f090080;
        public static final int text_subtitle_color = 0x7f090081;
        public static final int text_title_color = 0x7f090082;
        public static final int top_bar_normal_bg = 0x7f090083;
        public static final int transparence = 0x7f090084;
        public static final int verify_code = 0x7f090085;
        public static final int voip_interface_text_color = 0x7f090086;
        public static final int white = 0x7f090087;
        public static final int white_80 = 0x7f090088;
        public static final int white_95 = 0x7f090089;
        public static final int white_pure = 0x7f09008a;
    }

    public static final class attr {
        public static final int borderRadius = 0x7f010000;
        public static final int entries = 0x7f010001;
        public static final int galleryStyle = 0x7f010002;
        public static final int gravity = 0x7f010003;
        public static final int type = 0x7f010004;
        public static final int actionSheetBackground = 0x7f010005;
        public static final int cancelButtonBackground = 0x7f010006;
        public static final int otherButtonTopBackground = 0x7f010007;
        public static final int otherButtonMiddleBackground = 0x7f010008;
        public static final int otherButtonBottomBackground = 0x7f010009;
        public static final int otherButtonSingleBackground = 0x7f01000a;
        public static final int cancelButtonTextColor = 0x7f01000b;
        public static final int otherButtonTextColor = 0x7f01000c;
        public static final int actionSheetPadding = 0x7f01000d;
        public static final int actionSheetTextSize = 0x7f010010;
        public static final int actionSheetStyle = 0x7f010011;
        public static final int cancelButtonMarginTop = 0x7f01000f;
        public static final int otherButtonSpacing = 0x7f01000e;
        public static final int border = 0x7f010012;
        public static final int selector = 0x7f010015;
        public static final int selector_color = 0x7f010016;
        public static final int selector_stroke_color = 0x7f010017;
        public static final int selector_stroke_width = 0x7f010018;
        public static final int shadow = 0x7f010019;
        public static final int border_color = 0x7f010013;
        public static final int border_width = 0x7f010014;
        public static final int circularImageViewStyle = 0x7f01001a;
        public static final int animationDuration = 0x7f01001b;
        public static final int spacing = 0x7f01001c;
        public static final int unselectedAlpha = 0x7f01001d;
        public static final int dividerWidth = 0x7f01001e;
        public static final int headimage = 0x7f01001f;
        public static final int progress_unreached_color = 0x7f010022;
        public static final int progress_reached_color = 0x7f010023;
        public static final int max = 0x7f010021;
        public static final int progress = 0x7f010020;
        public static final int progress_unreached_bar_height = 0x7f010025;
        public static final int progress_reached_bar_height = 0x7f010024;
        public static final int progress_text_size = 0x7f010026;
        public static final int progress_text_color = 0x7f010027;
        public static final int progress_text_offset = 0x7f010028;
        public static final int progress_text_visibility = 0x7f010029;
        public static final int degree = 0x7f01002a;
        public static final int roundColor = 0x7f01002b;
        public static final int roundProgressColor = 0x7f01002c;
        public static final int roundWidth = 0x7f01002d;
        public static final int roundMax = 0x7f01002e;
        public static final int textColor = 0x7f01002f;
        public static final int textSize = 0x7f010030;
        public static final int textIsDisplayable = 0x7f010031;
        public static final int style = 0x7f010032;
        public static final int behindOffset = 0x7f010036;
        public static final int behindScrollScale = 0x7f010038;
        public static final int behindWidth = 0x7f010037;
        public static final int touchModeAbove = 0x7f010039;
        public static final int touchModeBehind = 0x7f01003a;
        public static final int viewAbove = 0x7f010034;
        public static final int viewBehind = 0x7f010035;
        public static final int mode = 0x7f010033;
        public static final int shadowDrawable = 0x7f01003b;
        public static final int shadowWidth = 0x7f01003c;
        public static final int selectorEnabled = 0x7f01003f;
        public static final int selectorDrawable = 0x7f010040;
        public static final int fadeEnabled = 0x7f01003d;
        public static final int fadeDegree = 0x7f01003e;
        public static final int bmWidth = 0x7f010041;
        public static final int bmHeight = 0x7f010042;
        /** 数字进度
         ****************************************************************************
         */
        public static final int numberProgressBarStyle = 0x7f010043;
        public static final int right_width = 0x7f010044;
    }

    public static final class anim {
        /**
	 * Alpha animation to fade in/out
	 */
        public static final int alpha0_1 = 0x7f050000;
        public static final int alpha1_0 = 0x7f050001;
        public static final int coupon_exchange_gone = 0x7f050002;
        public static final int coupon_exchange_show = 0x7f050003;
        public static final int expand_hori = 0x7f050004;
        public static final int fade_in = 0x7f050005;
        public static final int fade_out = 0x7f050006;
        public static final int filter_item_gone = 0x7f050007;
        public static final int filter_item_show = 0x7f050008;
        public static final int head_in = 0x7f050009;
        public static final int head_out = 0x7f05000a;
        public static final int hold = 0x7f05000b;
        public static final int pophidden_anim = 0x7f05000c;
        public static final int popshow_anim = 0x7f05000d;
        public static final int progress_round = 0x7f05000e;
        public static final int push_bottom_in = 0x7f05000f;
        public static final int push_bottom_out = 0x7f050010;
        public static final int push_top_in = 0x7f050011;
        public static final int push_top_in2 = 0x7f050012;
        public static final int push_top_out = 0x7f050013;
        public static final int push_top_out2 = 0x7f050014;
        public static final int shrink_hori = 0x7f050015;
        public static final int shuaxin_round = 0x7f050016;
        public static final int slide_in_from_left = 0x7f050017;
        public static final int slide_in_from_right = 0x7f050018;
        public static final int slide_out_to_left = 0x7f050019;
        public static final int slide_out_to_right = 0x7f05001a;
        public static final int slide_right = 0x7f05001b;
        public static final int train_level_select_left = 0x7f05001c;
        public static final int train_level_select_middle = 0x7f05001d;
        public static final int train_level_select_right = 0x7f05001e;
        public static final int train_level_select_zoom = 0x7f05001f;
        public static final int trains_left_toright = 0x7f050020;
        public static final int trains_right_toleft = 0x7f050021;
        public static final int trains_right_toleft_bg = 0x7f050022;
        public static final int voice_from_icon = 0x7f050023;
        public static final int voice_to_icon = 0x7f050024;
        public static final int zoom_enter = 0x7f050025;
        public static final int zoom_exit = 0x7f050026;
    }
}
