package com.torbedor.analytics;

public final class R {
    public static final class id {
        public static final int zy_analytics_tag_view_activity = 0x7F0902F2;
        public static final int zy_analytics_tag_view_fragment_name = 0x7F0902F3;
        public static final int zy_analytics_tag_view_fragment_name2 = 0x7F0902F4;
        public static final int zy_analytics_tag_view_id = 0x7F0902F5;
        public static final int zy_analytics_tag_view_ignored = 0x7F0902F6;
        public static final int zy_analytics_tag_view_onclick_timestamp = 0x7F0902F7;
        public static final int zy_analytics_tag_view_properties = 0x7F0902F8;
        public static final int zy_analytics_tag_view_tree_observer_listeners = 0x7F0902F9;
        public static final int zy_analytics_tag_view_value = 0x7F0902FA;
        public static final int zy_analytics_tag_view_webview = 0x7F0902FB;
        public static final int zy_analytics_tag_view_webview_visual = 0x7F0902FC;
    }
}
