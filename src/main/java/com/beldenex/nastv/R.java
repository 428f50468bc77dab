package com.beldenex.nastv;

public final class R {
  private R() {}

  public static final class array {
    public static int supported_countries=0x7f030001;

    public static int supported_languages=0x7f030002;

    private array() {}

  }

  public static final class attr {
    public static int appLogo=0x7f04003a;

    public static int assetName=0x7f040040;

    public static int brandAccentColor=0x7f040092;

    public static int brandColor=0x7f040093;

    public static int cardDefaultBackground=0x7f0400a9;

    public static int cardSelectedBackground=0x7f0400ae;

    public static int customProgressStyle=0x7f04017c;

    public static int enableAutoAdvance=0x7f0401ca;

    public static int loop=0x7f040310;

    public static int panEnabled=0x7f0403ad;

    public static int playlist=0x7f0403c7;

    public static int pointer_color=0x7f0403c8;

    public static int pointer_num=0x7f0403c9;

    public static int pointer_speed=0x7f0403ca;

    public static int pointer_width=0x7f0403cb;

    public static int quickScaleEnabled=0x7f0403df;

    public static int selector=0x7f04040d;

    public static int shelfBackground=0x7f04041b;

    public static int slideDuration=0x7f04043e;

    public static int src=0x7f04044d;

    public static int tileBackgroundColor=0x7f0404f9;

    public static int transition=0x7f04052b;

    public static int transitionDuration=0x7f04052d;

    public static int yt_autoHide=0x7f04056f;

    public static int yt_autoplay=0x7f040570;

    public static int yt_borderColor=0x7f040571;

    public static int yt_borderWidth=0x7f040572;

    public static int yt_closedCaptionLangPref=0x7f040573;

    public static int yt_closedCaptions=0x7f040574;

    public static int yt_debug=0x7f040575;

    public static int yt_javascriptTimeout=0x7f040576;

    public static int yt_loadingBackgroundColor=0x7f040577;

    public static int yt_playerLanguage=0x7f040578;

    public static int yt_playlistId=0x7f040579;

    public static int yt_showBorder=0x7f04057a;

    public static int yt_showControls=0x7f04057b;

    public static int yt_showNowPlayingCard=0x7f04057c;

    public static int yt_showRelatedVideos=0x7f04057d;

    public static int yt_showVideoInfo=0x7f04057e;

    public static int yt_thumbnailQuality=0x7f04057f;

    public static int yt_userAgentString=0x7f040580;

    public static int yt_videoAnnotation=0x7f040581;

    public static int yt_videoId=0x7f040582;

    public static int yt_videoQuality=0x7f040583;

    public static int zoomEnabled=0x7f040584;

    private attr() {}

  }

  public static final class color {
    public static int app_guidedstep_actions_background=0x7f06001d;

    public static int background_gradient_end=0x7f060020;

    public static int background_gradient_start=0x7f060021;

    public static int bg_menu=0x7f060024;

    public static int black=0x7f060026;

    public static int black_87pc=0x7f060027;

    public static int card_default_background=0x7f060034;

    public static int card_default_background_dark=0x7f060035;

    public static int card_default_text=0x7f060036;

    public static int card_file_bg=0x7f060037;

    public static int card_file_text=0x7f060038;

    public static int card_selected_background_grey=0x7f060039;

    public static int card_selected_background_white=0x7f06003a;

    public static int card_selected_background_white_grey=0x7f06003b;

    public static int card_selected_background_yellow=0x7f06003c;

    public static int card_selected_text_black=0x7f06003d;

    public static int card_selected_text_grey=0x7f06003e;

    public static int dark_red=0x7f06004e;

    public static int default_background=0x7f06004f;

    public static int default_background_gradient_end=0x7f060050;

    public static int default_background_gradient_start=0x7f060051;

    public static int default_light_grey=0x7f060052;

    public static int fastlane_background=0x7f060086;

    public static int fastlane_background_dark=0x7f060087;

    public static int foreground_material_dark_mod=0x7f060089;

    public static int foreground_material_light_mod=0x7f06008b;

    public static int gray=0x7f06008c;

    public static int grey=0x7f06008d;

    public static int icon_alt_background=0x7f060090;

    public static int icon_background=0x7f060091;

    public static int lb_preference_decor_list_background=0x7f060092;

    public static int lb_speech_orb_not_recording=0x7f060093;

    public static int lb_speech_orb_not_recording_icon=0x7f060094;

    public static int lb_speech_orb_not_recording_pulsed=0x7f060095;

    public static int light_red=0x7f060096;

    public static int mine_about=0x7f0602ee;

    public static int mine_avatar=0x7f0602ef;

    public static int mine_change_bg=0x7f0602f0;

    public static int mine_clean_cache=0x7f0602f1;

    public static int mine_exit=0x7f0602f2;

    public static int mine_msg=0x7f0602f3;

    public static int mine_shortcut=0x7f0602f4;

    public static int mine_update=0x7f0602f5;

    public static int orb_bright_color=0x7f060330;

    public static int orb_color=0x7f060331;

    public static int orb_icon_color=0x7f060332;

    public static int placeholder=0x7f060333;

    public static int player_background=0x7f060334;

    public static int player_background_color_default=0x7f060335;

    public static int player_progress_color_default=0x7f060336;

    public static int primary=0x7f060337;

    public static int primary_dark=0x7f060338;

    public static int primary_light=0x7f06033b;

    public static int progress_color=0x7f060342;

    public static int red=0x7f060343;

    public static int scheme_blue_background=0x7f060346;

    public static int scheme_blue_background_dark=0x7f060347;

    public static int scheme_grey_background=0x7f060348;

    public static int scheme_grey_background_dark=0x7f060349;

    public static int scheme_grey_card_background_dark=0x7f06034a;

