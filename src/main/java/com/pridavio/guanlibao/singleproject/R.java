package com.pridavio.guanlibao.singleproject;

public final class R {

	public static final class anim {
		public static final int anim_frombottom = 0x7f040000;
		public static final int anim_infrombottom = 0x7f040001;
		public static final int anim_infromleft = 0x7f040002;
		public static final int anim_infromright = 0x7f040003;
		public static final int anim_old = 0x7f040004;
		public static final int anim_outbottom = 0x7f040005;
		public static final int anim_outtoleft = 0x7f040006;
		public static final int anim_outtoright = 0x7f040007;
		public static final int anim_outtotop = 0x7f040008;
		public static final int btn_click_alpha_anim = 0x7f040009;
		public static final int btn_click_scale_anim = 0x7f04000a;
		public static final int fade_in = 0x7f04000b;
		public static final int fade_in_center = 0x7f04000c;
		public static final int fade_out = 0x7f04000d;
		public static final int fade_out_center = 0x7f04000e;
		public static final int head_in = 0x7f04000f;
		public static final int head_out = 0x7f040010;
		public static final int hold = 0x7f040011;
		public static final int left_in = 0x7f040012;
		public static final int left_out = 0x7f040013;
		public static final int listitem_anim = 0x7f040014;
		public static final int listview_anim = 0x7f040015;
		public static final int push_bottom_in = 0x7f040016;
		public static final int push_bottom_out = 0x7f040017;
		public static final int push_left_in = 0x7f040018;
		public static final int push_left_out = 0x7f040019;
		public static final int push_right_in = 0x7f04001a;
		public static final int push_right_out = 0x7f04001b;
		public static final int push_top_in = 0x7f04001c;
		public static final int push_top_in2 = 0x7f04001d;
		public static final int push_top_out = 0x7f04001e;
		public static final int push_top_out2 = 0x7f04001f;
		public static final int push_up_in = 0x7f040020;
		public static final int right_in = 0x7f040021;
		public static final int right_out = 0x7f040022;
		public static final int score_business_query_enter = 0x7f040023;
		public static final int score_business_query_exit = 0x7f040024;
		public static final int shake_umeng_socialize_cycle_5 = 0x7f040025;
		public static final int shake_umeng_socialize_dlg_alpha = 0x7f040026;
		public static final int shake_umeng_socialize_dlg_scale = 0x7f040027;
		public static final int shake_umeng_socialize_edit_anim = 0x7f040028;
		public static final int shake_umeng_socialize_imageview_rotate = 0x7f040029;
		public static final int shake_umeng_socialize_scrshot_dlg = 0x7f04002a;
		public static final int slide_in_bottom = 0x7f04002b;
		public static final int slide_in_from_left = 0x7f04002c;
		public static final int slide_in_from_right = 0x7f04002d;
		public static final int slide_out_bottom = 0x7f04002e;
		public static final int slide_out_to_left = 0x7f04002f;
		public static final int slide_out_to_right = 0x7f040030;
		public static final int translate_left = 0x7f040031;
		public static final int translate_right = 0x7f040032;
		public static final int umeng_socialize_fade_in = 0x7f040033;
		public static final int umeng_socialize_fade_out = 0x7f040034;
		public static final int umeng_socialize_shareboard_animation_in = 0x7f040035;
		public static final int umeng_socialize_shareboard_animation_out = 0x7f040036;
		public static final int umeng_socialize_slide_in_from_bottom = 0x7f040037;
		public static final int umeng_socialize_slide_out_from_bottom = 0x7f040038;
		public static final int zoom_out_enter = 0x7f040039;
		public static final int zoom_out_exit = 0x7f04003a;
	}
	public static final class array {

		public static final int alarm_set = 0x7f0b0003;
		public static final int am_pm = 0x7f0b000a;
		public static final int clockadd_12hour_array = 0x7f0b0008;
		public static final int clockadd_hour_array = 0x7f0b0006;
		public static final int clockadd_mins_array = 0x7f0b0009;
		public static final int colors = 0x7f0b0001;
		public static final int gplus_colors = 0x7f0b0002;
		public static final int repeat_item = 0x7f0b0000;
		public static final int snooze_duration_entries = 0x7f0b0004;
		public static final int snooze_duration_values = 0x7f0b0005;

