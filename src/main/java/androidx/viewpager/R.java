package androidx.viewpager;

public final class R {
    private R() {}

    public static final class attr {
        public static int alpha;
        public static int font;
        public static int fontProviderAuthority;
        public static int fontProviderCerts;
        public static int fontProviderFetchStrategy;
        public static int fontProviderFetchTimeout;
        public static int fontProviderPackage;
        public static int fontProviderQuery;
        public static int fontStyle;
        public static int fontVariationSettings;
        public static int fontWeight;
        public static int ttcIndex;

        static {
            alpha = 2130968624;
            font = 2130969126;
            fontProviderAuthority = 2130969128;
            fontProviderCerts = 2130969129;
            fontProviderFetchStrategy = 2130969131;
            fontProviderFetchTimeout = 2130969132;
            fontProviderPackage = 2130969133;
            fontProviderQuery = 2130969134;
            fontStyle = 2130969136;
            fontVariationSettings = 2130969137;
            fontWeight = 2130969138;
            ttcIndex = 2130969909;
        }

        private attr() {}
    }

    public static final class color {
        public static int notification_action_color_filter;
        public static int notification_icon_bg_color;
        public static int ripple_material_light;
        public static int secondary_text_default_material_light;

        static {
            notification_action_color_filter = 2131100461;
            notification_icon_bg_color = 2131100462;
            ripple_material_light = 2131100485;
            secondary_text_default_material_light = 2131100499;
        }

        private color() {
        }
    }

    public static final class dimen {
        public static int compat_button_inset_horizontal_material;
        public static int compat_button_inset_vertical_material;
        public static int compat_button_padding_horizontal_material;
        public static int compat_button_padding_vertical_material;
        public static int compat_control_corner_material;
        public static int compat_notification_large_icon_max_height;
        public static int compat_notification_large_icon_max_width;
        public static int notification_action_icon_size;
        public static int notification_action_text_size;
        public static int notification_big_circle_margin;
        public static int notification_content_margin_start;
        public static int notification_large_icon_height;
        public static int notification_large_icon_width;
        public static int notification_main_column_padding_top;
        public static int notification_media_narrow_margin;
        public static int notification_right_icon_size;
        public static int notification_right_side_padding_top;
        public static int notification_small_icon_background_padding;
        public static int notification_small_icon_size_as_large;
        public static int notification_subtext_size;
        public static int notification_top_pad;
        public static int notification_top_pad_large_text;

        static {
            compat_button_inset_horizontal_material = 2131165282;
            compat_button_inset_vertical_material = 2131165283;
            compat_button_padding_horizontal_material = 2131165284;
            compat_button_padding_vertical_material = 2131165285;
            compat_control_corner_material = 2131165286;
            compat_notification_large_icon_max_height = 2131165287;
            compat_notification_large_icon_max_width = 2131165288;
            notification_action_icon_size = 2131166046;
            notification_action_text_size = 2131166047;
            notification_big_circle_margin = 2131166048;
            notification_content_margin_start = 2131166049;
            notification_large_icon_height = 2131166050;
            notification_large_icon_width = 2131166051;
            notification_main_column_padding_top = 2131166052;
            notification_media_narrow_margin = 2131166053;
            notification_right_icon_size = 2131166054;
            notification_right_side_padding_top = 2131166055;
            notification_small_icon_background_padding = 2131166056;
            notification_small_icon_size_as_large = 2131166057;
            notification_subtext_size = 2131166058;
            notification_top_pad = 2131166059;
            notification_top_pad_large_text = 2131166060;
        }

        private dimen() {
        }
    }

    public static final class drawable {
        public static int notification_action_background;
        public static int notification_bg;
        public static int notification_bg_low;
        public static int notification_bg_low_normal;
        public static int notification_bg_low_pressed;
        public static int notification_bg_normal;
        public static int notification_bg_normal_pressed;
        public static int notification_icon_background;
        public static int notification_template_icon_bg;
        public static int notification_template_icon_low_bg;
        public static int notification_tile_bg;
        public static int notify_panel_notification_icon_bg;

