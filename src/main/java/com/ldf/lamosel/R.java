package com.ldf.lamosel;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
        public static final int contenerHost=0x7f010001;
        public static final int hostName=0x7f010000;
        public static final int urlManager=0x7f010002;
    }
    public static final class bool {
        public static final int allow_landscape=0x7f060001;
        public static final int isLarge=0x7f060000;
    }
    public static final class color {
        public static final int coolgrey=0x7f070004;
        public static final int grey=0x7f070001;
        public static final int rose=0x7f070003;
        public static final int transparent=0x7f070002;
        public static final int white=0x7f070000;
    }
    public static final class drawable {
        public static final int default_video_poster=0x7f020012;
        public static final int ic_menu_close_clear_cancel=0x7f020017;
        public static final int ic_menu_help=0x7f020018;
        public static final int ic_menu_refresh=0x7f020019;
        public static final int icon=0x7f02001a;
        public static final int lamosel_bkggallery=0x7f02001c;
        public static final int lamosel_fle_diapo_d=0x7f02001d;
        public static final int lamosel_fle_diapo_g=0x7f02001e;
        public static final int lamosel_retour_button=0x7f02001f;
    }
    public static final class id {
        public static final int GalleryContent=0x7f0d003f;
        public static final int ImageButtonDroite=0x7f0d0049;
        public static final int ImageButtonGauche=0x7f0d0048;
        public static final int ImageViewBackground=0x7f0d004b;
        public static final int ImageViewSrc=0x7f0d004d;
        public static final int LinearLayoutCenter=0x7f0d0044;
        public static final int LinearLayoutFooter=0x7f0d0047;
        public static final int LinearLayoutHeader=0x7f0d0040;
        public static final int LinearLayoutLoading=0x7f0d0051;
        public static final int ScrollViewDesc=0x7f0d0045;
        public static final int SpecialWebView=0x7f0d0054;
        public static final int TextViewMessage=0x7f0d0072;
        public static final int button_back=0x7f0d0041;
        public static final int connecting_text=0x7f0d0075;
        public static final int copyright=0x7f0d004c;
        public static final int coucou=0x7f0d0050;
        public static final int error_console=0x7f0d007a;
        public static final int exit=0x7f0d0077;
        public static final int finish=0x7f0d007d;
        public static final int footer=0x7f0d0076;
        public static final int fullscreen_custom_content=0x7f0d0079;
        public static final int header=0x7f0d0070;
        public static final int lamosel_button_spe=0x7f0d004f;
        public static final int lamosel_linear=0x7f0d004e;
        public static final int lamosel_quit=0x7f0d009c;
        public static final int lamosel_refresh=0x7f0d009b;
        public static final int linearLayoutConnecting=0x7f0d0073;
        public static final int linearLayoutHeader=0x7f0d006f;
        public static final int loading_message=0x7f0d0053;
        public static final int main_content=0x7f0d007b;
        public static final int next=0x7f0d007c;
        public static final int ok=0x7f0d0078;
        public static final int progress=0x7f0d0052;
        public static final int progressBar1=0x7f0d004a;
        public static final int progress_bar=0x7f0d0074;
        public static final int progress_indicator=0x7f0d007e;
        public static final int textView1=0x7f0d0071;
        public static final int textview_description=0x7f0d0046;
        public static final int textview_page=0x7f0d0043;
        public static final int textview_titre=0x7f0d0042;
    }
    public static final class integer {
        public static final int capptainApiLevel=0x7f080000;
    }
    public static final class layout {
        public static final int lamosel_gallery=0x7f030011;
        public static final int lamosel_item_gallery=0x7f030012;
        public static final int lamosel_layout_tab=0x7f030013;
        public static final int lamosel_special=0x7f030014;
        public static final int push_connected=0x7f030021;
        public static final int push_custom_screen=0x7f030022;
        public static final int push_select_account=0x7f030023;
        public static final int push_setup_complete=0x7f030024;
        public static final int push_unregistered_complete=0x7f030025;
        public static final int push_video_loading_progress=0x7f030026;
    }
    public static final class menu {
        public static final int lamosel_menu=0x7f0c0000;
    }
    public static final class raw {
        public static final int evenement=0x7f050004;
    }
    public static final class string {
        public static final int A_PROPOS=0x7f090003;
        public static final int PUSH_BUNDLE_ID=0x7f090008;
        public static final int PUSH_C2DM_GOOGLE_ACCOUNT=0x7f090007;
        public static final int PUSH_URL=0x7f090009;
        public static final int PUSH_auth_error_text=0x7f090024;
        public static final int PUSH_back=0x7f090013;
        public static final int PUSH_connect_error_text=0x7f090023;
        public static final int PUSH_connected_with_account_text=0x7f090021;
        public static final int PUSH_connecting_text=0x7f090019;
        public static final int PUSH_disconnect_error_text=0x7f090022;
        public static final int PUSH_disconnect_text=0x7f09001a;
        public static final int PUSH_disconnecting_text=0x7f09001b;
        public static final int PUSH_exit=0x7f090017;
        public static final int PUSH_finish=0x7f09001c;
        public static final int PUSH_header_title=0x7f090018;
        public static final int PUSH_next=0x7f090014;
        public static final int PUSH_no_accounts=0x7f09001e;
        public static final int PUSH_push_ko=0x7f090016;
        public static final int PUSH_push_ok=0x7f090015;
        public static final int PUSH_select_text=0x7f09001d;
        public static final int PUSH_setup_complete_text=0x7f09001f;
        public static final int PUSH_unregistered_complete_text=0x7f090020;
        public static final int URL_VERSION=0x7f090001;
        public static final int XITI_ID=0x7f090004;
        public static final int XITI_PUSH_ID=0x7f090006;
        public static final int XITI_SERVER=0x7f090005;
        public static final int alert_dialog_cancel=0x7f09000f;
        public static final int alert_dialog_jamais=0x7f090010;
        public static final int alert_dialog_ok=0x7f09000e;
        public static final int alert_dialog_update_title=0x7f09000d;
        public static final int alert_version=0x7f090011;
        public static final int alert_vote=0x7f090012;
        public static final int app_name=0x7f090000;
        public static final int lamosel_progress_body=0x7f09000b;
        public static final int loading_message_version=0x7f09000c;
        public static final int message_exit=0x7f09000a;
        public static final int resolution=0x7f090002;
    }
    public static final class styleable {
        public static final int Lamosel_contenerHost=1;
        public static final int Lamosel_hostName=0;
        public static final int Lamosel_urlManager=2;
        public static final int[] Lamosel={ 0x7f010000, 0x7f010001, 0x7f010002 };
    }
    public static final class xml {
        public static final int background_item_transp_gray=0x7f040000;
        public static final int lamosel_tab_background=0x7f04000b;
    }
}
