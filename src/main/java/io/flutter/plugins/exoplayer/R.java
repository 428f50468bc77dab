package io.flutter.plugins.exoplayer;

public final class R {
  private R() {}

  public static final class id {
    public static int layout_basic_controls = 0x7f0a019a;

    public static int layout_seekbar = 0x7f0a01a4;

    public static int layout_focus = 0x7f0a019e;

    public static int exo_text = 0x7f0a013c;

    public static int image = 0x7f0a0182;

    public static int txt = 0x7f0a02f7;
    public static int tip = 0x7f0a02de;
    public static int title = 0x7f0a02df;
    public static int value = 0x7f0a0304;
    public static int icon = 0x7f0a017c;
    public static int progress_waiting = 0x7f0a0247;
    public static int aspect = 0x7f0a006f;
    public static int bottom_bar = 0x7f0a0081;
    public static int btn_aspect = 0x7f0a008f;
    public static int btn_audio = 0x7f0a0090;
    public static int btn_login = 0x7f0a0093;
    public static int btn_local = 0x7f0a0092;
    public static int btn_more = 0x7f0a0094;
    public static int btn_next = 0x7f0a0095;
    public static int btn_play = 0x7f0a0096;
    public static int btn_playlist = 0x7f0a0097;
    public static int btn_prev = 0x7f0a0098;
    public static int btn_resolution = 0x7f0a0099;
    public static int btn_speed = 0x7f0a009c;
    public static int btn_test = 0x7f0a009d;
    public static int btn_text = 0x7f0a009e;
    public static int btn_url = 0x7f0a00a0;
    public static int exo_audiotrack_view = 0x7f0a0110;
    public static int extension_filter = 0x7f0a0142;
    public static int layout_metadata = 0x7f0a01a0;
    public static int layout_track_view = 0x7f0a01a8;
    public static int main_layout = 0x7f0a01b6;
    public static int path = 0x7f0a0234;
    public static int position = 0x7f0a023e;
    public static int progress = 0x7f0a0243;
    public static int recycler_view = 0x7f0a025a;
    public static int search = 0x7f0a0276;
    public static int styled_player_view = 0x7f0a02b3;
    public static int tv_sys_time = 0x7f0a02f6;
    public static int track_view = 0x7f0a02e7;
    public static int txt_video_name = 0x7f0a02fb;
    public static int toast = 0x7f0a02e2;
    public static int duration = 0x7f0a00f7;
    public static int exo_check = 0x7f0a0115;

    private id() {}
  }

  public static final class layout {
    public static int dialog_file_item = 0x7f0d0037;
    public static int dialog_pick_file = 0x7f0d003e;
    public static int dialog_playlist = 0x7f0d003f;
    public static int dialog_playlist_item = 0x7f0d0040;
    public static int dialog_subtitle = 0x7f0d0042;
    public static int player = 0x7f0d00be;
    public static int test_player = 0x7f0d00c6;
    public static int metadata_item = 0x7f0d008d;
    public static int metadata_layout = 0x7f0d008e;
    public static int speed_fragment = 0x7f0d00c3;
    public static int speed_item = 0x7f0d00c4;
    public static int track_fragment = 0x7f0d00c7;
    public static int track_item = 0x7f0d00c8;

    private layout() {}
  }

  public static final class xml {
    public static int filepaths = 0x7f150000;
    public static int network_security_config = 0x7f150001;
    public static int provider_paths = 0x7f150002;

    private xml() {}
  }

