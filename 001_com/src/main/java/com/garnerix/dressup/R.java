package com.garnerix.dressup;

public final class R {
  private R() {}

  public static final class dimen {
    private dimen() {}

    public static int banner_height = 0x7f060056;

    public static int banner_height1 = 0x7f060057;

    public static int banner_width = 0x7f060058;

    public static int banner_width1 = 0x7f060059;
  }

  public static final class drawable {
    private drawable() {}

    public static int app_splash = 0x7f070066;

    public static int dialog_privacy_shape = 0x7f0700b7;

    public static int ug_app_icon = 0x7f0701cc;
  }

  public static final class id {
    private id() {}

    public static int btnCancel = 0x7f08007f;

    public static int btnSure = 0x7f080080;

    public static int btn_close = 0x7f080081;

    public static int ll_btn_bottom = 0x7f0800ec;

    public static int ll_btn_bottom1 = 0x7f0800ed;

    public static int obd_webview1 = 0x7f0801d0;
  }

  public static final class layout {
    private layout() {}

    public static int activity_splash = 0x7f0b001c;

    public static int dialog = 0x7f0b0024;

    public static int dialog_terms = 0x7f0b0025;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f0d0000;
  }

  public static final class string {
    private string() {}

    public static int app_name = 0x7f0f001f;

    public static int close = 0x7f0f0035;

    public static int com_google_firebase_crashlytics_mapping_file_id = 0x7f0f0036;

    public static int gcm_defaultSenderId = 0x7f0f0061;

    public static int google_api_key = 0x7f0f0063;

    public static int google_app_id = 0x7f0f0064;

    public static int google_crash_reporting_api_key = 0x7f0f0065;

    public static int google_storage_bucket = 0x7f0f0066;

    public static int message = 0x7f0f0098;

    public static int no = 0x7f0f009d;

    public static int project_id = 0x7f0f00a9;

    public static int prompt = 0x7f0f00aa;

    public static int ug_channel_app_name = 0x7f0f0135;

    public static int yes = 0x7f0f0137;
  }
}
