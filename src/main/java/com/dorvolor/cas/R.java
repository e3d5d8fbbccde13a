package com.dorvolor.cas;

public final class R {
  private R() {}

  public static final class color {
    public static final int bg_grey_f4 = 0x7f050021;

    public static final int black = 0x7f050022;

    public static final int black_333 = 0x7f050023;

    public static final int black_666 = 0x7f050024;

    public static final int black_999 = 0x7f050025;

    public static final int blue = 0x7f050026;

    public static final int blue_700 = 0x7f050027;

    public static final int colorPrimary = 0x7f050037;

    public static final int grey = 0x7f050069;

    public static final int grey_e4 = 0x7f05006a;

    public static final int grey_f5 = 0x7f05006b;

    public static final int iam_main = 0x7f05029c;

    public static final int white = 0x7f05029b;

    private color() {}
  }

  public static final class drawable {
    public static final int bear = 0x7f07007a;

    public static final int bg_home_header_bottom = 0x7f0700ec;

    public static final int ic_launcher_background = 0x7f070091;

    public static final int ic_launcher_foreground = 0x7f070092;

    public static final int item_bg_used = 0x7f0700ed;

    public static final int iv_back_selector = 0x7f07009b;

    public static final int ll_add_bt = 0x7f07009c;

    public static final int ll_add_bt_select = 0x7f07009d;

    public static final int ll_add_minus = 0x7f07009e;

    public static final int ll_add_selector = 0x7f07009f;

    public static final int ll_minus_bt = 0x7f0700a0;

    public static final int ll_minus_bt_select = 0x7f0700a1;

    public static final int ll_minus_selector = 0x7f0700a2;

    public static final int splash_background = 0x7f0700eb;

    private drawable() {}
  }

  public static final class id {
    public static final int bt_add = 0x7f08005b;

    public static final int bt_minus = 0x7f08005c;

    public static final int console = 0x7f080075;

    public static final int copy = 0x7f08007c;

    public static final int default_clean = 0x7f080088;

    public static final int ivFlashlight = 0x7f0800d9;

    public static final int iv_add_minus = 0x7f0800da;

    public static final int iv_back = 0x7f0800db;

    public static final int iv_finish = 0x7f0800dc;

    public static final int iv_more = 0x7f0800dd;

    public static final int main_view = 0x7f0800eb;

    public static final int path_list = 0x7f080144;

    public static final int previewView = 0x7f08014f;

    public static final int refresh = 0x7f080155;

    public static final int toolbar = 0x7f0801c5;

    public static final int toolbar_title = 0x7f0801c6;

    public static final int viewfinderView = 0x7f0801e7;

    private id() {}
  }

  public static final class layout {
    public static final int activity_qrcode_scan = 0x7f0b001c;

    public static final int agentweb_error_page = 0x7f0b001d;

    public static final int toorbar_main = 0x7f0b006d;

    public static final int web_activity = 0x7f0b006f;

    private layout() {}
  }

  public static final class menu {
    public static final int toolbar_menu = 0x7f0d0000;

    public static final int toolbar_menu_debug = 0x7f0d0001;

    private menu() {}
  }

  public static final class mipmap {
    public static final int bg_home_header_bottom = 0x7f0e0000;

    public static final int bg_home_header_title = 0x7f0e0001;

    public static final int bottom_home_select = 0x7f0e0002;

    public static final int bottom_home_unselect = 0x7f0e0003;

    public static final int bottom_me_select = 0x7f0e0004;

    public static final int bottom_me_unselect = 0x7f0e0005;

    public static final int bottom_tool_select = 0x7f0e0006;

    public static final int bottom_tool_unselect = 0x7f0e0007;

    public static final int cha = 0x7f0e0008;

    public static final int icon_add = 0x7f0e000a;

    public static final int icon_add_bt = 0x7f0e000b;

    public static final int icon_close = 0x7f0e000c;

    public static final int icon_common_add = 0x7f0e002b;

    public static final int icon_common_delete = 0x7f0e002c;

    public static final int icon_device_computer = 0x7f0e000d;

    public static final int icon_device_phone_android = 0x7f0e000e;

    public static final int icon_device_phone_ios = 0x7f0e000f;

    public static final int icon_home_edit = 0x7f0e0010;

    public static final int icon_home_search = 0x7f0e0011;

    public static final int icon_left = 0x7f0e0012;

    public static final int icon_lock = 0x7f0e0013;

    public static final int icon_login_qy = 0x7f0e0014;

    public static final int icon_me_laptop = 0x7f0e0015;

    public static final int icon_me_lock = 0x7f0e0016;

    public static final int icon_me_setting = 0x7f0e0017;

    public static final int icon_minus = 0x7f0e0018;

    public static final int icon_more = 0x7f0e0019;

    public static final int icon_nodatas = 0x7f0e001a;

    public static final int icon_reduce = 0x7f0e001b;

    public static final int icon_unlock = 0x7f0e001c;

    public static final int login_bg = 0x7f0e001f;

    public static final int logo = 0x7f0e0020;

    public static final int logo_big = 0x7f0e0021;

    public static final int logo_icon = 0x7f0e0022;

    public static final int otp_icon_aly = 0x7f0e0024;

    public static final int otp_icon_cas = 0x7f0e0025;

    public static final int otp_icon_cloudbility = 0x7f0e0026;

    public static final int otp_icon_default = 0x7f0e0027;

    public static final int otp_icon_qax = 0x7f0e0028;

    public static final int otp_icon_sxf = 0x7f0e0029;

    public static final int qdm_white = 0x7f0e002a;

    private mipmap() {}
  }

  public static final class string {
    public static final int app_name = 0x7f110038;

    public static final int custom_content_text = 0x7f110046;

    public static final int tips_scan_qr_code = 0x7f1100d9;

    private string() {}
  }

  public static final class style {
    public static final int AppTheme_Splash = 0x7f12000a;

    public static final int Theme_CAS = 0x7f120216;

    public static final int titlestyle = 0x7f12044b;

    public static final int toolBar = 0x7f12044c;

    private style() {}
  }

  public static final class xml {
    public static final int backup_rules = 0x7f140000;

    public static final int data_extraction_rules = 0x7f140001;

    private xml() {}
  }
}
