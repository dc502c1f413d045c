package com.zalderel.tool;

public final class R {
    private R() { }

    public static final class drawable {
        private drawable() { }
        public static int bg_btn_primary = 0x7f070079;
        public static int bg_btn_primary_pressed = 0x7f07007a;
        public static int bg_btn_primary_selector = 0x7f07007b;
        public static int bg_btn_secondary = 0x7f07007c;
        public static int bg_circle_green = 0x7f07007d;
        public static int bg_divider = 0x7f07007e;
        public static int bg_edittext = 0x7f07007f;
        public static int bg_file_row = 0x7f070080;
        public static int bg_icon_tile = 0x7f070081;
        public static int bg_progress_fill = 0x7f070082;
        public static int bg_progress_track = 0x7f070083;
        public static int bg_spinner = 0x7f070084;
        public static int bg_tile = 0x7f070085;
        public static int bg_top_card_blue = 0x7f070086;
        public static int bg_top_card_green = 0x7f070087;
        public static int ic_back = 0x7f070096;
        public static int ic_check = 0x7f07009d;
        public static int ic_convert = 0x7f0700a0;
        public static int ic_file = 0x7f0700a1;
        public static int ic_folder = 0x7f0700a2;
        public static int ic_graphic_eq = 0x7f0700a3;
        public static int ic_launcher_foreground = 0x7f0700a5;
        public static int ic_layers = 0x7f0700a6;
        public static int ic_movie = 0x7f0700aa;
        public static int ic_music_video = 0x7f0700af;
        public static int ic_play = 0x7f0700b0;
        public static int ic_refresh = 0x7f0700b1;
        public static int ic_save = 0x7f0700b2;
        public static int ic_scissors = 0x7f0700b3;
        public static int ic_share = 0x7f0700b5;
    }

    public static final class mipmap {
        private mipmap() { }
        public static int ic_launcher = 0x7f0d0000;
        public static int ic_launcher_round = 0x7f0d0001;
    }

    public static final class xml {
        private xml() { }
        public static int file_paths = 0x7f120000;
    }

    public static final class style {
        private style() { }
        public static int Theme_AudioConverter = 0x7f100221;
    }

    public static final class string {
        private string() { }
        public static int app_name = 0x7f0f001c;
    }

    public static final class id {
        private id() { }
        public static int addFileBtn = 0x7f080047;
        public static int backBtn = 0x7f080058;
        public static int cardOutput = 0x7f080068;
        public static int cardVideoConvert = 0x7f080069;
        public static int deleteBtn = 0x7f080092;
        public static int durationHint = 0x7f0800ab;
        public static int emptyText = 0x7f0800b5;
        public static int endInput = 0x7f0800b7;
        public static int fileList = 0x7f0800c0;
        public static int fileName = 0x7f0800c1;
        public static int filePath = 0x7f0800c2;
        public static int fileRemove = 0x7f0800c3;
        public static int fileSize = 0x7f0800c4;
        public static int formatSpinner = 0x7f0800d2;
        public static int functionGrid = 0x7f0800d6;
        public static int icon = 0x7f0800e6;
        public static int iconBox = 0x7f0800e7;
        public static int intensitySpinner = 0x7f0800f1;
        public static int openFolderBtn = 0x7f080153;
        public static int optFormat = 0x7f080162;
        public static int optIntensity = 0x7f080163;
        public static int optQuality = 0x7f080164;
        public static int optTime = 0x7f080165;
        public static int playBtn = 0x7f080175;
        public static int progressFill = 0x7f080179;
        public static int progressSection = 0x7f08017a;
        public static int progressText = 0x7f08017b;
        public static int qualitySpinner = 0x7f08017e;
        public static int saveBtn = 0x7f08018a;
        public static int selectedContainer = 0x7f0801a1;
        public static int shareBtn = 0x7f0801a3;
        public static int startBtn = 0x7f0801c0;
        public static int startInput = 0x7f0801c2;
        public static int subtitle = 0x7f0801cb;
        public static int title = 0x7f0801ec;
    }

    public static final class color {
        private color() { }
        public static int accent_blue = 0x7f050019;
        public static int accent_cyan = 0x7f05001a;
        public static int accent_orange = 0x7f05001d;
        public static int accent_pink = 0x7f05001e;
        public static int accent_purple = 0x7f05001f;
        public static int accent_red = 0x7f050020;
        public static int accent_teal = 0x7f050021;
        public static int black = 0x7f050028;
        public static int blue_soft = 0x7f050029;
        public static int brand_blue = 0x7f05002a;
        public static int brand_blue_dark = 0x7f05002b;
        public static int brand_green = 0x7f05002c;
        public static int brand_green_dark = 0x7f05002d;
        public static int card_bg = 0x7f050038;
        public static int divider = 0x7f050067;
        public static int green_soft = 0x7f05006c;
        public static int ic_launcher_background = 0x7f05006f;
        public static int page_bg = 0x7f050300;
        public static int scrim = 0x7f05030b;
        public static int text_primary = 0x7f050316;
        public static int text_secondary = 0x7f050317;
        public static int white = 0x7f05031a;
    }

    public static final class layout {
        private layout() { }
        public static int activity_function = 0x7f0b001c;
        public static int activity_main = 0x7f0b001d;
        public static int activity_output_files = 0x7f0b001e;
        public static int activity_result = 0x7f0b001f;
        public static int item_file_row = 0x7f0b0032;
        public static int item_function_tile = 0x7f0b0033;
        public static int item_output_row = 0x7f0b0034;
    }

}