		public static final int month = 0x7f0b0007;
	}

	public static final class attr {
		public static final int borderWidth = 0x7f010000;
		public static final int matProg_barColor = 0x7f010011;
		
		public static final int matProg_barSpinCycleTime = 0x7f010015;
		public static final int matProg_barWidth = 0x7f010018;
		public static final int matProg_circleRadius = 0x7f010016;
		public static final int matProg_fillRadius = 0x7f010017;
		
		public static final int matProg_linearProgress = 0x7f010019;
		public static final int matProg_progressIndeterminate = 0x7f010010;
		public static final int matProg_rimColor = 0x7f010012;
		public static final int matProg_rimWidth = 0x7f010013;
		public static final int matProg_spinSpeed = 0x7f010014;
		public static final int numberProgressBarStyle = 0x7f01000f;
		public static final int offBorderColor = 0x7f010001;
		public static final int offColor = 0x7f010002;
		public static final int onColor = 0x7f010003;
		public static final int progress_current = 0x7f010005;
		public static final int progress_max = 0x7f010006;
		public static final int progress_reached_bar_height = 0x7f010009;
		public static final int progress_reached_color = 0x7f010008;
		public static final int progress_text_color = 0x7f01000c;
		public static final int progress_text_offset = 0x7f01000d;
		public static final int progress_text_size = 0x7f01000b;
		public static final int progress_text_visibility = 0x7f01000e;
		public static final int progress_unreached_bar_height = 0x7f01000a;
		public static final int progress_unreached_color = 0x7f010007;
		public static final int spotColor = 0x7f010004;
	}
	
	public static final class color {

		public static final int BGColor = 0x7f090077;
		
		public static final int TextColor = 0x7f090021;
		public static final int alert_dialog_menu_bg_color = 0x7f09007a;
		public static final int all_backgroud = 0x7f09007b;
		public static final int background_color_black =0x7f090096;
		public static final int background_tab_pressed = 0x7f090032;
		public static final int bgColor = 0x7f090022;
		//背景图阴影
		public static final int bgColor_overlay = 0x7f090010;
		public static final int black = 0x7f090078;
		public static final int black_deep = 0x7f090055;
		public static final int black_little= 0x7f090058;
		
		public static final int blue = 0x7f09002b;
		public static final int blue2 = 0x7f090065;
		//底部标签普通背景颜色
		public static final int bottom_bar_normal_bg = 0x7f090042;
		//底部标签普通字体颜色
		public static final int bottom_text_color_normal = 0x7f090043;
		//按钮蓝色普通状态
		public static final int btn_blue_normal = 0x7f09004d;
		//按钮蓝色按下状态
		public static final int btn_blue_pressed = 0x7f09004e;
		//按钮灰色普通状态
		public static final int btn_gray_normal = 0x7f09004a;
		//按钮灰色按下状态
		public static final int btn_gray_pressed = 0x7f09004c;
		public static final int btn_gray_pressed_status = 0x7f09004b;
		//按钮绿色普通状态
		public static final int btn_green_noraml = 0x7f090048;
		//按钮绿色按下状态
		public static final int btn_green_pressed = 0x7f090049;
		//登陆按键普通状态
		public static final int btn_login_normal = 0x7f090034;
		//登陆按键按下状态
		public static final int btn_login_pressed = 0x7f090035;
		public static final int btn_logout_normal = 0x7f090036;
		public static final int btn_logout_pressed = 0x7f090037;
		public static final int btn_orange_normal = 0x7f090044;
		public static final int btn_orange_pressed = 0x7f090045;
		public static final int btn_pressed_green_solid = 0x7f09003e;
		public static final int btn_register_normal = 0x7f090038;
		public static final int btn_register_pressed = 0x7f090039;
		//按钮白色普通状态
		public static final int btn_white_normal = 0x7f090046;
		//按钮白色按下状态
		public static final int btn_white_pressed = 0x7f090047;
		public static final int buttonline = 0x7f09005c;
		//蓝色字体
		public static final int cBlue = 0x7f09002a;
		public static final int cBlueBg = 0x7f090031;
		public static final int cBrown = 0x7f09002f;
		public static final int cDarkGary = 0x7f090019;
		public static final int cDarkGray = 0x7f090014;
		public static final int cDarkGray1 = 0x7f090015;
		public static final int cGray = 0x7f090013;
		public static final int cGreen = 0x7f090029;
		public static final int cGreenP = 0x7f090018;
		public static final int cHint = 0x7f09008e;
		public static final int cLightBlue = 0x7f090088;
		
