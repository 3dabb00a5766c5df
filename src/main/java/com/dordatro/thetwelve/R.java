package com.dordatro.thetwelve;

public final class R {
    private R() {}

    public static final class drawable {
        public static int ic_launcher_background = 0x7f040006;
        public static int ic_launcher_foreground = 0x7f040007;
        public static int ic_launcher_monochrome = 0x7f040008;

        private drawable() {}
    }
    public static final class color {
        public static int ic_launcher_background = 0x7f020004;
        public static int ic_launcher_figure = 0x7f020005;
        public static int window_bg = 0x7f02000a;

        private color() {}
    }
    public static final class mipmap {
        public static int ic_launcher = 0x7f080000;
        public static int ic_launcher_round = 0x7f080001;

        private mipmap() {}
    }
    public static final class string {
        public static int app_name = 0x7f090001;

        private string() {}
    }
    public static final class style {
        public static int Theme_TheTwelve = 0x7f0a000a;

        private style() {}
    }
}