  public static final class string {
    public static int app_name = 0x7f120036;
    public static int player_aspect = 0x7f12018d;
    public static int player_dlna_title = 0x7f12018e;
    public static int player_error = 0x7f12018f;
    public static int player_error_400 = 0x7f120190;
    public static int player_error_404 = 0x7f120191;
    public static int player_error_415 = 0x7f120192;
    public static int player_error_429 = 0x7f120193;
    public static int player_error_504 = 0x7f120194;
    public static int player_error_codec_error = 0x7f120195;
    public static int player_error_invalid_id = 0x7f120196;
    public static int player_error_login = 0x7f120197;
    public static int player_error_net_error = 0x7f120198;
    public static int player_playlist = 0x7f1201a7;
    public static int player_replay = 0x7f1201a8;
    public static int player_speed = 0x7f1201a9;
    public static int player_subtitle_search_btn = 0x7f1201aa;
    public static int player_subtitle_search_title = 0x7f1201ab;
    public static int player_tip_3speed = 0x7f1201ac;
    public static int player_tip_brightness = 0x7f1201ad;
    public static int player_tip_volume = 0x7f1201ae;
    public static int player_track_aspect_ratio = 0x7f1201af;
    public static int player_track_select_subtitle = 0x7f1201b0;
    public static int player_track_subtitle_download_title = 0x7f1201b1;
    public static int player_track_subtitle_downloading = 0x7f1201b2;
    public static int player_track_subtitle_keyword_toshort = 0x7f1201b3;
    public static int player_track_subtitle_no_subtitle = 0x7f1201b4;
    public static int player_track_subtitle_not_support_subtitle = 0x7f1201b5;
    public static int player_track_track_audio = 0x7f1201b6;
    public static int player_track_track_close = 0x7f1201b7;
    public static int player_track_track_load = 0x7f1201b8;
    public static int player_track_track_load_subtitle = 0x7f1201b9;
    public static int player_track_track_select = 0x7f1201ba;
    public static int player_track_track_subtitle = 0x7f1201bb;
    public static int player_track_video_audio = 0x7f1201bc;
    public static int player_track_video_bitrate = 0x7f1201bd;
    public static int player_track_video_channel = 0x7f1201be;
    public static int player_track_video_codec = 0x7f1201bf;
    public static int player_track_video_filesize = 0x7f1201c0;
    public static int player_track_video_framerate = 0x7f1201c1;
    public static int player_track_video_language = 0x7f1201c2;
    public static int player_track_video_original = 0x7f1201c3;
    public static int player_track_video_resolution = 0x7f1201c4;
    public static int player_track_video_samplerate = 0x7f1201c5;
    public static int player_track_video_speed = 0x7f1201c6;
    public static int player_track_video_subtitle = 0x7f1201c7;
    public static int player_track_video_title = 0x7f1201c8;
    public static int player_track_video_track = 0x7f1201c9;
    public static int player_tv = 0x7f1201ca;

    public static int player_last_video = 0x7f1201a3;
    public static int player_filebrowser_current_path = 0x7f1201a0;
    public static int player_exit = 0x7f12019d;

    public static int player_first_video = 0x7f1201a2;

    public static int player_list_error = 0x7f1201a4;

    public static int player_exit_tip = 0x7f12019e;
    public static int player_play_list = 0x7f1201a6;

    public static int player_origin = 0x7f1201a5;
    public static int player_filebrowser_title = 0x7f1201a1;

    public static int player_filebrowser_back = 0x7f12019f;

    private string() {}
  }

  public static final class dimen {
    public static int default_context_width = 0x7f07006c;
    public static int default_content_width = 0x7f07006b;
    public static int tv_overscan_horizontal = 0x7f070397;
    public static int tv_overscan_horizontal_progressbar = 0x7f070398;
    public static int tv_overscan_vertical = 0x7f070399;

    private dimen() {}
  }

  public static final class drawable {
    public static int progress_drawable = 0x7f0801ec;
    public static int ic_audio = 0x7f080113;
    public static int ic_back = 0x7f080114;
    public static int ic_backward = 0x7f080115;
    public static int ic_cc = 0x7f08011c;
    public static int ic_check = 0x7f08011f;
    public static int ic_dir = 0x7f080123;
    public static int ic_file = 0x7f080124;
    public static int ic_forward = 0x7f080125;
    public static int ic_more = 0x7f08012c;
    public static int ic_next = 0x7f080132;
    public static int ic_pause = 0x7f080134;
    public static int ic_play = 0x7f080135;
    public static int ic_play_back = 0x7f080136;
    public static int ic_play_fanzhuan = 0x7f080137;
    public static int ic_play_more = 0x7f080138;
    public static int ic_prev = 0x7f080139;
    public static int ic_seekbar_thumb_pressed = 0x7f08013c;
    public static int bg_rounded = 0x7f08008b;
    public static int bg_speed_focused = 0x7f080094;
    public static int bg_speed_normal = 0x7f080095;
    public static int bg_speed_selected = 0x7f080096;
    public static int bg_speed_selector = 0x7f080097;
    public static int bg_normal = 0x7f08008a;
    public static int bg_selector = 0x7f08008d;
    public static int bg_selector_focused = 0x7f08008f;
    public static int seek_progress = 0x7f0801ee;

    private drawable() {}
  }

  public static final class color {
    public static int bg_track = 0x7f060025;
    public static int bottom_bar_background = 0x7f060029;
    public static int transparent = 0x7f060367;
    public static int white = 0x7f060369;
    public static int white2 = 0x7f06036a;
    public static int blacktransparent = 0x7f060028;
    public static int whitetransparent = 0x7f06036c;
    public static int black = 0x7f060026;
    public static int speed_text = 0x7f06035c;
    public static int red = 0x7f060343;

    private color() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f0f0001;

    private mipmap() {}
  }

  public static final class style {
    public static int LaunchTheme = 0x7f130145;
    public static int BottomDialogTheme = 0x7f130120;
    public static int NormalTheme = 0x7f13015a;

    private style() {}
  }
}