		public static final int cLightBlue2 = 0x7f090066;
		public static final int cLightBlue3= 0x7f090067;
		//透明的背景颜色
		public static final int cTranLightBlue =0x7f090068;
		
		public static final int cLine = 0x7f09008d;
		public static final int cLogoutBlue1 = 0x7f09001b;
		public static final int cLogoutBlue2 = 0x7f09001a;
		public static final int cMain = 0x7f09001d;
		//应用程序中使用橘黄色的按键
		public static final int cOrangeBtn = 0x7f090011;
		//应用程序中对橘黄色的按键点击时的颜色
		public static final int cOrangeBtnCliced = 0x7f090012;
		//橘黄色的字体
		public static final int cOrangeText = 0x7f090017;
		public static final int cRed = 0x7f09006e;
		public static final int cSingleFeeIncome_red = 0x7f09000d;
		public static final int cSingleFeeIncome_orange = 0x7f09000e;
		public static final int cSingleFeeIncome_green = 0x7f09000f;
		public static final int cText = 0x7f090016;
		public static final int cTextGreen = 0x7f090030;
		//Title上的字体颜色
		public static final int cTitle = 0x7f09001c;
		public static final int cTransWhite = 0x7f09001f;
		public static final int cTranslucentMain = 0x7f090020;
		//白色背景
		public static final int cWhite = 0x7f09001e;
		public static final int canlendar_text_color = 0x7f09008b;
		public static final int common_bg = 0x7f09003d;
		public static final int common_bottom_bar_normal_bg = 0x7f09003a;
		
		public static final int common_bottom_bar_selected_bg = 0x7f09003b;
		public static final int common_botton_bar_blue = 0x7f09003c;
		public static final int common_top_bar_blue =0x7f090033;
		public static final int consult_zi = 0x7f090072;
		public static final int cyan = 0x7f090079;
		public static final int darkgrey = 0x7f090059;
		public static final int darkgrey1 = 0x7f090057;
		public static final int darkgrey2 = 0x7f090082;
		public static final int darkwhite = 0x7f090064;
		public static final int divider = 0x7f090099;
		public static final int divider_list = 0x7f09003f;
		public static final int error_item_color = 0x7f090041;
		public static final int find_background = 0x7f09005b;
		
		public static final int frame = 0x7f090098;
		public static final int gainsboro = 0x7f090063;
		public static final int gl_background = 0x7f09002e;
		
		public static final int gplus_color_3 = 0x7f09008f;
		public static final int holo_blue_dark = 0x7f090090;
		public static final int gray = 0x7f09002c;
		public static final int gray02 = 0x7f090069;
		public static final int gray1 = 0x7f090086;
		public static final int gray2 = 0x7f09002d;
		public static final int gray_normal = 0x7f090051;
		public static final int gray_pressed = 0x7f090050;
		public static final int grid_state_focused = 0x7f090053;
		public static final int grid_state_pressed = 0x7f090052;
		public static final int hanjian = 0x7f09008a;
		public static final int hui = 0x7f090062;
		public static final int login_background = 0x7f09007c;
		public static final int login_btn = 0x7f09007d;
		
