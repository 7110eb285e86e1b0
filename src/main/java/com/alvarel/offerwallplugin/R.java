package com.alvarel.offerwallplugin;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int ic_loader_bg = 2131165296;
        public static final int ic_loader_fg = 2131165297;

        private drawable() {
        }
    }
}
