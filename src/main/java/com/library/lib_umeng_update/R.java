package com.library.lib_umeng_update;

public final class R {
    public static final class drawable {
        public static final int tb_munion_icon = 2130837830;
        public static final int tb_munion_item_selector = 2130837831;
        public static final int umeng_common_gradient_green = 2130837837;
        public static final int umeng_common_gradient_orange = 2130837838;
        public static final int umeng_common_gradient_red = 2130837839;
        public static final int umeng_update_btn_check_off_focused_holo_light = 2130837978;
        public static final int umeng_update_btn_check_off_holo_light = 2130837979;
        public static final int umeng_update_btn_check_off_pressed_holo_light = 2130837980;
        public static final int umeng_update_btn_check_on_focused_holo_light = 2130837981;
        public static final int umeng_update_btn_check_on_holo_light = 2130837982;
        public static final int umeng_update_btn_check_on_pressed_holo_light = 2130837983;
        public static final int umeng_update_button_cancel_bg_focused = 2130837984;
        public static final int umeng_update_button_cancel_bg_normal = 2130837985;
        public static final int umeng_update_button_cancel_bg_selector = 2130837986;
        public static final int umeng_update_button_cancel_bg_tap = 2130837987;
        public static final int umeng_update_button_check_selector = 2130837988;
        public static final int umeng_update_button_close_bg_selector = 2130837989;
        public static final int umeng_update_button_ok_bg_focused = 2130837990;
        public static final int umeng_update_button_ok_bg_normal = 2130837991;
        public static final int umeng_update_button_ok_bg_selector = 2130837992;
        public static final int umeng_update_button_ok_bg_tap = 2130837993;
        public static final int umeng_update_close_bg_normal = 2130837994;
        public static final int umeng_update_close_bg_tap = 2130837995;
        public static final int umeng_update_dialog_bg = 2130837996;
        public static final int umeng_update_title_bg = 2130837997;
        public static final int umeng_update_wifi_disable = 2130837998;
    }
    public static final class layout {
        public static final int tb_munion_aditem = 2130968737;
        public static final int tb_munion_adview = 2130968738;
        public static final int umeng_common_download_notification = 2130968745;
        public static final int umeng_update_dialog = 2130968776;
    }
    public static final class string {
        public static final int tb_munion_tip_download_prefix = 2131165491;
        public static final int UMAppUpdate = 2131165216;
        public static final int UMBreak_Network = 2131165217;
        public static final int UMDialog_InstallAPK = 2131165218;
        public static final int UMGprsCondition = 2131165219;
        public static final int UMIgnore = 2131165220;
        public static final int UMNewVersion = 2131165221;
        public static final int UMNotNow = 2131165222;
        public static final int UMTargetSize = 2131165223;
        public static final int UMToast_IsUpdating = 2131165224;
        public static final int UMUpdateCheck = 2131165257;
        public static final int UMUpdateContent = 2131165225;
        public static final int UMUpdateNow = 2131165226;
        public static final int UMUpdateSize = 2131165227;
        public static final int UMUpdateTitle = 2131165228;
        public static final int umeng_common_action_cancel = 2131165243;
        public static final int umeng_common_action_continue = 2131165244;
        public static final int umeng_common_action_info_exist = 2131165245;
        public static final int umeng_common_action_pause = 2131165246;
        public static final int umeng_common_download_failed = 2131165247;
        public static final int umeng_common_download_finish = 2131165248;
        public static final int umeng_common_download_notification_prefix = 2131165249;
        public static final int umeng_common_icon = 2131165504;
        public static final int umeng_common_info_interrupt = 2131165250;
        public static final int umeng_common_network_break_alert = 2131165251;
        public static final int umeng_common_patch_finish = 2131165252;
        public static final int umeng_common_pause_notification_prefix = 2131165253;
        public static final int umeng_common_silent_download_finish = 2131165254;
        public static final int umeng_common_start_download_notification = 2131165255;
        public static final int umeng_common_start_patch_notification = 2131165256;
    }
    public static final class id {
        public static final int ad_image = 2131558914;
        public static final int loading = 2131558918;
        public static final int progress_frame = 2131558916;
        public static final int promoter_frame = 2131558915;
        public static final int status_msg = 2131558917;
        public static final int umeng_common_icon_view = 2131558944;
        public static final int umeng_common_notification = 2131558948;
        public static final int umeng_common_notification_controller = 2131558945;
        public static final int umeng_common_progress_bar = 2131558951;
        public static final int umeng_common_progress_text = 2131558950;
        public static final int umeng_common_rich_notification_cancel = 2131558947;
        public static final int umeng_common_rich_notification_continue = 2131558946;
        public static final int umeng_common_title = 2131558949;
        public static final int umeng_update_content = 2131559070;
        public static final int umeng_update_frame = 2131559067;
        public static final int umeng_update_id_cancel = 2131559073;
        public static final int umeng_update_id_check = 2131559071;
        public static final int umeng_update_id_close = 2131559069;
        public static final int umeng_update_id_ignore = 2131559074;
        public static final int umeng_update_id_ok = 2131559072;
        public static final int umeng_update_wifi_indicator = 2131559068;
    }
    public static final class color {
        public static final int tb_munion_item_force = 2131492972;
    }
}