        static {
            notification_action_background = 2131231197;
            notification_bg = 2131231198;
            notification_bg_low = 2131231199;
            notification_bg_low_normal = 2131231200;
            notification_bg_low_pressed = 2131231201;
            notification_bg_normal = 2131231202;
            notification_bg_normal_pressed = 2131231203;
            notification_icon_background = 2131231204;
            notification_template_icon_bg = 2131231206;
            notification_template_icon_low_bg = 2131231207;
            notification_tile_bg = 2131231208;
            notify_panel_notification_icon_bg = 2131231209;
        }

        private drawable() {
        }
    }

    public static final class id {
        public static int action_container;
        public static int action_divider;
        public static int action_image;
        public static int action_text;
        public static int actions;
        public static int async;
        public static int blocking;
        public static int chronometer;
        public static int forever;
        public static int icon;
        public static int icon_group;
        public static int info;
        public static int italic;
        public static int line1;
        public static int line3;
        public static int normal;
        public static int notification_background;
        public static int notification_main_column;
        public static int notification_main_column_container;
        public static int right_icon;
        public static int right_side;
        public static int tag_transition_group;
        public static int tag_unhandled_key_event_manager;
        public static int tag_unhandled_key_listeners;
        public static int text;
        public static int text2;
        public static int time;
        public static int title;

        static {
            action_container = 2131361854;
            action_divider = 2131361857;
            action_image = 2131361858;
            action_text = 2131361875;
            actions = 2131361881;
            async = 2131361904;
            blocking = 2131361919;
            chronometer = 2131361972;
            forever = 2131362139;
            icon = 2131362172;
            icon_group = 2131362173;
            info = 2131362185;
            italic = 2131362193;
            line1 = 2131362221;
            line3 = 2131362222;
            normal = 2131362321;
            notification_background = 2131362323;
            notification_main_column = 2131362324;
            notification_main_column_container = 2131362325;
            right_icon = 2131362405;
            right_side = 2131362406;
            tag_transition_group = 2131362502;
            tag_unhandled_key_event_manager = 2131362503;
            tag_unhandled_key_listeners = 2131362504;
            text = 2131362507;
            text2 = 2131362508;
            time = 2131362524;
            title = 2131362527;
        }

        private id() {
        }
    }

    public static final class integer {
        public static int status_bar_notification_info_maxnum;

        static {
            status_bar_notification_info_maxnum = 2131427399;
        }

        private integer() {
        }
    }

    public static final class layout {
        public static int notification_action;
        public static int notification_action_tombstone;
        public static int notification_template_custom_big;
        public static int notification_template_icon_group;
        public static int notification_template_part_chronometer;
        public static int notification_template_part_time;

        static {
            notification_action = 2131558575;
            notification_action_tombstone = 2131558576;
            notification_template_custom_big = 2131558583;
            notification_template_icon_group = 2131558584;
            notification_template_part_chronometer = 2131558588;
            notification_template_part_time = 2131558589;
        }

        private layout() {
        }
    }

    public static final class string {
        public static int status_bar_notification_info_overflow;

        static {
            status_bar_notification_info_overflow = 2131886554;
        }

        private string() {}
    }

    public static final class style {
        public static int TextAppearance_Compat_Notification;
        public static int TextAppearance_Compat_Notification_Info;
        public static int TextAppearance_Compat_Notification_Line2;
        public static int TextAppearance_Compat_Notification_Time;
        public static int TextAppearance_Compat_Notification_Title;
        public static int Widget_Compat_NotificationActionContainer;
        public static int Widget_Compat_NotificationActionText;

        static {
            TextAppearance_Compat_Notification = 2131952104;
            TextAppearance_Compat_Notification_Info = 2131952105;
            TextAppearance_Compat_Notification_Line2 = 2131952107;
            TextAppearance_Compat_Notification_Time = 2131952110;
            TextAppearance_Compat_Notification_Title = 2131952112;
            Widget_Compat_NotificationActionContainer = 2131952474;
            Widget_Compat_NotificationActionText = 2131952475;
        }

        private style() {
        }
    }

