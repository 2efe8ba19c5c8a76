package com.ats.etrackcertified.myspplibrary;

public final class R {
    public static final class id {
        public static final int button_scan = 2131493887;
        public static final int list_devices = 2131493886;
    }
    public static final class layout {
        public static final int device_list = 2130968628;
        public static final int device_name = 2130968629;
    }
    public static final class string {
        public static final int app_name = 2131166147;
    }
}