    public static int scheme_grey_shelf_background_dark=0x7f06034b;

    public static int scheme_red_background=0x7f06034c;

    public static int scheme_red_background_dark=0x7f06034d;

    public static int scheme_red_card_background_dark=0x7f06034e;

    public static int scheme_red_shelf_background_dark=0x7f06034f;

    public static int search_opaque=0x7f060350;

    public static int search_opaque_yellow=0x7f060351;

    public static int selected_background=0x7f060356;

    public static int semi_grey=0x7f060357;

    public static int semi_red=0x7f060358;

    public static int semi_transparent_black=0x7f060359;

    public static int shelf_background=0x7f06035a;

    public static int shelf_background_dark=0x7f06035b;

    public static int tooltip_background_dark_mod=0x7f060364;

    public static int tooltip_background_light_mod=0x7f060366;

    public static int transparent=0x7f060367;

    public static int transparent_black=0x7f060368;

    public static int white=0x7f060369;

    public static int white_87pc=0x7f06036b;

    private color() {}

  }

  public static final class dimen {
    public static int activity_horizontal_margin=0x7f070051;

    public static int activity_vertical_margin=0x7f070052;

    public static int adapter_item_height=0x7f070053;

    public static int adapter_small_item_height=0x7f070054;

    public static int all_edge_spaceing=0x7f070055;

    public static int browse_global_time_size=0x7f070057;

    public static int browse_headers_vertical_spacing=0x7f070058;

    public static int card_height=0x7f070059;

    public static int card_width=0x7f07005a;

    public static int channel_card_height=0x7f07005e;

    public static int channel_card_text_width=0x7f07005f;

    public static int channel_card_width=0x7f070060;

    public static int corner_size=0x7f070069;

    public static int detail_thumb_height=0x7f07009d;

    public static int detail_thumb_width=0x7f07009e;

    public static int feature_edge_spacing=0x7f0700c7;

    public static int feature_item_spacing=0x7f0700c8;

    public static int file_card_width=0x7f0700c9;

    public static int file_left_right_edge_spacing=0x7f0700ca;

    public static int film_grid_edge_spacing=0x7f0700cb;

    public static int film_grid_item_spacing=0x7f0700cc;

    public static int grid_horizontal_margin=0x7f0700cd;

    public static int grid_item_height=0x7f0700ce;

    public static int grid_item_horizontal_spacing=0x7f0700cf;

    public static int grid_item_spacing=0x7f0700d0;

    public static int grid_item_vertical_spacing=0x7f0700d1;

    public static int grid_item_width=0x7f0700d2;

    public static int horizontal_item_spacing=0x7f0700da;

    public static int item_spacing=0x7f0700db;

    public static int lb_basic_card_content_text_size=0x7f0700df;

    public static int lb_basic_card_info_badge_size=0x7f0700e0;

    public static int lb_basic_card_info_height=0x7f0700e1;

    public static int lb_basic_card_info_padding=0x7f0700e2;

    public static int lb_basic_card_info_text_margin=0x7f0700e3;

    public static int lb_basic_card_main_height=0x7f0700e4;

    public static int lb_basic_card_main_width=0x7f0700e5;

    public static int lb_basic_card_title_text_size=0x7f0700e6;

    public static int lb_preference_decor_title_margin_bottom=0x7f0700e7;

    public static int lb_preference_decor_title_margin_end=0x7f0700e8;

    public static int lb_preference_decor_title_margin_start=0x7f0700e9;

    public static int lb_preference_decor_title_margin_top=0x7f0700ea;

    public static int list_item_height=0x7f0700eb;

    public static int list_item_width=0x7f0700ec;

    public static int list_margin_start=0x7f0700ed;

    public static int mine_grid_item_spacing=0x7f070297;

    public static int photo_left_right_edge_spacing=0x7f07036d;

    public static int pip_title_date_size=0x7f07036e;

    public static int pip_title_max_width=0x7f07036f;

    public static int pip_title_size=0x7f070370;

    public static int playback_overlay_height=0x7f070371;

    public static int playback_overlay_width=0x7f070372;

    public static int search_bar_global_time_margin=0x7f070373;

    public static int search_bar_right_items_margin=0x7f070374;

    public static int selection_overlay_stroke_width=0x7f070375;

    public static int series_grid_item_spacing=0x7f070376;

    public static int settings_card_height=0x7f070377;

    public static int settings_image_padding=0x7f070378;

    public static int settings_image_size=0x7f070379;

    public static int shorts_card_height=0x7f07037a;

    public static int shorts_card_width=0x7f07037b;

    public static int small_grid_item_spacing=0x7f07037c;

    public static int spinner_height=0x7f07037d;

    public static int spinner_width=0x7f07037e;

    public static int sub_position_0_offset=0x7f07037f;

    public static int tiny_card_height=0x7f070384;

    public static int tiny_card_width=0x7f070385;

    public static int tooltip_corner_radius_mod=0x7f070387;

    public static int tooltip_horizontal_padding_mod=0x7f070389;

    public static int tooltip_margin_mod=0x7f07038b;

    public static int tooltip_precise_anchor_extra_offset_mod=0x7f07038d;

    public static int tooltip_precise_anchor_threshold_mod=0x7f07038f;

    public static int tooltip_vertical_padding_mod=0x7f070391;

    public static int tooltip_y_offset_non_touch_mod=0x7f070393;

    public static int tooltip_y_offset_touch_mod=0x7f070395;

    public static int top_bottom_edge_spacing=0x7f070396;

    public static int vertical_item_spacing=0x7f07039a;

    private dimen() {}

  }

  public static final class drawable {
    public static int android12splash=0x7f080077;

    public static int avatar=0x7f080078;

    public static int bg_circle_selector_focused=0x7f08007b;

