package com.hl.uhf;

public final class R {
  private R() {}

  public static final class array {
    private array() {}

    public static final int contents = 0x7f030000;

    public static final int csv_title = 0x7f030001;
  }

  public static final class attr {
    private attr() {}

    public static final int hint = 0x7f040201;

    public static final int inputType = 0x7f040225;

    public static final int labelText = 0x7f04024f;

    public static final int maxLength = 0x7f0402e4;
  }

  public static final class color {
    private color() {}

    public static final int bg = 0x7f060021;

    public static final int black = 0x7f060022;

    public static final int ic_setting_background = 0x7f06006e;

    public static final int purple_200 = 0x7f060253;

    public static final int purple_500 = 0x7f060254;

    public static final int purple_700 = 0x7f060255;

    public static final int read = 0x7f060257;

    public static final int status_pause = 0x7f06025e;

    public static final int status_read = 0x7f06025f;

    public static final int teal_200 = 0x7f060266;

    public static final int teal_700 = 0x7f060267;

    public static final int white = 0x7f060275;

    public static final int write = 0x7f060276;
  }

  public static final class dimen {
    private dimen() {}

    public static final int fab_margin = 0x7f0700a0;
  }

  public static final class drawable {
    private drawable() {}

    public static final int huli = 0x7f080067;

    public static final int hulihost = 0x7f080068;

    public static final int ic_launcher_background = 0x7f08006c;

    public static final int ic_launcher_foreground = 0x7f08006d;

    public static final int ic_setting_foreground = 0x7f080075;
  }

  public static final class id {
    private id() {}

    public static final int btClear = 0x7f090064;

    public static final int btInfo = 0x7f090065;

    public static final int btSave = 0x7f090066;

    public static final int btStart = 0x7f090067;

    public static final int etHost = 0x7f0900c1;

    public static final int etNo = 0x7f0900c2;

    public static final int etPort = 0x7f0900c3;

    public static final int flTips = 0x7f0900d7;

    public static final int ivLogo = 0x7f0900fd;

    public static final int ivQR = 0x7f0900fe;

    public static final int ivSetting = 0x7f0900ff;

    public static final int line = 0x7f090107;

    public static final int ll = 0x7f09010e;

    public static final int rb1 = 0x7f09017f;

    public static final int rb2 = 0x7f090180;

    public static final int rg = 0x7f090184;

    public static final int titleBar = 0x7f09020b;

    public static final int tvDeviceStatus = 0x7f09021b;

    public static final int tvLabel = 0x7f09021c;

    public static final int tvLogo = 0x7f09021d;

    public static final int tvNo = 0x7f09021e;

    public static final int tvTel = 0x7f09021f;

    public static final int tvTip = 0x7f090221;

    public static final int tvValue = 0x7f090222;

    public static final int tvVersion = 0x7f090223;

    public static final int wv = 0x7f090239;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_info = 0x7f0c001d;

    public static final int activity_main = 0x7f0c001e;

    public static final int activity_setting = 0x7f0c001f;

    public static final int activity_splash = 0x7f0c0020;

    public static final int item_read = 0x7f0c0037;

    public static final int layout_custome_input_view = 0x7f0c0038;

    public static final int layout_custome_label_view = 0x7f0c0039;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int ic_launcher = 0x7f0d0000;

    public static final int ic_launcher_round = 0x7f0d0001;

    public static final int ic_setting = 0x7f0d0002;

    public static final int ic_setting_round = 0x7f0d0003;
  }

  public static final class raw {
    private raw() {}

    public static final int beep = 0x7f0f0000;
  }

  public static final class string {
    private string() {}

    public static final int app_name = 0x7f10001c;

    public static final int bt_clear = 0x7f100021;

    public static final int bt_write = 0x7f100022;

    public static final int device_error_connect = 0x7f100029;

    public static final int device_error_connect2 = 0x7f10002a;

    public static final int device_error_parse1 = 0x7f10002b;

    public static final int device_error_parse2 = 0x7f10002c;

    public static final int device_error_read = 0x7f10002d;

    public static final int device_error_read_abnormal = 0x7f10002e;

    public static final int device_error_read_empty = 0x7f10002f;

    public static final int device_error_write = 0x7f100030;

    public static final int device_error_write_unknow = 0x7f100031;

    public static final int error_connect_device = 0x7f100035;

    public static final int error_empty_host = 0x7f100037;

    public static final int error_empty_port = 0x7f100038;

    public static final int error_read = 0x7f100041;

    public static final int error_save_log = 0x7f100042;

    public static final int hardware_error = 0x7f100048;

    public static final int main_read = 0x7f10005c;

    public static final int main_read_write = 0x7f10005d;

    public static final int main_write = 0x7f10005e;

    public static final int ok = 0x7f10009a;

    public static final int read_pause = 0x7f1000a4;

    public static final int read_start = 0x7f1000a5;

    public static final int read_tab1 = 0x7f1000a6;

    public static final int read_tab2 = 0x7f1000a7;

    public static final int remote_sql_empty = 0x7f1000a8;

    public static final int setting_config_success = 0x7f1000aa;

    public static final int setting_host_hint = 0x7f1000ab;

    public static final int setting_port_hint = 0x7f1000ac;

    public static final int setting_save = 0x7f1000ad;

    public static final int setting_status_off = 0x7f1000ae;

    public static final int setting_status_on = 0x7f1000af;

    public static final int setting_title = 0x7f1000b0;

    public static final int status_connected = 0x7f1000b2;

    public static final int status_connecting = 0x7f1000b3;

    public static final int status_db_connected = 0x7f1000b4;

    public static final int status_db_connecting = 0x7f1000b5;

    public static final int status_db_unconnecte = 0x7f1000b6;

    public static final int status_unconnecte = 0x7f1000b7;
  }

  public static final class style {
    private style() {}

    public static final int Theme_UHF = 0x7f110280;

    public static final int Theme_UHF_AppBarOverlay = 0x7f110281;

    public static final int Theme_UHF_NoActionBar = 0x7f110282;

    public static final int Theme_UHF_PopupOverlay = 0x7f110283;

    public static final int my_style_titlebar = 0x7f110444;
  }

  public static final class xml {
    private xml() {}

    public static final int backup_rules = 0x7f130000;

    public static final int data_extraction_rules = 0x7f130001;

    public static final int file_provider_paths2 = 0x7f130003;
  }

  public static final class styleable {
    private styleable() {}

    public static final int[] CustomeInputView = {
      0x7f040201, 0x7f040225, 0x7f04024f, 0x7f0402e4
    };

    public static final int CustomeInputView_hint = 0;

    public static final int CustomeInputView_inputType = 1;

    public static final int CustomeInputView_labelText = 2;

    public static final int CustomeInputView_maxLength = 3;

    public static final int[] CustomeLabelView = {
      0x7f040201, 0x7f040225, 0x7f04024f, 0x7f0402e4
    };

    public static final int CustomeLabelView_hint = 0;

    public static final int CustomeLabelView_inputType = 1;

    public static final int CustomeLabelView_labelText = 2;

    public static final int CustomeLabelView_maxLength = 3;
  }
}
