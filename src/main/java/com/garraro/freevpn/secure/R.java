package com.garraro.freevpn.secure;

public final class R {

    private R() {}

    public static final class anim {

        private anim() {}

        public static int in_bottom_top = 0x7f01001d;

        public static int out_top_bottom = 0x7f01002d;

        public static int route_circle = 0x7f01002e;

        public static int slide_in_right = 0x7f01002f;

        public static int slide_out_left = 0x7f010030;
    }

    public static final class array {

        private array() {}

        public static int bypass_private_ip_address = 0x7f030000;
    }

    public static final class color {

        private color() {}

        public static int black = 0x7f060021;

        public static int blue = 0x7f060022;

        public static int blue_1d64d1 = 0x7f060023;

        public static int blue_3c77dd = 0x7f060024;

        public static int blue_500 = 0x7f060025;

        public static int blue_53fff9 = 0x7f060026;

        public static int blue_75aff0 = 0x7f060027;

        public static int blue_black = 0x7f060028;

        public static int blue_dark = 0x7f060029;

        public static int blue_pressed = 0x7f06002a;

        public static int clear = 0x7f060039;

        public static int deepGray = 0x7f06003a;

        public static int disabled_gray = 0x7f060065;

        public static int gold = 0x7f06006a;

        public static int gray_500 = 0x7f06006b;

        public static int gray_605e5c = 0x7f06006c;

        public static int gray_f2f2f2 = 0x7f06006d;

        public static int light_blue = 0x7f060070;

        public static int linegray = 0x7f060071;

        public static int mode = 0x7f0602c6;

        public static int mode_choose_normal = 0x7f0602c7;

        public static int mode_choose_selected = 0x7f0602c8;

        public static int orange = 0x7f060302;

        public static int orange_ff572b = 0x7f060303;

        public static int package_bg_border = 0x7f060304;

        public static int package_bg_end = 0x7f060305;

        public static int package_bg_start = 0x7f060306;

        public static int pay_btn = 0x7f060307;

        public static int red_d82d00 = 0x7f060310;

        public static int red_fee2da = 0x7f060311;

        public static int text_sub = 0x7f06031e;

        public static int white = 0x7f060321;

        public static int yellow_fff2dd = 0x7f060322;
    }

    public static final class dimen {

        private dimen() {}

        public static int payment_card_margin = 0x7f070315;

        public static int payment_card_margin_start = 0x7f070316;

        public static int payment_card_margin_top = 0x7f070317;

        public static int payment_card_width = 0x7f070318;
    }

    public static final class drawable {

        private drawable() {}

        public static int alert_button_cancel = 0x7f080078;

        public static int alert_button_ok = 0x7f080079;

        public static int background_cor_bg = 0x7f08007c;

        public static int background_gray = 0x7f08007d;

        public static int biaoqian_ = 0x7f08007e;

        public static int button_background = 0x7f080087;

        public static int button_logout = 0x7f080088;

        public static int button_pay = 0x7f080089;

        public static int button_receive = 0x7f08008a;

        public static int connect_success = 0x7f08008b;

        public static int connecting_bg = 0x7f08008c;

        public static int corner_dialog_background = 0x7f08008d;

        public static int dlbg_img = 0x7f080093;

        public static int fragment_profile_button = 0x7f080094;

        public static int i_dianxuan1 = 0x7f080095;

        public static int i_dianxuan2 = 0x7f080096;

        public static int i_jtou = 0x7f080097;

        public static int i_qiehuan = 0x7f080098;

        public static int i_tz = 0x7f080099;

        public static int i_vip = 0x7f08009a;

        public static int i_weizhi = 0x7f08009b;

        public static int ic_about = 0x7f08009c;

        public static int ic_accelerate = 0x7f08009d;

        public static int ic_accelerate_unselected = 0x7f08009e;

        public static int ic_back = 0x7f0800a0;

        public static int ic_change_password = 0x7f0800a7;

        public static int ic_clear_cache = 0x7f0800a9;

        public static int ic_customer_service = 0x7f0800ab;

        public static int ic_help = 0x7f0800ac;

        public static int ic_homepage = 0x7f0800ad;

        public static int ic_launcher_background = 0x7f0800af;

        public static int ic_launcher_foreground = 0x7f0800b0;

        public static int ic_network = 0x7f0800b8;

        public static int ic_network_unselected = 0x7f0800b9;

        public static int ic_profile = 0x7f0800ba;

        public static int ic_profile_unselected = 0x7f0800bb;

        public static int ic_refesh = 0x7f0800bc;

        public static int ic_settings = 0x7f0800be;

        public static int ic_upgrade = 0x7f0800bf;

        public static int jiantou1_img = 0x7f0800c0;

        public static int jiantou2_img = 0x7f0800c1;

        public static int line_cell_bg = 0x7f0800c2;

        public static int list_splash = 0x7f0800c3;

        public static int login_bg = 0x7f0800c4;

        public static int logo_200 = 0x7f0800c5;

        public static int mode_global_normal = 0x7f0800db;

