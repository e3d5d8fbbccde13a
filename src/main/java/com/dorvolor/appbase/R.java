package com.dorvolor.appbase;

public final class R {
  private R() {}

  public static final class color {
    public static final int blue = 0x7f050026;

    public static final int cd = 0x7f050036;

    public static final int lightGrary = 0x7f05006e;

    public static final int loading_back = 0x7f05006f;

    private color() {}
  }

  public static final class drawable {
    public static final int dialog_loading = 0x7f07008b;

    private drawable() {}
  }

  public static final class mipmap {
    public static final int dialog_loading_img = 0x7f0e0009;

    public static final int img_enter = 0x7f0e001d;

    public static final int img_error = 0x7f0e001e;

    public static final int no_datas = 0x7f0e0023;

    private mipmap() {}
  }

  public static final class string {
    public static final int load_error = 0x7f11005d;

    public static final int load_retry = 0x7f11005e;

    public static final int loading_please = 0x7f11005f;

    public static final int network_disconnect = 0x7f1100c0;

    public static final int null_pointer_exception = 0x7f1100c2;

    public static final int request_timed_out = 0x7f1100cc;

    public static final int server_connection_abnormal = 0x7f1100d2;

    public static final int server_connection_failed = 0x7f1100d3;

    public static final int wait_please = 0x7f1100e7;

    private string() {}
  }

  public static final class xml {
    public static final int network_security_config = 0x7f140003;

    private xml() {}
  }
}
