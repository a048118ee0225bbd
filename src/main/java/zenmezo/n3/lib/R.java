package zenmezo.n3.lib;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int bkgrnd=0x7f020000;
        public static final int close=0x7f020001;
        public static final int close_button_normal=0x7f020002;
        public static final int close_button_pressed=0x7f020003;
        public static final int default_video_poster=0x7f020004;
        public static final int gradient_rad3=0x7f020005;
        public static final int ic_launcher=0x7f020006;
        public static final int leftarrow=0x7f020007;
        public static final int refresh=0x7f020008;
        public static final int rightarrow=0x7f020009;
        public static final int unleftarrow=0x7f02000a;
        public static final int unrightarrow=0x7f02000b;
    }
    public static final class id {
        public static final int ad_container_layout_id=0x7f050002;
        public static final int browserBackButton=0x7f05000a;
        public static final int browserCloseButton=0x7f05000d;
        public static final int browserForwardButton=0x7f05000b;
        public static final int browserRefreshButton=0x7f05000c;
        public static final int linearLayout1=0x7f050009;
        public static final int modal_container_layout_id=0x7f050001;
        public static final int noThanksBtn=0x7f050006;
        public static final int placeholder_view_id=0x7f050000;
        public static final int progress_indicator=0x7f05000f;
        public static final int rateBtn=0x7f050005;
        public static final int relativeLayout1=0x7f050008;
        public static final int remindBtn=0x7f050007;
        public static final int textview=0x7f050004;
        public static final int webView=0x7f05000e;
        public static final int webview=0x7f050003;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int coin=0x7f030001;
        public static final int comment=0x7f030002;
        public static final int main=0x7f030003;
        public static final int mraid_browser=0x7f030004;
        public static final int video_loading_progress=0x7f030005;
    }
    public static final class raw {
        public static final int mraid=0x7f040000;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int coin_text=0x7f060008;
        public static final int jump_next_level=0x7f060007;
        public static final int magic_coins=0x7f060006;
        public static final int no_thanks=0x7f060004;
        public static final int rate=0x7f060003;
        public static final int rate_text=0x7f060002;
        public static final int rate_title=0x7f060001;
        public static final int remind=0x7f060005;
    }
}