        public static int mode_global_selected = 0x7f0800dc;

        public static int mode_rule_normal = 0x7f0800dd;

        public static int mode_rule_selected = 0x7f0800de;

        public static int notice_bg = 0x7f080105;

        public static int orange_over_color = 0x7f080112;

        public static int package_select_bg = 0x7f080113;

        public static int pay_btn_selector = 0x7f080114;

        public static int paymenu_bg = 0x7f080115;

        public static int roate_bg = 0x7f080116;

        public static int tip_time_bg = 0x7f080118;

        public static int unconnet_bg = 0x7f08011b;

        public static int vip_bg = 0x7f08011c;

        public static int vip_biaoqian_ = 0x7f08011d;

        public static int vip_biaoqian_1 = 0x7f08011e;

        public static int vip_topbg1 = 0x7f08011f;

        public static int xinhao_1 = 0x7f080120;

        public static int xinhao_2 = 0x7f080121;

        public static int xinhao_3 = 0x7f080122;

        public static int xinhao_4 = 0x7f080123;

        public static int zhu_topbg = 0x7f080124;
    }

    public static final class id {

        private id() {}

        public static int back_btn = 0x7f090059;

        public static int bottomLayout = 0x7f090061;

        public static int bottomNavigation1 = 0x7f090062;

        public static int bt_pay = 0x7f090067;

        public static int btnClose = 0x7f090068;

        public static int btnGuestLogin = 0x7f090069;

        public static int btnLogin = 0x7f09006a;

        public static int btnLogout = 0x7f09006b;

        public static int btnRefresh = 0x7f09006c;

        public static int btnRegister = 0x7f09006d;

        public static int btnSave = 0x7f09006e;

        public static int cardsContainer = 0x7f090073;

        public static int cell_base_layout = 0x7f090075;

        public static int checkbox = 0x7f09007e;

        public static int connect_btn = 0x7f09008a;

        public static int date_label = 0x7f09009a;

        public static int descText = 0x7f0900a2;

        public static int emailText = 0x7f0900c0;

        public static int emailTextView = 0x7f0900c1;

        public static int etConfirmPassword = 0x7f0900c7;

        public static int etConfirmPasswordLayout = 0x7f0900c8;

        public static int etOldPassword = 0x7f0900c9;

        public static int etOldPasswordLayout = 0x7f0900ca;

        public static int etPassword = 0x7f0900cb;

        public static int etPasswordLayout = 0x7f0900cc;

        public static int etUsername = 0x7f0900cd;

        public static int etUsernameLayout = 0x7f0900ce;

        public static int exchange_line_btn = 0x7f0900cf;

        public static int expireDateTextView = 0x7f0900d3;

        public static int flHot = 0x7f0900df;

        public static int flPackage = 0x7f0900e0;

        public static int flTipTime = 0x7f0900e1;

        public static int fragment_container = 0x7f0900e5;

        public static int frameNotice = 0x7f0900e7;

        public static int iConnect = 0x7f0900f9;

        public static int iMy = 0x7f0900fa;

        public static int iRecharge = 0x7f0900fb;

        public static int imgFlag = 0x7f090102;

        public static int jiasu_label = 0x7f09010b;

        public static int labelText = 0x7f09010e;

        public static int lineIcon = 0x7f090116;

        public static int lineName = 0x7f090117;

        public static int line_title_label = 0x7f090118;

        public static int llButtonList = 0x7f09011c;

        public static int loadingTextView = 0x7f09011d;

        public static int loginBg = 0x7f09011e;

        public static int loginBtn = 0x7f09011f;

        public static int main_content = 0x7f090121;

        public static int menuAboutUs = 0x7f09013b;

        public static int menuChangePassword = 0x7f09013c;

        public static int menuCheckUpgrade = 0x7f09013d;

        public static int menuClearCache = 0x7f09013e;

        public static int menuCustomerService = 0x7f09013f;

        public static int menuHelpCenter = 0x7f090140;

        public static int menuHomePage = 0x7f090141;

        public static int menuLanguage = 0x7f090142;

        public static int mode_global = 0x7f090146;

        public static int mode_rule = 0x7f090147;

        public static int priceText = 0x7f09019e;

        public static int progressBar = 0x7f09019f;

        public static int progressText = 0x7f0901a0;

        public static int receiveTextView = 0x7f0901a5;

        public static int recyclerView = 0x7f0901a7;

        public static int renewBtn = 0x7f0901a8;

        public static int rlTop = 0x7f0901af;

        public static int roteItem = 0x7f0901b0;

        public static int signalImg = 0x7f0901d0;

        public static int tabLayout = 0x7f0901f1;

        public static int tab_icon = 0x7f0901f3;

        public static int tab_text = 0x7f0901f4;

        public static int textNotice = 0x7f090205;

        public static int titleLabel = 0x7f090217;

        public static int titleText = 0x7f090218;

        public static int topBg = 0x7f09021c;

        public static int tvAboutUs = 0x7f090227;

