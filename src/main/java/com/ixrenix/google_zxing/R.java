package com.ixrenix.google_zxing;

public final class R {

    public static final class color {
        public static final int action_bar=0x7f090047;
        public static final int black=0x7f090022;
        public static final int blubg=0x7f09002f;
        public static final int  blue=0x7f090024;
        public static final int calendar_active_month_bg=0x7f090050;
        public static final int calendar_bg=0x7f090051;
        public static final int calendar_divider=0x7f090052;
        public static final int calendar_inactive_month_bg=0x7f090053;
        public static final int calendar_selected_day_bg=0x7f090054;
        public static final int calendar_selected_range_bg=0x7f090055;
        public static final int calendar_text_active=0x7f090057;
        public static final int calendar_text_inactive=0x7f090056;
        public static final int calendar_text_selected=0x7f090058;
        public static final int calendar_text_unselectable=0x7f090059;
        public static final int contents_text=0x7f090030;
        public static final int encode_view=0x7f090031;
        public static final int white=0x7f090021;
        public static final int cyan=0x7f090020;
        public static final int gold=0x7f09004f;
        public static final int gray=0x7f090023;
        public static final int green=0x7f090028;
        public static final int help_button_view=0x7f090032;
        public static final int help_view=0x7f090033;
        public static final int info_gray=0x7f090026;
        public static final int item_bg_color=0x7f090029;
        public static final int item_color=0x7f09002a;
        public static final int item_text_color=0x7f09002b;
        public static final int light_blue=0x7f090027;
        public static final int list_expand_backgroud=0x7f09004d;
        public static final int list_item1=0x7f090049;
        public static final int list_item2=0x7f09004a;
        public static final int list_item_clicked=0x7f09004c;
        public static final int list_item_selected=0x7f09004b;
        public static final int main_background_color=0x7f09001e;
        public static final int main_text_color_blue=0x7f09001f;
        public static final int paint_color_black=0x7f09001d;
        public static final int paint_color_blue=0x7f09001c;
        public static final int paint_color_green=0x7f09001b;
        public static final int paint_color_lemon=0x7f09001a;
        public static final int paint_color_orange=0x7f090019;
        public static final int paint_color_red=0x7f090018;
        public static final int paint_color_white=0x7f090017;
        public static final int possible_result_points=0x7f090034;
        public static final int red=0x7f090048;
        public static final int result_image_border=0x7f090035;
        public static final int result_minor_text=0x7f090036;
        public static final int result_points=0x7f090037;
        public static final int result_text=0x7f090038;
        public static final int result_view=0x7f090039;
        public static final int sbc_header_text=0x7f09003a;
        public static final int sbc_header_view=0x7f09003b;
        public static final int sbc_layout_view=0x7f09003d;
        public static final int sbc_list_item=0x7f09003c;
        public static final int sbc_page_number_text=0x7f09003e;
        public static final int sbc_snippet_text=0x7f09003f;

        public static final int share_text=0x7f090040;

        public static final int skin_text_color=0x7f09002c;
        public static final int splashBG=0x7f09002d;
        public static final int status_text=0x7f090042;
        public static final int status_view=0x7f090041;
        public static final int tabbg=0x7f09002e;
        public static final int text_gary=0x7f090025;
        public static final int transparent=0x7f09004e;
        public static final int transparent2=0x7f090043;
        public static final int viewfinder_frame=0x7f090044;
        public static final int viewfinder_laser=0x7f090045;
        public static final int viewfinder_mask=0x7f090046;
    }

    public static final class layout {
        public static final int capture = 0x7f03002e;
    }
    public static final class raw {
    public static final int beep=0x7f060000;

    }

    public static final class string {
        public static final int app_name=0x7f0c0037;

        public static final int button_ok = 0x7f0c0038;
        public static final int msg_about=0x7f0c000d;
        public static final int msg_buggy=0x7f0c000e;

        public static final int msg_bulk_mode_scanned=0x7f0c000f;
        public static final int msg_camera_framework_bug = 0x7f0c0010;
        public static final int msg_default_contents=0x7f0c0011;
        public static final int msg_default_format=0x7f0c0012;
        public static final int msg_default_meta=0x7f0c0013;
        public static final int msg_default_mms_subject=0x7f0c0014;
        public static final int msg_default_status=0x7f0c0015;
        public static final int msg_default_time=0x7f0c0016;
        public static final int msg_default_type=0x7f0c0017;
        public static final int msg_encode_barcode_failed=0x7f0c0018;
        public static final int msg_encode_contents_failed=0x7f0c0019;
        public static final int msg_google_shopper_missing=0x7f0c001a;
        public static final int msg_install_google_shopper=0x7f0c001b;
        public static final int msg_intent_failed=0x7f0c001c;
        public static final int msg_share_explanation=0x7f0c001d;
        public static final int msg_share_subject_line=0x7f0c001e;
        public static final int msg_share_text=0x7f0c001f;
        public static final int msg_unmount_usb=0x7f0c0020;
        public static final int preferences_actions_title=0x7f0c0021;
        public static final int preferences_bulk_mode_summary=0x7f0c0022;
        public static final int preferences_bulk_mode_title=0x7f0c0023;
        public static final int preferences_copy_to_clipboard_title=0x7f0c0024;
        public static final int preferences_custom_product_search_summary=0x7f0c0046;
        public static final int preferences_custom_product_search_title=0x7f0c0025;
        public static final int preferences_decode_1D_title=0x7f0c0026;
        public static final int preferences_decode_Data_Matrix_title=0x7f0c0027;
        public static final int preferences_decode_QR_title=0x7f0c0028;
        public static final int preferences_front_light_summary=0x7f0c0029;
        public static final int preferences_front_light_title=0x7f0c002a;
        public static final int preferences_general_title=0x7f0c002b;
        public static final int preferences_name=0x7f0c002c;
        public static final int preferences_play_beep_title=0x7f0c002d;
        public static final int preferences_remember_duplicates_summary=0x7f0c002e;
        public static final int preferences_remember_duplicates_title=0x7f0c002f;
        public static final int preferences_result_title=0x7f0c0030;
        public static final int preferences_reverse_image_summary=0x7f0c0031;
        public static final int preferences_reverse_image_title=0x7f0c0032;
        public static final int preferences_scanning_title=0x7f0c0033;
        public static final int preferences_supplemental_summary=0x7f0c0034;
        public static final int preferences_supplemental_title=0x7f0c0035;
        public static final int preferences_vibrate_title=0x7f0c0036;