    public static int bg_detail_btn_normal=0x7f08007c;

    public static int bg_detail_btn_selected=0x7f08007d;

    public static int bg_detail_btn_selector=0x7f08007e;

    public static int bg_detail_series_selected=0x7f08007f;

    public static int bg_detail_series_selector=0x7f080080;

    public static int bg_detail_tag=0x7f080081;

    public static int bg_dialog_detail=0x7f080082;

    public static int bg_duration=0x7f080083;

    public static int bg_episode=0x7f080084;

    public static int bg_file_item_normal=0x7f080085;

    public static int bg_file_item_selected=0x7f080086;

    public static int bg_file_selector=0x7f080087;

    public static int bg_music=0x7f080088;

    public static int bg_music_selector_focused=0x7f080089;

    public static int bg_scrape_rounded=0x7f08008c;

    public static int bg_selector_10=0x7f08008e;

    public static int bg_selector_focused=0x7f08008f;

    public static int bg_selector_focused_10=0x7f080090;

    public static int bg_series_item_normal=0x7f080091;

    public static int bg_series_item_selected=0x7f080092;

    public static int bg_series_item_top=0x7f080093;

    public static int bg_tab_focused=0x7f080098;

    public static int bg_tab_selected=0x7f080099;

    public static int bg_tab_selector=0x7f08009a;

    public static int circle_selector=0x7f0800a3;

    public static int film_mask=0x7f08010d;

    public static int filmgrid_no_image=0x7f08010e;

    public static int ic_add=0x7f080111;

    public static int ic_cd=0x7f08011d;

    public static int ic_cd_stick=0x7f08011e;

    public static int ic_desc_more=0x7f080122;

    public static int ic_help=0x7f080126;

    public static int ic_large_cd=0x7f080128;

    public static int ic_music_pause=0x7f080131;

    public static int ic_no_vip=0x7f080133;

    public static int ic_refresh=0x7f08013a;

    public static int ic_vip=0x7f08013d;

    public static int icon_a3=0x7f08013e;

    public static int icon_avatar=0x7f08013f;

    public static int icon_back=0x7f080140;

    public static int icon_bg_five=0x7f080141;

    public static int icon_bg_five_thumbnail=0x7f080142;

    public static int icon_bg_four=0x7f080143;

    public static int icon_bg_four_thumbnail=0x7f080144;

    public static int icon_bg_one=0x7f080145;

    public static int icon_bg_one_thumbnail=0x7f080146;

    public static int icon_bg_six=0x7f080147;

    public static int icon_bg_six_thumbnail=0x7f080148;

    public static int icon_bg_three=0x7f080149;

    public static int icon_bg_three_thumbnail=0x7f08014a;

    public static int icon_cant_remmber=0x7f08014b;

    public static int icon_change_bg=0x7f08014c;

    public static int icon_clean_cache=0x7f08014d;

    public static int icon_detail_content_more_view=0x7f08014e;

    public static int icon_detail_favorite=0x7f08014f;

    public static int icon_detail_info=0x7f080150;

    public static int icon_detail_play=0x7f080151;

    public static int icon_detail_selections=0x7f080152;

    public static int icon_device_connect_error_bg=0x7f080153;

    public static int icon_downloaded_and_share=0x7f080154;

    public static int icon_empty_poster_wall_tip=0x7f080155;

    public static int icon_exit=0x7f080156;

    public static int icon_favorite=0x7f080157;

    public static int icon_file_dual=0x7f080158;

    public static int icon_file_normal=0x7f080159;

    public static int icon_file_org=0x7f08015a;

    public static int icon_file_share=0x7f08015b;

    public static int icon_file_system=0x7f08015c;

    public static int icon_file_usb=0x7f08015e;

    public static int icon_file_wx=0x7f08015f;

    public static int icon_film_unknown=0x7f080160;

    public static int icon_lately=0x7f080161;

    public static int icon_login_tip=0x7f080162;

    public static int icon_main_file=0x7f080163;

    public static int icon_mark_4k=0x7f080164;

    public static int icon_mark_8k=0x7f080165;

    public static int icon_mark_bd=0x7f080166;

    public static int icon_mine=0x7f080167;

    public static int icon_mine_shortcut=0x7f080168;

    public static int icon_more_view=0x7f080169;

    public static int icon_msg=0x7f08016a;

    public static int icon_nas_device=0x7f08016b;

    public static int icon_photo=0x7f08016c;

    public static int icon_player=0x7f08016d;

    public static int icon_poster_wall=0x7f08016e;

    public static int icon_sort=0x7f08016f;

    public static int icon_tag_10bit=0x7f080170;

    public static int icon_tag_4k_ultrahd_bg=0x7f080171;

    public static int icon_tag_8k=0x7f080172;

    public static int icon_tag_action_film_bg=0x7f080173;

    public static int icon_tag_adventure_bg=0x7f080174;

    public static int icon_tag_all_bg=0x7f080175;

    public static int icon_tag_anime_bg=0x7f080176;

    public static int icon_tag_biography_bg=0x7f080177;

    public static int icon_tag_blue_disc_bg=0x7f080178;

    public static int icon_tag_comedy_bg=0x7f080179;

    public static int icon_tag_content_commen=0x7f08017a;

    public static int icon_tag_content_type_unknown=0x7f08017b;

    public static int icon_tag_crime_film_bg=0x7f08017c;

    public static int icon_tag_disaster_bg=0x7f08017d;

    public static int icon_tag_documentary_bg=0x7f08017e;

    public static int icon_tag_dolby_audio_bg=0x7f08017f;

    public static int icon_tag_dolby_vision_bg=0x7f080180;

    public static int icon_tag_erotic_film_bg=0x7f080181;

    public static int icon_tag_fantasy_bg=0x7f080182;

