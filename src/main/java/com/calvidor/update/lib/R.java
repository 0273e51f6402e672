package com.calvidor.update.lib;

public final class R
{
    public static final class drawable
    {
        public static final int update_background_title=0x7f020293;
        public static final int update_pf_dialog=0x7f020294;
        public static final int update_pf_dialog_bg=0x7f020295;
        public static final int update_pf_dialog_press=0x7f020296;
        public static final int update_pf_upload_progressbar=0x7f020297;
    
    }
    public static final class id
    {
        public static final int pf_current_progress=0x7f0e024f;
        public static final int pf_download_text=0x7f0e024e;
    
    }
    public static final class layout
    {
        public static final int update_pf_download_upgrade_file=0x7f0300b4;
    
    }
    public static final class string
    {
        public static final int update_pf_cancel=0x7f070159;
        public static final int update_pf_dialogBox_back=0x7f07015a;
        public static final int update_pf_dialogBox_message=0x7f07015b;
        public static final int update_pf_downladed_dialog_message=0x7f07015c;
        public static final int update_pf_downlading_dialog_title=0x7f07015d;
        public static final int update_pf_downloading_current_progress=0x7f07015e;
        public static final int update_pf_downloading_upgrade_file=0x7f07015f;
        public static final int update_pf_later_say=0x7f070160;
        public static final int update_pf_ok=0x7f070161;
        public static final int update_pf_pf_upgrade_dialog_message=0x7f070162;
        public static final int update_pf_upgrade_dialog_message=0x7f070163;
        public static final int update_pf_upgrade_dialog_title=0x7f070164;
        public static final int update_pf_upgrade_download_error=0x7f070165;
        public static final int update_pf_upgrade_error_exits_dialog_message=0x7f070166;
        public static final int update_pf_upgrade_exits_dialog_message=0x7f070167;
        public static final int update_pf_upgrade_now=0x7f070168;
        public static final int update_pf_upgrade_old_app=0x7f070169;
        public static final int update_pf_upgrade_restart=0x7f07016a;
        public static final int update_pf_upgrade_restart_successful=0x7f07016b;
        public static final int update_pf_upgrade_uninstall=0x7f07016c;
        public static final int update_pf_upgrade_uninstall_successful=0x7f07016d;
        public static final int update_tips_auto_login_fail=0x7f07016e;
        public static final int update_tips_get_hospitals_fail=0x7f07016f;
        public static final int update_tips_get_upgrade_fail=0x7f070170;
        public static final int update_tips_get_webapiinfo_fail=0x7f070171;
        public static final int update_tips_login_success=0x7f070172;
        public static final int update_tips_request_fail=0x7f070173;
        public static final int update_tips_request_timeout=0x7f070174;
        public static final int update_upgrade_app=0x7f070175;
        public static final int update_upgrade_app_tips=0x7f070176;
        public static final int update_upgrade_download=0x7f070177;
        public static final int update_upgrade_download_error=0x7f070178;
        public static final int update_upgrade_download_error_tips=0x7f070179;
        public static final int update_upgrade_download_success=0x7f07017a;
        public static final int update_upgrade_download_success_tips=0x7f07017b;
        public static final int update_upgrade_file_exist=0x7f07017c;
        public static final int update_upgrade_install_app=0x7f07017d;
        public static final int update_upgrade_new_version=0x7f07017e;
        public static final int update_upgrade_service_name=0x7f07017f;
    
    }
    public static final class style
    {
        public static final int update_pf_uploadProgressStyle=0x7f0b012d;
    
    }
}