		public static final int magenta = 0x7f09006c;
		public static final int main_botton_text_color = 0x7f09009a;
		public static final int main_dibu = 0x7f09007e;
		public static final int main_dibu_zi = 0x7f090087;
		public static final int md__defaultBackground = 0x7f090027;
		//透明的背景颜色
		public static final int md__transparent = 0x7f090024;
		public static final int mine_list_background = 0x7f09005f;
		public static final int mine_list_select = 0x7f090060;
		public static final int mm_btn_text = 0x7f09009b;
		
		public static final int mm_style_one_btn_text = 0x7f09009c;
		public static final int mm_style_two_btn_text = 0x7f09009d;
		public static final int my_favorites_zi = 0x7f090061;
		public static final int my_group_background = 0x7f09006a;
		public static final int notice_event_xian = 0x7f090076;
		
		public static final int notice_item_background = 0x7f090073;
		public static final int notice_item_other = 0x7f090074;
		public static final int notice_item_zi = 0x7f090075;
		public static final int oldlace = 0x7f09006f;
		public static final int orange = 0x7f09004f;
		
		public static final int photo = 0x7f090085;
		public static final int popup_bg = 0x7f090028;
		public static final int random_1 = 0x7f090091;
		public static final int random_2 = 0x7f090092;
		public static final int random_3 = 0x7f090093;
		public static final int random_4 = 0x7f090094;
		public static final int random_5 = 0x7f090095;
		
		public static final int red = 0x7f09006d;
		public static final int set_background = 0x7f09005d;
		public static final int share_detail_praise = 0x7f090071;
		public static final int sms_zi = 0x7f09006b;
		public static final int title = 0x7f090097;
		public static final int topBackColor = 0x7f09008c;
		public static final int top_bar_normal_bg = 0x7f090040;
		public static final int top_bg = 0x7f090023;
		public static final int top_color = 0x7f09007f;
		public static final int top_color_clicked = 0x7f090080;
		public static final int tranDarkgrey = 0x7f09005a;
		public static final int umeng_socialize_color_group = 0x7f090001;
		public static final int umeng_socialize_comments_bg = 0x7f090000;
		public static final int umeng_socialize_divider = 0x7f090004;
		public static final int umeng_socialize_edit_bg = 0x7f09000b;
		public static final int umeng_socialize_grid_divider_line = 0x7f09000c;
		public static final int umeng_socialize_list_item_bgcolor = 0x7f090003;
		public static final int umeng_socialize_list_item_textcolor = 0x7f090002;
		public static final int umeng_socialize_text_friends_list = 0x7f090007;
		public static final int umeng_socialize_text_share_content = 0x7f090008;
		public static final int umeng_socialize_text_time = 0x7f090005;
		public static final int umeng_socialize_text_title = 0x7f090006;
		public static final int umeng_socialize_text_ucenter = 0x7f09000a;
		public static final int umeng_socialize_ucenter_bg = 0x7f090009;
		public static final int voip_interface_text_color = 0x7f090054;
		public static final int white = 0x7f090056;
		
		public static final int white12 = 0x7f090089;
		public static final int whiteTransparent = 0x7f090025;
		public static final int work_bg = 0x7f090081;
		public static final int work_gray = 0x7f090083;
		
		public static final int work_gray2 = 0x7f090084;
		public static final int wt = 0x7f090026;
		public static final int xian = 0x7f09005e;
		public static final int yellow = 0x7f090070;
	}

	public static final class dimen {
		public static final int BasicTextSize = 0x7f0a006d;
		/** 聊天内容的最小高度 */
		public static final int ChattingContentMinHeight = 0x7f0a0073;
		public static final int ChattingTextSize = 0x7f0a0072;
		public static final int ConversationItemHeight = 0x7f0a0075;
		public static final int LargeAvatarSize = 0x7f0a0076;
		public static final int LargeTextSize = 0x7f0a006c;
		public static final int LargestTextSize = 0x7f0a0071;
		public static final int PreferenceItemHeight = 0x7f0a0074;
		