    public static int icon_tag_hdr_bg=0x7f080183;

    public static int icon_tag_history_bg=0x7f080184;

    public static int icon_tag_home_bg=0x7f080185;

    public static int icon_tag_love_bg=0x7f080186;

    public static int icon_tag_menu=0x7f080187;

    public static int icon_tag_movie_bg=0x7f080188;

    public static int icon_tag_music=0x7f080189;

    public static int icon_tag_mystery_bg=0x7f08018a;

    public static int icon_tag_plot_bg=0x7f08018b;

    public static int icon_tag_sci_fi_bg=0x7f08018c;

    public static int icon_tag_series_bg=0x7f08018d;

    public static int icon_tag_short_film_bg=0x7f08018e;

    public static int icon_tag_song_and_dance_bg=0x7f08018f;

    public static int icon_tag_terror_bg=0x7f080190;

    public static int icon_tag_thrilling_bg=0x7f080191;

    public static int icon_tag_tv_bg=0x7f080192;

    public static int icon_tag_unknown=0x7f080193;

    public static int icon_tag_war_bg=0x7f080194;

    public static int icon_tag_wetern_film_bg=0x7f080195;

    public static int icon_tag_wuxia_bg=0x7f080196;

    public static int icon_tie_niu_download=0x7f080197;

    public static int icon_tie_niu_nas_model=0x7f080198;

    public static int icon_update_version=0x7f080199;

    public static int icon_wall_more_view=0x7f08019a;

    public static int launch_background=0x7f08019d;

    public static int menu_selected=0x7f0801b3;

    public static int more_image=0x7f0801b4;

    public static int music_selector=0x7f0801da;

    public static int no_image=0x7f0801dc;

    public static int progress_bar_red=0x7f0801ea;

    public static int progress_bar_semi_red=0x7f0801eb;

    public static int progressbar_horizontal=0x7f0801ed;

    public static int selector=0x7f0801ef;

    public static int semi_transparent_box_with_border=0x7f0801f0;

    public static int transparent_dialog_item_bg=0x7f0801f4;

    private drawable() {}

  }

  public static final class id {
    public static int action_channel=0x7f0a003c;

    public static int action_chat=0x7f0a003d;

    public static int action_content_block=0x7f0a003f;

    public static int action_info=0x7f0a0043;

    public static int action_pip=0x7f0a0049;

    public static int action_playback_queue=0x7f0a004a;

    public static int action_playlist_add=0x7f0a004b;

    public static int action_rotate=0x7f0a004c;

    public static int action_screen_off=0x7f0a004d;

    public static int action_screen_off_timeout=0x7f0a004e;

    public static int action_search=0x7f0a004f;

    public static int action_seek_interval=0x7f0a0050;

    public static int action_share=0x7f0a0051;

    public static int action_subscribe=0x7f0a0052;

    public static int action_thumbs_down=0x7f0a0054;

    public static int action_thumbs_up=0x7f0a0055;

    public static int action_video_speed=0x7f0a0056;

    public static int action_video_stats=0x7f0a0057;

    public static int action_video_zoom=0x7f0a0058;

    public static int actor=0x7f0a005b;

    public static int add=0x7f0a005c;

    public static int addScrapeButton=0x7f0a005d;

    public static int addTv=0x7f0a005e;

    public static int agree=0x7f0a0061;

    public static int always=0x7f0a0066;

    public static int alwaysVisible=0x7f0a0067;

    public static int apply=0x7f0a006c;

    public static int auto=0x7f0a0071;

    public static int back=0x7f0a0076;

    public static int background=0x7f0a0077;

    public static int bg_image=0x7f0a007e;

    public static int bread=0x7f0a0086;

    public static int browse_grid_dock=0x7f0a0087;

    public static int btnFile=0x7f0a0088;

    public static int btnFiles=0x7f0a0089;

    public static int btnHistory=0x7f0a008a;

    public static int btnNet=0x7f0a008b;

    public static int btnOauth=0x7f0a008c;

    public static int btnServer=0x7f0a008d;

    public static int btnUser=0x7f0a008e;

    public static int btn_code=0x7f0a0091;

    public static int btn_login=0x7f0a0093;

    public static int btn_retry=0x7f0a009a;

    public static int btn_scan=0x7f0a009b;

    public static int btn_text_play=0x7f0a009f;

    public static int cancel=0x7f0a00a4;

    public static int cd=0x7f0a00a8;

    public static int channel_new_content=0x7f0a00b1;

    public static int checkbox=0x7f0a00b2;

    public static int container=0x7f0a00c1;

    public static int content=0x7f0a00c2;

    public static int cover=0x7f0a00ca;

    public static int currentPath=0x7f0a00cc;

    public static int current_time=0x7f0a00ce;

    public static int desc=0x7f0a00da;

    public static int desc_more=0x7f0a00db;

    public static int desktop=0x7f0a00e1;

    public static int detail=0x7f0a00e2;

    public static int director=0x7f0a00e6;

    public static int displayAuto=0x7f0a00ec;

    public static int duration=0x7f0a00f7;

    public static int episode=0x7f0a0106;

    public static int error_frame=0x7f0a0107;

    public static int et_ip=0x7f0a0109;

    public static int et_password=0x7f0a010a;

    public static int et_username=0x7f0a010b;

    public static int fade=0x7f0a0143;

    public static int favorite=0x7f0a0144;

    public static int favorite_recycler_view=0x7f0a0145;

    public static int favorite_title=0x7f0a0146;

    public static int file_image=0x7f0a0147;

    public static int file_time=0x7f0a0148;

    public static int file_title=0x7f0a0149;

    public static int flipHorizontal=0x7f0a0158;

    public static int flipVertical=0x7f0a0159;

    public static int from=0x7f0a015d;