    public static final class styleable {
        public static int ColorStateListItem_alpha;
        public static int ColorStateListItem_android_alpha;
        public static int ColorStateListItem_android_color;
        public static int ColorStateListItem_android_lStar;
        public static int ColorStateListItem_lStar;
        public static int FontFamilyFont_android_font;
        public static int FontFamilyFont_android_fontStyle;
        public static int FontFamilyFont_android_fontVariationSettings;
        public static int FontFamilyFont_android_fontWeight;
        public static int FontFamilyFont_android_ttcIndex;
        public static int FontFamilyFont_font;
        public static int FontFamilyFont_fontStyle;
        public static int FontFamilyFont_fontVariationSettings;
        public static int FontFamilyFont_fontWeight;
        public static int FontFamilyFont_ttcIndex;
        public static int FontFamily_fontProviderAuthority;
        public static int FontFamily_fontProviderCerts;
        public static int FontFamily_fontProviderFallbackQuery;
        public static int FontFamily_fontProviderFetchStrategy;
        public static int FontFamily_fontProviderFetchTimeout;
        public static int FontFamily_fontProviderPackage;
        public static int FontFamily_fontProviderQuery;
        public static int FontFamily_fontProviderSystemFontFamily;
        public static int GradientColorItem_android_color;
        public static int GradientColorItem_android_offset;
        public static int GradientColor_android_centerColor;
        public static int GradientColor_android_centerX;
        public static int GradientColor_android_centerY;
        public static int GradientColor_android_endColor;
        public static int GradientColor_android_endX;
        public static int GradientColor_android_endY;
        public static int GradientColor_android_gradientRadius;
        public static int GradientColor_android_startColor;
        public static int GradientColor_android_startX;
        public static int GradientColor_android_startY;
        public static int GradientColor_android_tileMode;
        public static int GradientColor_android_type;
        public static int[] ColorStateListItem;
        public static int[] FontFamily;
        public static int[] FontFamilyFont;
        public static int[] GradientColor;
        public static int[] GradientColorItem;

        static {
            int[] colorStateListItemAttrs = {16843173, 16843551, 16844359, 2130968624, 2130969254};
            ColorStateListItem = colorStateListItemAttrs;
            ColorStateListItem_android_color = 0;
            ColorStateListItem_android_alpha = 1;
            ColorStateListItem_android_lStar = 2;
            ColorStateListItem_alpha = 3;
            ColorStateListItem_lStar = 4;
            int[] fontFamilyAttrs = {2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135};
            FontFamily = fontFamilyAttrs;
            FontFamily_fontProviderAuthority = 0;
            FontFamily_fontProviderCerts = 1;
            FontFamily_fontProviderFallbackQuery = 2;
            FontFamily_fontProviderFetchStrategy = 3;
            FontFamily_fontProviderFetchTimeout = 4;
            FontFamily_fontProviderPackage = 5;
            FontFamily_fontProviderQuery = 6;
            FontFamily_fontProviderSystemFontFamily = 7;
            int[] fontFamilyFontAttrs = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969126, 2130969136, 2130969137, 2130969138, 2130969909};
            FontFamilyFont = fontFamilyFontAttrs;
            FontFamilyFont_android_font = 0;
            FontFamilyFont_android_fontWeight = 1;
            FontFamilyFont_android_fontStyle = 2;
            FontFamilyFont_android_ttcIndex = 3;
            FontFamilyFont_android_fontVariationSettings = 4;
            FontFamilyFont_font = 5;
            FontFamilyFont_fontStyle = 6;
            FontFamilyFont_fontVariationSettings = 7;
            FontFamilyFont_fontWeight = 8;
            FontFamilyFont_ttcIndex = 9;
            int[] gradientColorAttrs = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
            GradientColor = gradientColorAttrs;
            GradientColor_android_startColor = 0;
            GradientColor_android_endColor = 1;
            GradientColor_android_type = 2;
            GradientColor_android_centerX = 3;
            GradientColor_android_centerY = 4;
            GradientColor_android_gradientRadius = 5;
            GradientColor_android_tileMode = 6;
            GradientColor_android_centerColor = 7;
            GradientColor_android_startX = 8;
            GradientColor_android_startY = 9;
            GradientColor_android_endX = 10;
            GradientColor_android_endY = 11;
            int[] gradientColorItemAttrs = {16843173, 16844052};
            GradientColorItem = gradientColorItemAttrs;
            GradientColorItem_android_color = 0;
            GradientColorItem_android_offset = 1;
        }

        private styleable() {
        }
    }
}