		public static final int SmallTextSize = 0x7f0a006f;
		public static final int SmallerTextSize = 0x7f0a0070;
		public static final int TEXT_SIZE = 0x7f0a002d;
		public static final int TitleTextSize = 0x7f0a006e;
		public static final int activity_horizontal_margin = 0x7f0a0068;
		public static final int activity_vertical_margin = 0x7f0a0069;
		public static final int friend_infor_left_margin = 0x7f0a006a;
		
		public static final int new_margin = 0x7f0a006b;

		public static final int addcar_iconsize = 0x7f0a0077;
		public static final int advertisement_bottom_space = 0x7f0a0093;
		public static final int album_snapshot_item_gap = 0x7f0a005d;
		public static final int album_snapshot_item_height = 0x7f0a005c;
		public static final int album_snapshot_item_width = 0x7f0a005b;
		//右侧字符条显示的大小
		public static final int alphabet_size = 0x7f0a0000;
		public static final int appwidget_icon_width = 0x7f0a0052;
		public static final int appwidget_sperator_line_margin = 0x7f0a0053;
		public static final int barscan_preview_decode_size = 0x7f0a003a;
		public static final int bottom_height = 0x7f0a0079;
		public static final int btnpddingTop = 0x7f0a0006;
		public static final int call_button_padding_left = 0x7f0a0013;
		public static final int call_button_padding_right = 0x7f0a0014;
		public static final int call_button_padding_vertical = 0x7f0a0012;
		public static final int chat_item_magicemotion_height = 0x7f0a005f;
		public static final int chat_item_magicemotion_margin = 0x7f0a0060;
		public static final int chat_item_magicemotion_width = 0x7f0a005e;
		public static final int chat_setting_avatar_height = 0x7f0a0062;
		public static final int chat_setting_avatar_spacing = 0x7f0a0063;
		public static final int chat_setting_avatar_width = 0x7f0a0061;
		public static final int chat_setting_margin = 0x7f0a0064;
		public static final int common_listview_divider_height = 0x7f0a003f;
		public static final int common_navigator_height = 0x7f0a005a;
		public static final int corner_r = 0x7f0a0030;
		public static final int crazy_avatar_frame_padding = 0x7f0a004d;
		public static final int crazy_avatar_icon_padding_left = 0x7f0a004e;
		public static final int crazy_avatar_icon_padding_right = 0x7f0a004f;
		public static final int crazy_avatar_image_height = 0x7f0a0049;
		public static final int crazy_avatar_image_width = 0x7f0a0048;
		public static final int crazy_avatar_opicon_height = 0x7f0a004b;
		public static final int crazy_avatar_opicon_width = 0x7f0a004a;
		public static final int crazy_avatar_textarea_height = 0x7f0a004c;
		public static final int dialog_icon_height = 0x7f0a0036;
		public static final int dialog_icon_size = 0x7f0a0032;
		public static final int dialog_icon_width = 0x7f0a0035;
		public static final int dialog_qr_safe_status_size = 0x7f0a0034;
		public static final int dialog_width = 0x7f0a0031;
		public static final int dimen_step1_1_to_2 = 0x7f0a001a;
		public static final int dimen_step1_2_to_3 = 0x7f0a001e;
		public static final int dimen_step1_3_to_4 = 0x7f0a0022;
		public static final int dimen_step2_1_to_2 = 0x7f0a001b;
		public static final int dimen_step2_2_to_3 = 0x7f0a001f;
		public static final int dimen_step2_3_to_4 = 0x7f0a0023;
		public static final int dimen_step3_1_to_2 = 0x7f0a001c;
		public static final int dimen_step3_2_to_3 = 0x7f0a0020;
		public static final int dimen_step3_3_to_4 = 0x7f0a0024;
		public static final int dimen_step4_1_to_2 = 0x7f0a001d;
		public static final int dimen_step4_2_to_3 = 0x7f0a0021;
		public static final int dimen_step4_3_to_4 = 0x7f0a0025;
		public static final int dotPaddingRight = 0x7f0a0009;
		public static final int edit_height = 0x7f0a0094;
		public static final int field_margin_right = 0x7f0a0011;
		public static final int field_textsize = 0x7f0a0010;
		public static final int header_footer_internal_padding = 0x7f0a0059;
		public static final int header_footer_left_right_padding = 0x7f0a0057;
		public static final int header_footer_top_bottom_padding = 0x7f0a0058;
		public static final int height_main_image = 0x7f0a009a;
		public static final int height_menu_item = 0x7f0a000a;
		public static final int height_row_weixin = 0x7f0a000d;
		public static final int height_top_bar = 0x7f0a000b;
		public static final int home_bg_height = 0x7f0a002f;
		public static final int hot_event_horizonal_panel_height = 0x7f0a0050;
		public static final int hot_event_horizonal_panel_margin = 0x7f0a0051;
		public static final int image_thumbnail_size = 0x7f0a0016;
		public static final int image_thumbnail_spacing = 0x7f0a0017;
		public static final int image_width = 0x7f0a0004;
		public static final int indicator_corner_radius = 0x7f0a0055;
		public static final int indicator_internal_padding = 0x7f0a0056;
		public static final int indicator_right_padding = 0x7f0a0054;
		public static final int kakalib_huoyan_ad_margin_bottom = 0x7f0a0039;
		public static final int kakalib_margin_bottom_of_init_anim = 0x7f0a0038;
		public static final int kakalib_nav_height = 0x7f0a0037;
		public static final int kakalib_product_icon_size = 0x7f0a0033;
		public static final int location_width = 0x7f0a0092;
		public static final int long_height = 0x7f0a0095;
		public static final int margin_chat_activity = 0x7f0a000f;