    public static int hasRecentPlay=0x7f0a0168;

    public static int hd1080=0x7f0a0169;

    public static int hd1440=0x7f0a016a;

    public static int hd2160=0x7f0a016b;

    public static int hd720=0x7f0a016c;

    public static int help=0x7f0a016e;

    public static int helpButton=0x7f0a016f;

    public static int helpTv=0x7f0a0170;

    public static int highres=0x7f0a0173;

    public static int his_no_data=0x7f0a0174;

    public static int horizontal_grid=0x7f0a0179;

    public static int hqdefault=0x7f0a017b;

    public static int icon=0x7f0a017c;

    public static int image=0x7f0a0182;

    public static int image_wrapper=0x7f0a0183;

    public static int img_code=0x7f0a0184;

    public static int img_favorite=0x7f0a0185;

    public static int info_layout=0x7f0a018a;

    public static int internal=0x7f0a018b;

    public static int ipad=0x7f0a018e;

    public static int iphone=0x7f0a018f;

    public static int itemCardView=0x7f0a0192;

    public static int large=0x7f0a0197;

    public static int layout=0x7f0a0198;

    public static int layout_back=0x7f0a0199;

    public static int layout_cancel=0x7f0a019b;

    public static int layout_desc=0x7f0a019c;

    public static int layout_duration=0x7f0a019d;

    public static int layout_footer=0x7f0a019f;

    public static int layout_ok=0x7f0a01a1;

    public static int layout_pwd=0x7f0a01a2;

    public static int layout_qr_code=0x7f0a01a3;

    public static int layout_settings=0x7f0a01a5;

    public static int layout_slide=0x7f0a01a6;

    public static int layout_tag=0x7f0a01a7;

    public static int linkify_click_handler=0x7f0a01b0;

    public static int loading=0x7f0a01b3;

    public static int looping=0x7f0a01b4;

    public static int mark=0x7f0a01b7;

    public static int maxresdefault=0x7f0a01d2;

    public static int medium=0x7f0a01d4;

    public static int menu=0x7f0a01d5;

    public static int menu_layout=0x7f0a01d6;

    public static int menu_recyclerview=0x7f0a01d7;

    public static int message=0x7f0a01d8;

    public static int mobileDesktop=0x7f0a01dd;

    public static int model=0x7f0a01de;

    public static int more=0x7f0a01e5;

    public static int mqdefault=0x7f0a01e7;

    public static int music_bar=0x7f0a0200;

    public static int name=0x7f0a0201;

    public static int no_data=0x7f0a020e;

    public static int no_looping=0x7f0a020f;

    public static int none=0x7f0a0210;

    public static int ok=0x7f0a0217;

    public static int output=0x7f0a022a;

    public static int path=0x7f0a0234;

    public static int path_label=0x7f0a0236;

    public static int phone=0x7f0a0239;

    public static int play=0x7f0a023b;

    public static int playCount=0x7f0a023c;

    public static int preview_image=0x7f0a0241;

    public static int privacy=0x7f0a0242;

    public static int progress=0x7f0a0243;

    public static int progressBar=0x7f0a0244;

    public static int progressbar=0x7f0a0248;

    public static int protocol=0x7f0a0249;

    public static int quality=0x7f0a024a;

    public static int quality_recycler_view=0x7f0a024b;

    public static int quality_title=0x7f0a024c;

    public static int random=0x7f0a024e;

    public static int rate=0x7f0a024f;

    public static int rate_label=0x7f0a0250;

    public static int recent=0x7f0a0252;

    public static int recent_recycler_view=0x7f0a0253;

    public static int recent_title=0x7f0a0254;

    public static int recommend=0x7f0a0255;

    public static int recommend_grid_dock=0x7f0a0256;

    public static int recommend_recycler_view=0x7f0a0257;

    public static int recommend_title=0x7f0a0258;

    public static int recycler_view=0x7f0a025a;

    public static int refresh=0x7f0a025b;

    public static int refreshButton=0x7f0a025c;

    public static int refreshButton2=0x7f0a025d;

    public static int refreshTv=0x7f0a025e;

    public static int resolution=0x7f0a0260;

    public static int resolution_label=0x7f0a0261;

    public static int rightToLeft=0x7f0a0264;

    public static int rootLayout=0x7f0a0267;

    public static int scale_image=0x7f0a026e;

    public static int scrollView=0x7f0a0273;

    public static int sddefault=0x7f0a0275;

    public static int select=0x7f0a0281;

    public static int sequential=0x7f0a0285;

    public static int series=0x7f0a0286;

    public static int size=0x7f0a028e;

    public static int size_label=0x7f0a028f;

    public static int slideAndZoom=0x7f0a0293;

    public static int slide_layout=0x7f0a0294;

    public static int small=0x7f0a0295;

    public static int space=0x7f0a029b;

    public static int status=0x7f0a02af;

    public static int tabLayout=0x7f0a02b8;

    public static int tab_background=0x7f0a02ba;

    public static int tag=0x7f0a02bb;

    public static int tags=0x7f0a02ca;

    public static int time=0x7f0a02dc;

    public static int tiny=0x7f0a02dd;

    public static int tip=0x7f0a02de;

    public static int title=0x7f0a02df;

    public static int transition=0x7f0a02e8;

    public static int tv_address=0x7f0a02f4;

    public static int tv_nas_sn=0x7f0a02f5;

    public static int txt_error=0x7f0a02f8;

    public static int txt_favorite=0x7f0a02f9;

    public static int txt_title=0x7f0a02fa;

    public static int typed=0x7f0a02fc;

    public static int typed_recycler_view=0x7f0a02fd;

    public static int typed_title=0x7f0a02fe;

    public static int vertical_grid_fragment=0x7f0a0306;

    public static int video_info=0x7f0a0309;

