package com.alvarel.sdkone.offerwall;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int black_gradient = 2131165265;
        public static final int default_bg = 2131165293;
        public static final int ic_alvarel = 2131165298;

        private drawable() {
        }
    }

    public static final class id {
        public static final int appicon = 2131230797;
        public static final int background = 2131230804;
        public static final int branding = 2131230816;
        public static final int landscapeEnd = 2131230904;
        public static final int loader = 2131230914;
        public static final int overlay = 2131230934;
        public static final int portraitEnd = 2131230943;
        public static final int progress_circular = 2131230946;
        public static final int alvarel_offerwall_activity_root = 2131230948;
        public static final int start = 2131230993;
        public static final int webView = 2131231043;

        private id() {
        }
    }

    public static final class layout {
        public static final int alvarel_offerwall_android_activity_offer_wall = 2131427366;
        public static final int alvarel_offerwall_loader = 2131427367;

        private layout() {
        }
    }

    public static final class style {
        public static final int Theme_OfferWallSDK = 2131624204;

        private style() {
        }
    }

    public static final class xml {
        public static final int alvarel_offerwall_loader_scene = 2131755009;

        private xml() {
        }
    }
}