        public static final int share_name=0x7f0c0039;

        public static final int title_about=0x7f0c003a;
        public static final int wa_name=0x7f0c003b;
        public static final int wifi_changing_network=0x7f0c003c;
        public static final int wifi_connect_failed=0x7f0c003d;
        public static final int wifi_connected=0x7f0c003e;
        public static final int wifi_creating_network=0x7f0c003f;
        public static final int wifi_modifying_network=0x7f0c0040;
        public static final int wifi_ssid_label=0x7f0c0041;
        public static final int wifi_ssid_missing=0x7f0c0042;
        public static final int wifi_type_incorrect=0x7f0c0043;
        public static final int wifi_type_label=0x7f0c0044;
        public static final int zxing_url=0x7f0c0045;


    }
    public static final class drawable {
        public static final int g_map_back=0x7f020162;
        public static final int ic_launcher=0x7f020172;
        public static final int map_back=0x7f0201de;


        public static final int qrcode_scan_line = 0x7f020212;

        public static final int top_bg=0x7f02025d;


    }

    public static final class id {
        public static final int btn_delete = 0x7f070039;
        public static final int btn_eight = 0x7f07002f;
        public static final int btn_five = 0x7f070029;
        public static final int btn_four = 0x7f070027;
        public static final int btn_left = 0x7f07003f;
        public static final int btn_nine = 0x7f070031;
        public static final int btn_ok = 0x7f07003b;
        public static final int btn_one = 0x7f070021;
        public static final int btn_pound = 0x7f070037;
        public static final int btn_right = 0x7f07003d;
        public static final int btn_seven = 0x7f07002d;
        public static final int btn_six = 0x7f07002b;
        public static final int btn_star = 0x7f070033;
        public static final int btn_three = 0x7f070025;
        public static final int btn_two = 0x7f070023;
        public static final int btn_zero = 0x7f070035;
        public static final int dialpad = 0x7f07001f;
        public static final int dialpad_bottom_toolbar = 0x7f070040;
        public static final int dialpad_delete = 0x7f070038;
        public static final int dialpad_left = 0x7f07003e;
        public static final int dialpad_number_edit = 0x7f070041;
        public static final int dialpad_ok = 0x7f07003a;
        public static final int dialpad_right = 0x7f07003c;
        public static final int eight = 0x7f07002e;
        public static final int five = 0x7f070028;
        public static final int four = 0x7f070026;
        public static final int nine = 0x7f070030;
        public static final int one = 0x7f070020;
        public static final int pound = 0x7f070036;
        public static final int seven = 0x7f07002c;
        public static final int six = 0x7f07002a;
        public static final int star = 0x7f070032;
        public static final int three = 0x7f070024;
        public static final int two = 0x7f070022;
        public static final int zero = 0x7f070034;
        public static final int auto_focus=0x7f070015;
        public static final int decode=0x7f070016;
        public static final int decode_failed=0x7f070017;
        public static final int decode_succeeded=0x7f070018;
        public static final int launch_product_query=0x7f070019;
        public static final int quit=0x7f07001a;
        public static final int restart_preview=0x7f07001b;
        public static final int return_scan_result=0x7f07001c;
        public static final int search_book_contents_failed=0x7f07001d;
        public static final int search_book_contents_succeeded=0x7f07001e;
        public static final int viewfinder_view = 0x7f0700b7;
        public static final int status_view = 0x7f0700bb;
        public static final int preview_view = 0x7f0700b6;
        public static final int result_view = 0x7f0700b8;
        public static final int barcode_image_view = 0x7f0700b9;
        public static final int codeback = 0x7f0700b4;
        public static final int flash = 0x7f0700b5;
        public static final int codebar = 0x7f0700b3;
        public static final int status=0x7f0700ba;
    }

    public static final class style {

        public static final int AppBaseTheme = 0x7f0d005d;
        public static final int AppTheme = 0x7f0d005e;
    }

    public static final class xml_2 {
        public static final int preferences=0x7f050004;
    }


}