    public static int view=0x7f0a030a;

    public static int viewFlipper=0x7f0a030b;

    public static int view_pager=0x7f0a030d;

    public static int watched=0x7f0a0316;

    public static int watched_no_data=0x7f0a0317;

    public static int watched_recycler_view=0x7f0a0318;

    public static int watched_title=0x7f0a0319;

    public static int webview=0x7f0a031a;

    public static int year=0x7f0a0326;

    public static int zoom=0x7f0a0327;

    private id() {}

  }

  public static final class integer {
    public static int columns=0x7f0b0005;

    private integer() {}

  }

  public static final class layout {
    public static int activity_film_list=0x7f0d001c;

    public static int activity_image_slider=0x7f0d001d;

    public static int activity_image_viewer=0x7f0d001e;

    public static int activity_main=0x7f0d001f;

    public static int activity_vertical_grid=0x7f0d0020;

    public static int activity_web=0x7f0d0021;

    public static int adapter_grid_placeholder=0x7f0d0022;

    public static int adapter_item_film_grid=0x7f0d0023;

    public static int adapter_list_placeholder=0x7f0d0024;

    public static int dialog_add_scrape=0x7f0d0035;

    public static int dialog_confirm=0x7f0d0036;

    public static int dialog_film_desc=0x7f0d0038;

    public static int dialog_film_detail=0x7f0d0039;

    public static int dialog_film_help=0x7f0d003a;

    public static int dialog_film_meta_item=0x7f0d003b;

    public static int dialog_login=0x7f0d003c;

    public static int dialog_mine=0x7f0d003d;

    public static int dialog_scrape_dir=0x7f0d0041;

    public static int dialog_update=0x7f0d0043;

    public static int film_grid_header=0x7f0d004e;

    public static int fragment_activity=0x7f0d004f;

    public static int fragment_disconnect=0x7f0d0050;

    public static int fragment_file_list=0x7f0d0051;

    public static int fragment_film=0x7f0d0052;

    public static int fragment_film_detail=0x7f0d0053;

    public static int fragment_film_grid=0x7f0d0054;

    public static int fragment_film_selection=0x7f0d0055;

    public static int fragment_history_list=0x7f0d0056;

    public static int fragment_login=0x7f0d0057;

    public static int fragment_mine=0x7f0d0058;

    public static int fragment_music=0x7f0d0059;

    public static int fragment_photo_list=0x7f0d005a;

    public static int fragment_share_list=0x7f0d005b;

    public static int fragment_tab=0x7f0d005c;

    public static int fragment_test=0x7f0d005d;

    public static int item_bg_menu=0x7f0d0060;

    public static int item_device=0x7f0d0061;

    public static int item_file=0x7f0d0062;

    public static int item_film=0x7f0d0063;

    public static int item_film_detail_info=0x7f0d0064;

    public static int item_film_detail_series=0x7f0d0065;

    public static int item_film_detail_tag=0x7f0d0066;

    public static int item_film_list=0x7f0d0067;

    public static int item_film_menu=0x7f0d0068;

    public static int item_film_quality=0x7f0d0069;

    public static int item_film_recent=0x7f0d006a;

    public static int item_film_section=0x7f0d006b;

    public static int item_film_tag=0x7f0d006c;

    public static int item_film_watched=0x7f0d006d;

    public static int item_flipper=0x7f0d006e;

    public static int item_grid_film=0x7f0d006f;

    public static int item_history=0x7f0d0070;

    public static int item_history_picture=0x7f0d0071;

    public static int item_image=0x7f0d0072;

    public static int item_mine=0x7f0d0073;

    public static int item_more=0x7f0d0074;

    public static int item_music=0x7f0d0075;

    public static int item_photo=0x7f0d0076;

    public static int item_scrape=0x7f0d0077;

    public static int item_scrape_footer=0x7f0d0078;

    public static int item_tab=0x7f0d0079;

    public static int space_header=0x7f0d00c2;

    private layout() {}

  }

  public static final class mipmap {
    public static int app_icon=0x7f0f0000;

    private mipmap() {}

  }

  public static final class string {
    public static int about_us_content=0x7f12001c;

    public static int about_us_title=0x7f12001d;

    public static int album_back=0x7f12001e;

    public static int album_detail_path=0x7f12001f;

    public static int album_detail_resolution=0x7f120020;

    public static int album_detail_size=0x7f120021;

    public static int album_first=0x7f120022;

    public static int album_grid_tip=0x7f120023;

    public static int album_last=0x7f120024;

    public static int album_slide=0x7f120025;

    public static int album_slide_looping=0x7f120026;

    public static int album_slide_looping_title=0x7f120027;

    public static int album_slide_nolooping=0x7f120028;

    public static int album_slide_second_eight=0x7f120029;

    public static int album_slide_second_five=0x7f12002a;

    public static int album_slide_second_three=0x7f12002b;

    public static int album_slide_second_title=0x7f12002c;

    public static int album_slide_second_twelve=0x7f12002d;

    public static int album_slide_transition=0x7f12002e;

    public static int album_slide_transition_fade=0x7f12002f;

    public static int album_slide_transition_flip_horizontal=0x7f120030;

    public static int album_slide_transition_flip_vertical=0x7f120031;

    public static int album_slide_transition_no=0x7f120032;

    public static int album_slide_transition_right_to_left=0x7f120033;

    public static int album_slide_transition_slide_zoom=0x7f120034;

    public static int app_name=0x7f120036;

    public static int cancel=0x7f120045;

    public static int connect_btn_login=0x7f12005c;

    public static int connect_btn_retry=0x7f12005d;

    public static int connect_retry=0x7f12005e;

    public static int connect_retry_tip=0x7f12005f;

    public static int exit=0x7f120063;

