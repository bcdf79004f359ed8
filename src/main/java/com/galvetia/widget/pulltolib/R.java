package com.galvetia.widget.pulltolib;

public final class R {
    public static final class drawable {
        public static final int drawable_null = 2130837599;
        public static final int ic_launcher = 2130837657;
        public static final int ic_pulltorefresh_arrow = 2130837664;
        public static final int no_data = 2130837755;
    }

    public static final class id {
        public static final int xlistview_footer_content = 2131296963;
        public static final int xlistview_footer_hint_textview = 2131296967;
        public static final int xlistview_footer_load = 2131296964;
        public static final int xlistview_footer_load_text = 2131296966;
        public static final int xlistview_footer_progressbar = 2131296965;
        public static final int xlistview_header_arrow = 2131296809;
        public static final int xlistview_header_content = 2131296804;
        public static final int xlistview_header_hint_textview = 2131296806;
        public static final int xlistview_header_last_time = 2131296807;
        public static final int xlistview_header_progressbar = 2131296810;
        public static final int xlistview_header_text = 2131296805;
        public static final int xlistview_header_time = 2131296808;
    }

    public static final class layout {
        public static final int mlistview_header = 2130903136;
        public static final int xlistview_footer = 2130903181;
        public static final int xlistview_header = 2130903182;
    }

    public static final class string {
        public static final int app_name = 2131034112;
        public static final int xlistview_footer_hint_loading = 2131034222;
        public static final int xlistview_footer_hint_normal = 2131034220;
        public static final int xlistview_footer_hint_ready = 2131034221;
        public static final int xlistview_header_hint_loading = 2131034218;
        public static final int xlistview_header_hint_normal = 2131034216;
        public static final int xlistview_header_hint_ready = 2131034217;
        public static final int xlistview_header_last_time = 2131034219;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131099648;
        public static final int AppTheme = 2131099649;
    }
}
