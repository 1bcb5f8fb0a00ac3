package com.github.lorrilin.maskededittext;

public final class R {
    private R() {}

    public static final class attr {

        public static final int mask = 2130969263;

        public static final int placeholder = 2130969405;

        private attr() {}
    }

    public static final class string {
        public static final int app_name = 2131951708;
        private string() {}
    }

    public static final class styleable {
        public static final int MaskedEditText_mask = 0;

        public static final int MaskedEditText_placeholder = 1;

        public static final int[] MaskedEditText = { 2130969263, 2130969405 };

        private styleable() {}
    }
}