    public static int exit_tip=0x7f120064;

    public static int file_no_data=0x7f12009c;

    public static int file_no_data_tip=0x7f12009d;

    public static int file_no_share_data=0x7f12009e;

    public static int file_path=0x7f12009f;

    public static int file_share_mine=0x7f1200a0;

    public static int file_share_title=0x7f1200a1;

    public static int file_share_with=0x7f1200a2;

    public static int file_short_cut_no_data=0x7f1200a4;

    public static int film_add_poster=0x7f1200a5;

    public static int film_btn_add=0x7f1200a6;

    public static int film_btn_refresh=0x7f1200a7;

    public static int film_btn_use_tip=0x7f1200a8;

    public static int film_detail_audio=0x7f1200a9;

    public static int film_detail_audio_format=0x7f1200aa;

    public static int film_detail_audio_title=0x7f1200ab;

    public static int film_detail_audiocount=0x7f1200ac;

    public static int film_detail_bitdepth=0x7f1200ad;

    public static int film_detail_bitrate=0x7f1200ae;

    public static int film_detail_btn_detail=0x7f1200af;

    public static int film_detail_btn_favrited=0x7f1200b0;

    public static int film_detail_btn_has_favrited=0x7f1200b1;

    public static int film_detail_btn_play=0x7f1200b2;

    public static int film_detail_btn_play_and_cache=0x7f1200b3;

    public static int film_detail_btn_select=0x7f1200b4;

    public static int film_detail_cast=0x7f1200b5;

    public static int film_detail_channellayout=0x7f1200b6;

    public static int film_detail_codec=0x7f1200b7;

    public static int film_detail_codecid=0x7f1200b8;

    public static int film_detail_colorspace=0x7f1200b9;

    public static int film_detail_director=0x7f1200ba;

    public static int film_detail_duration=0x7f1200bb;

    public static int film_detail_ext=0x7f1200bc;

    public static int film_detail_format=0x7f1200bd;

    public static int film_detail_format_level=0x7f1200be;

    public static int film_detail_general=0x7f1200bf;

    public static int film_detail_hdr_format=0x7f1200c0;

    public static int film_detail_height=0x7f1200c1;

    public static int film_detail_language=0x7f1200c2;

    public static int film_detail_like_this=0x7f1200c3;

    public static int film_detail_more=0x7f1200c4;

    public static int film_detail_path=0x7f1200c5;

    public static int film_detail_samplingrate=0x7f1200c6;

    public static int film_detail_score=0x7f1200c7;

    public static int film_detail_size=0x7f1200c8;

    public static int film_detail_video=0x7f1200c9;

    public static int film_detail_videocount=0x7f1200ca;

    public static int film_detail_width=0x7f1200cb;

    public static int film_detail_year=0x7f1200cc;

    public static int film_dialog_episode_description=0x7f1200cd;

    public static int film_dialog_recent_watched=0x7f1200ce;

    public static int film_dialog_rule=0x7f1200cf;

    public static int film_dialog_title=0x7f1200d0;

    public static int film_grid_no_data=0x7f1200d1;

    public static int film_no_poster=0x7f1200d2;

    public static int film_refresh=0x7f1200d3;

    public static int film_scrape_current_dir=0x7f1200d4;

    public static int film_scrape_dir_path=0x7f1200d5;

    public static int film_scrape_item_add=0x7f1200d6;

    public static int film_scrape_no_file=0x7f1200d7;

    public static int film_scrape_remove_successful=0x7f1200d8;

    public static int film_scrape_scan_error=0x7f1200d9;

    public static int film_scrape_scaned=0x7f1200da;

    public static int film_scrape_scaning=0x7f1200db;

    public static int film_scrape_scaning_local_file=0x7f1200dc;

    public static int film_scrape_scaning_local_path=0x7f1200dd;

    public static int film_scrape_scaning_mobile_path=0x7f1200de;

    public static int film_scrape_scaning_nas=0x7f1200df;

    public static int film_scrape_select_dir=0x7f1200e0;

    public static int film_scrape_waiting=0x7f1200e1;

    public static int film_title_favrited=0x7f1200e2;

    public static int film_title_latest=0x7f1200e3;

    public static int film_title_quality=0x7f1200e4;

    public static int film_title_recommoned=0x7f1200e5;

    public static int film_title_type=0x7f1200e6;

    public static int film_title_watching=0x7f1200e7;

    public static int film_type_all=0x7f1200e8;

    public static int film_type_movie=0x7f1200e9;

    public static int film_type_tv=0x7f1200ea;

    public static int film_type_unknown=0x7f1200eb;

    public static int history_from=0x7f1200ed;

    public static int history_no_data=0x7f1200ee;

    public static int item_more=0x7f1200f0;

    public static int login_agree_with_login=0x7f1200f2;

    public static int login_btn_qrcode=0x7f1200f3;

    public static int login_btn_scan=0x7f1200f4;

    public static int login_failed=0x7f1200f5;

    public static int login_internal_btn=0x7f1200f6;

    public static int login_internal_check_name_pass=0x7f1200f7;

    public static int login_internal_ip=0x7f1200f8;

    public static int login_internal_name=0x7f1200f9;

    public static int login_internal_name_pass_error=0x7f1200fa;

    public static int login_internal_pass=0x7f1200fb;

    public static int login_internal_scan_error=0x7f1200fc;

    public static int login_internal_scan_tip=0x7f1200fd;

    public static int login_privacy_protocol=0x7f1200fe;

    public static int login_reject=0x7f1200ff;

    public static int login_scan_check_network=0x7f120100;

    public static int login_scan_with_phone=0x7f120101;

    public static int login_start=0x7f120102;

    public static int login_successful=0x7f120103;

    public static int login_title=0x7f120104;

    public static int login_user_protocol=0x7f120105;

