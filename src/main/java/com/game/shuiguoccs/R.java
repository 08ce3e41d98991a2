package com.game.shuiguoccs;

public final class R {
    public static final class attr {
        public static final int adInterval=0x7f010002;
        public static final int bgcolor=0x7f010000;
        public static final int bgcolorAlpha=0x7f010001;
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class id {
        public static final int testlayout=0x7f050000;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f040001;
        public static final int hello=0x7f040000;
    }
    public static final class styleable {
        public static final int[] com_skymobi_freesky_Adv_AdView=
									{0x7f010000, 0x7f010001, 0x7f010002	};
        public static final int com_skymobi_freesky_Adv_AdView_adInterval=2;
        public static final int com_skymobi_freesky_Adv_AdView_bgcolor=0;
        public static final int com_skymobi_freesky_Adv_AdView_bgcolorAlpha=1;
    }
}
