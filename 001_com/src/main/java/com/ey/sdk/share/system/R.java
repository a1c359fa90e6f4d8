package com.ey.sdk.share.system;

public final class R {

    private R() {}

    public static final class xml {
        public static int share_paths = 2131886082;

        private xml() {}
    }
}
