package it.valvatec.android.wifirouter;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int router_wifi_off=0x7f020000;
        public static final int router_wifi_on=0x7f020001;
    }
    public static final class id {
        public static final int setting_opt_auto_enable_3g=0x7f060000;
        public static final int widget_button=0x7f060002;
        public static final int widget_layout=0x7f060001;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int widget=0x7f030001;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int msg_auto_dataon_not_supported=0x7f050007;
        public static final int msg_auto_disabling_data_conn=0x7f050006;
        public static final int msg_auto_enabling_data_conn=0x7f050005;
        public static final int msg_no_data_conn=0x7f050004;
        public static final int setting_auto_enable_3g=0x7f050003;
        public static final int settings_warning_notice=0x7f05000a;
        public static final int settings_window_instructions=0x7f050009;
        public static final int settings_window_title=0x7f050008;
        public static final int turning_router_off=0x7f050002;
        public static final int turning_router_on=0x7f050001;
    }
    public static final class xml {
        public static final int app_widget_provider_info=0x7f040000;
    }
}