		public static final int margintitle_height = 0x7f0a0091;
		public static final int min_Height = 0x7f0a0003;
		public static final int padding_search_bar = 0x7f0a000c;
		public static final int paddingleft_checkbox = 0x7f0a0099;
		public static final int personal_image_height = 0x7f0a0097;
		public static final int personal_image_width = 0x7f0a0096;
		public static final int personal_text_margin = 0x7f0a0098;
		public static final int profile_margin_horizontal = 0x7f0a0065;
		public static final int profile_right_margin = 0x7f0a0067;
		public static final int profile_user_name_textsize = 0x7f0a0066;
		public static final int reddotPaddingRight = 0x7f0a002e;
		public static final int sidebar_text_size = 0x7f0a0015;
		public static final int size_avatar = 0x7f0a000e;
		public static final int space_30dp = 0x7f0a008a;

		public static final int space_frame = 0x7f0a0086;
		public static final int space_frame_bottom_btn = 0x7f0a008e;
		public static final int space_frame_large = 0x7f0a0087;
		public static final int space_frame_login = 0x7f0a0088;
		public static final int space_frame_login_1 = 0x7f0a0089;
		public static final int space_frame_main = 0x7f0a008c;
		public static final int space_frame_main_40 = 0x7f0a008d;
		public static final int space_frame_title = 0x7f0a008b;
		public static final int space_home = 0x7f0a0082;
		public static final int space_text = 0x7f0a0083;
		public static final int space_top = 0x7f0a0085;
		public static final int space_view = 0x7f0a0084;
		public static final int tabpddingTop = 0x7f0a0005;

		public static final int textSizeContent = 0x7f0a003d;
		public static final int textSizeContentSmall = 0x7f0a003e;

