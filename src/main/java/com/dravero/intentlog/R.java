package com.dravero.intentlog;

public final class R {

    public static final class drawable {
        public static final int ic_launcher = 2130838082;

        public drawable() {
        }
    }

    public static final class string {
        public static final int app_name = 2131296397;

        public string() {
        }
    }
}