    public static int main_account=0x7f120116;

    public static int main_download=0x7f120117;

    public static int main_download_failed=0x7f120118;

    public static int main_has_new_version=0x7f120119;

    public static int main_install=0x7f12011a;

    public static int main_latest_version=0x7f12011b;

    public static int main_mine_about_us=0x7f12011c;

    public static int main_mine_account=0x7f12011d;

    public static int main_mine_active_vip=0x7f12011e;

    public static int main_mine_change_bg=0x7f12011f;

    public static int main_mine_clean_cache=0x7f120120;

    public static int main_mine_clean_successful=0x7f120121;

    public static int main_mine_exit=0x7f120122;

    public static int main_mine_favorited=0x7f120123;

    public static int main_mine_upgrade=0x7f120124;

    public static int main_mine_vip=0x7f120125;

    public static int main_mine_vip_expire=0x7f120126;

    public static int main_press_back_again=0x7f120127;

    public static int main_status_correct=0x7f120128;

    public static int main_status_disable=0x7f120129;

    public static int main_status_to_be_activated=0x7f12012a;

    public static int main_tab_album=0x7f12012b;

    public static int main_tab_file=0x7f12012c;

    public static int main_tab_mine=0x7f12012d;

    public static int main_tab_poster=0x7f12012e;

    public static int main_tab_recent=0x7f12012f;

    public static int main_version=0x7f120130;

    public static int music_list=0x7f120185;

    public static int music_song=0x7f120186;

    public static int ok=0x7f120187;

    public static int privacy=0x7f1201cb;

    public static int protocol=0x7f1201cc;

    public static int restart=0x7f1201cd;

    public static int scrape_back=0x7f1201ce;

    public static int scrape_remove_huashi_tip=0x7f1201cf;

    public static int scrape_remove_huashi_title=0x7f1201d0;

    public static int scrape_remove_item=0x7f1201d1;

    public static int scrape_remove_mobile_pan_tip=0x7f1201d2;

    public static int scrape_remove_mobile_pan_title=0x7f1201d3;

    public static int update_tip=0x7f1201db;

    private string() {}

  }

  public static final class style {
    public static int ALaunchTheme=0x7f130000;

    public static int DialogStyle=0x7f130124;

    public static int Theme_DpadRecyclerView=0x7f130251;

    private style() {}

  }

  public static final class styleable {
    public static int[] MusicBar=new int[]{0x7f0403c8,0x7f0403c9,0x7f0403ca,0x7f0403cb,};

    public static int MusicBar_pointer_color=0;

    public static int MusicBar_pointer_num=1;

    public static int MusicBar_pointer_speed=2;

    public static int MusicBar_pointer_width=3;

    public static int[] SlideShowView=new int[]{0x7f0401ca,0x7f040310,0x7f0403c7,0x7f04040d,0x7f04043e,0x7f04052b,0x7f04052d,};

    public static int SlideShowView_enableAutoAdvance=0;

    public static int SlideShowView_loop=1;

    public static int SlideShowView_playlist=2;

    public static int SlideShowView_selector=3;

    public static int SlideShowView_slideDuration=4;

    public static int SlideShowView_transition=5;

    public static int SlideShowView_transitionDuration=6;

    public static int[] SubsamplingScaleImageView=new int[]{0x7f040040,0x7f0403ad,0x7f0403df,0x7f04044d,0x7f0404f9,0x7f040584,};

    public static int SubsamplingScaleImageView_assetName=0;

    public static int SubsamplingScaleImageView_panEnabled=1;

    public static int SubsamplingScaleImageView_quickScaleEnabled=2;

    public static int SubsamplingScaleImageView_src=3;

    public static int SubsamplingScaleImageView_tileBackgroundColor=4;

    public static int SubsamplingScaleImageView_zoomEnabled=5;

    public static int[] YoutubeTvView=new int[]{0x7f04056f,0x7f040570,0x7f040571,0x7f040572,0x7f040573,0x7f040574,0x7f040575,0x7f040576,0x7f040577,0x7f040578,0x7f040579,0x7f04057a,0x7f04057b,0x7f04057c,0x7f04057d,0x7f04057e,0x7f04057f,0x7f040580,0x7f040581,0x7f040582,0x7f040583,};

    public static int YoutubeTvView_yt_autoHide=0;

    public static int YoutubeTvView_yt_autoplay=1;

    public static int YoutubeTvView_yt_borderColor=2;

    public static int YoutubeTvView_yt_borderWidth=3;

    public static int YoutubeTvView_yt_closedCaptionLangPref=4;

    public static int YoutubeTvView_yt_closedCaptions=5;

    public static int YoutubeTvView_yt_debug=6;

    public static int YoutubeTvView_yt_javascriptTimeout=7;

    public static int YoutubeTvView_yt_loadingBackgroundColor=8;

    public static int YoutubeTvView_yt_playerLanguage=9;

    public static int YoutubeTvView_yt_playlistId=10;

    public static int YoutubeTvView_yt_showBorder=11;

    public static int YoutubeTvView_yt_showControls=12;

    public static int YoutubeTvView_yt_showNowPlayingCard=13;

    public static int YoutubeTvView_yt_showRelatedVideos=14;

    public static int YoutubeTvView_yt_showVideoInfo=15;

    public static int YoutubeTvView_yt_thumbnailQuality=16;

    public static int YoutubeTvView_yt_userAgentString=17;

    public static int YoutubeTvView_yt_videoAnnotation=18;

    public static int YoutubeTvView_yt_videoId=19;

    public static int YoutubeTvView_yt_videoQuality=20;

    private styleable() {}

  }

  public static final class xml {
    public static int network_security_config=0x7f150001;

    public static int provider_paths=0x7f150002;

    private xml() {}

  }

}