		public static final int textSizeTitle = 0x7f0a003b;
		public static final int textSizeTitle_2 = 0x7f0a003c;
		public static final int textSize_large = 0x7f0a007d;
		public static final int textSize_lsmall = 0x7f0a007f;
		public static final int textSize_normal = 0x7f0a007e;
		public static final int textSize_small = 0x7f0a0080;
		public static final int textSize_smaller = 0x7f0a0081;
		public static final int textSize_title = 0x7f0a007b;
		public static final int textSize_xlarge = 0x7f0a007c;
		public static final int text_actionbar_normal = 0x7f0a0018;
		public static final int text_actionbar_small = 0x7f0a0019;
		public static final int text_size_10 = 0x7f0a0041;
		public static final int text_size_12 = 0x7f0a0042;
		public static final int text_size_14 = 0x7f0a0043;
		public static final int text_size_16 = 0x7f0a0044;
		public static final int text_size_18 = 0x7f0a0045;
		public static final int text_size_20 = 0x7f0a0046;
		public static final int text_size_24 = 0x7f0a0047;
		public static final int text_size_8 = 0x7f0a0040;
		public static final int text_size_large = 0x7f0a002b;
		public static final int text_size_medium = 0x7f0a002a;
		public static final int text_size_small = 0x7f0a0029;
		public static final int text_size_title = 0x7f0a007a;
		public static final int text_size_xlarge = 0x7f0a002c;

		public static final int text_size_xsmall = 0x7f0a0028;
		public static final int text_size_xxsmall = 0x7f0a0027;
		public static final int text_size_xxxsmall = 0x7f0a0026;
		public static final int title_height = 0x7f0a0078;
		public static final int titlebar_height = 0x7f0a008f;
		public static final int titlebar_height_1 = 0x7f0a0090;
		public static final int txtpaddingHorizental = 0x7f0a0008;
		public static final int txtpaddingVertical = 0x7f0a0007;
		public static final int umeng_socialize_pad_window_height = 0x7f0a0001;
		public static final int umeng_socialize_pad_window_width = 0x7f0a0002;
		public static final int webtitlebar_pb_process_height = 0x7f0a009b;
	}

	public static final class drawable {
		public static final int a2l = 0x7f020000;
		public static final int add = 0x7f020001;
		public static final int add_fee = 0x7f020002;
		public static final int add_filebox1 = 0x7f020003;
		public static final int add_filebox2 = 0x7f020004;
		public static final int add_filebox3 = 0x7f020005;
		public static final int add_filebox4 = 0x7f020006;
		public static final int addpic_nor = 0x7f020007;
		public static final int addpic_pressed = 0x7f020008;
		public static final int alert_1 = 0x7f020009;
		public static final int alert_dialog_btn1 = 0x7f02000a;
		public static final int alert_dialog_btn2 = 0x7f02000b;
		public static final int alert_dialog_btn3 = 0x7f02000c;
		public static final int alert_dialog_button1 = 0x7f02000d;
		public static final int alert_dialog_button2 = 0x7f02000e;
		public static final int and_yin = 0x7f02000f;
		public static final int android_pay = 0x7f020010;
		public static final int android_version = 0x7f020011;
		/** 红色删除按钮 */
		public static final int appitem_del_btn = 0x7f020012;
		/** 红色删除按钮 */
		public static final int appitem_del_btn_normal = 0x7f020013;
		/** 红色删除按钮 */
		public static final int appitem_del_btn_pressed = 0x7f020014;
		public static final int arrow = 0x7f020015;
		public static final int arrow_down_1 = 0x7f020016;
		//actionsheet背景
		public static final int bg_actionsheet_cancel = 0x7f020017;
		//actionsheet中对话框的背景
		public static final int bg_actionsheet_header = 0x7f020018;
		//弹出框底部btn背景
		public static final int bg_alertbutton_bottom = 0x7f020019;
		public static final int bg_alertbutton_left = 0x7f02001a;
		//弹出框无按钮btn背颜色
		public static final int bg_alertbutton_none = 0x7f02001b;
		public static final int bg_alertbutton_right = 0x7f02001c;
		public static final int blue = 0x7f02026b;
		public static final int bt_nobgd = 0x7f02001d;
		public static final int btn_blue_normal_shape = 0x7f02001e;
		public static final int btn_blue_pressed_shape = 0x7f02001f;
		public static final int btn_blue_selector = 0x7f020020;
		public static final int btn_bottom_selector = 0x7f020021;
	}
}
