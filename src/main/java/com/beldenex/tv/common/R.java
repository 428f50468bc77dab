package com.beldenex.tv.common;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int semi_grey = 2131100503;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int icon_file_unknown = 2131231069;
        public static int image_placeholder = 2131231131;
        public static int transparent_dialog_item_bg = 2131231220;
    }

    public static final class string {
        private string() {
        }

        public static int episode = 2131886176;
        public static int file_shared = 2131886243;
        public static int player_error_not_vip = 2131886489;
        public static int player_error_not_vip_cancel = 2131886490;
        public static int player_error_not_vip_refresh = 2131886491;
        public static int player_error_not_vip_refresh_completely = 2131886492;
    }
}