        public static int tvChangePassword = 0x7f090228;

        public static int tvCheckUpgrade = 0x7f090229;

        public static int tvChooseLanguage = 0x7f09022a;

        public static int tvChoosePackage = 0x7f09022b;

        public static int tvClearCache = 0x7f09022c;

        public static int tvConnectText = 0x7f09022d;

        public static int tvCustomerService = 0x7f09022e;

        public static int tvHelpCenter = 0x7f09022f;

        public static int tvHomePage = 0x7f090230;

        public static int tvLanguage = 0x7f090231;

        public static int tvLineList = 0x7f090232;

        public static int tvModeGlobal = 0x7f090233;

        public static int tvModeRule = 0x7f090234;

        public static int tvOtherFuntions = 0x7f090235;

        public static int tvPay = 0x7f090236;

        public static int tvPayType = 0x7f090237;

        public static int tvTipTime = 0x7f090238;

        public static int tvTipTimeLabel = 0x7f090239;

        public static int tvTitle = 0x7f09023a;

        public static int tv_app_name = 0x7f09023b;

        public static int tv_cancel = 0x7f09023c;

        public static int tv_code = 0x7f09023d;

        public static int tv_content = 0x7f09023e;

        public static int tv_ok = 0x7f09023f;

        public static int tv_title = 0x7f090240;

        public static int userInfoCard = 0x7f090246;

        public static int viewPager = 0x7f090249;

        public static int vipExpireDate = 0x7f090250;

        public static int vipIcon = 0x7f090251;

        public static int vip_icon = 0x7f090252;

        public static int webView = 0x7f090255;
    }

    public static final class layout {

        private layout() {}

        public static int activity_dashboard = 0x7f0c001c;

        public static int activity_login = 0x7f0c001d;

        public static int activity_splash = 0x7f0c001e;

        public static int dialog_download_progress = 0x7f0c002f;

        public static int dialog_loading = 0x7f0c0030;

        public static int fragment_dashboard = 0x7f0c0031;

        public static int fragment_language = 0x7f0c0032;

        public static int fragment_line = 0x7f0c0033;

        public static int fragment_login = 0x7f0c0034;

        public static int fragment_password = 0x7f0c0035;

        public static int fragment_pay = 0x7f0c0036;

        public static int fragment_profile = 0x7f0c0037;

        public static int fragment_register = 0x7f0c0038;

        public static int fragment_web = 0x7f0c0039;

        public static int item_cell = 0x7f0c003a;

        public static int item_language = 0x7f0c003b;

        public static int item_language_cell = 0x7f0c003c;

        public static int item_line = 0x7f0c003d;

        public static int item_payment = 0x7f0c003e;

        public static int layout_bottom_paymenu = 0x7f0c003f;

        public static int pay_button_wx = 0x7f0c0079;

        public static int pay_button_zfb = 0x7f0c007a;

        public static int system_dialog = 0x7f0c007f;

        public static int tab_item_big = 0x7f0c0080;
    }

    public static final class menu {

        private menu() {}

        public static int bottom_navigation_menu = 0x7f0e0000;

        public static int mode_menu = 0x7f0e0001;
    }

    public static final class mipmap {

        private mipmap() {}

        public static int ic_launcher = 0x7f0f0000;

        public static int ic_launcher_round = 0x7f0f0001;

        public static int k_1 = 0x7f0f0002;

        public static int k_on_1 = 0x7f0f0003;

        public static int wx = 0x7f0f0004;

        public static int zfb = 0x7f0f0005;
    }

    public static final class string {

        private string() {}

        public static int VIP = 0x7f110000;

        public static int app_name = 0x7f11001d;

        public static int connecting_str = 0x7f110030;

        public static int current_line = 0x7f110031;

        public static int dead_line = 0x7f110032;

        public static int last_date = 0x7f11003b;

        public static int renew = 0x7f1100a5;

        public static int tab_layout_description = 0x7f1100ad;
    }

    public static final class style {

        private style() {}

        public static int AnimationBottomFade = 0x7f12000b;

        public static int Base_Theme_NEJumperAndroid = 0x7f120079;

        public static int GradientMaterialButtonStyle = 0x7f120124;

        public static int HYXFButtonStyle = 0x7f120125;

        public static int PopupMenuStyle = 0x7f120148;

        public static int ProfileButtonStyle = 0x7f120149;

        public static int ProfileMenuCard = 0x7f12014a;

        public static int ProfileMenuItem = 0x7f12014b;

        public static int TabSelectedTextStyle = 0x7f12019b;

        public static int TabTextStyle = 0x7f12019c;

        public static int Theme_NEJumperAndroid = 0x7f12027b;

        public static int loading_dialog_style = 0x7f120467;

        public static int pay_item = 0x7f120468;
    }

    public static final class xml {

        private xml() {}

        public static int backup_rules = 0x7f140000;

        public static int data_extraction_rules = 0x7f140001;

        public static int network_security_config = 0x7f140002;

        public static int provider_paths = 0x7f140003;
    }
}
