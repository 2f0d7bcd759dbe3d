package com.evrovel.sdk;

public final class R {
    public static final class drawable {
        public static int close = 2131230958;
        public static int close_zone = 2131230960;
        public static int forward = 2131231093;
        public static int ring = 2131231536;
        public static int round4 = 2131231537;
        public static int star = 2131231540;
        public static int store = 2131231541;

        private drawable() {
        }
    }

    public static final class id {
        public static int closeImage = 2131361999;
        public static int closeZone = 2131362000;
        public static int countdown = 2131362022;
        public static int countdownText = 2131362023;
        public static int cta = 2131362027;
        public static int ctaCategory = 2131362028;
        public static int ctaIcon = 2131362029;
        public static int ctaName = 2131362030;
        public static int ctaRating = 2131362031;
        public static int loading = 2131362294;
        public static int root = 2131362762;
        public static int star = 2131362848;
        public static int store = 2131362858;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_renderer = 2131558431;

        private layout() {
        }
    }

    private R() {
    }
}
