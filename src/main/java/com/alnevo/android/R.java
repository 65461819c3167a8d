package com.alnevo.android;

/**
 *  Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class array {
        public static final int category_array=0x7f070006;
        public static final int dtrKeys=0x7f070000;
        public static final int dtrValues=0x7f070001;
        public static final int location_array=0x7f070007;
        public static final int placead_location=0x7f070008;
        public static final int searchCountKeys=0x7f070004;
        public static final int searchCountValues=0x7f070005;
        public static final int searchDistKeys=0x7f070002;
        public static final int searchDistValues=0x7f070003;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int button_color=0x7f080000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int android_button=0x7f020000;
        public static final int android_focused=0x7f020001;
        public static final int android_normal=0x7f020002;
        public static final int android_pressed=0x7f020003;
        public static final int ic_menu_close_clear_cancel=0x7f020004;
        public static final int ic_menu_home=0x7f020005;
        public static final int ic_menu_list=0x7f020006;
        public static final int ic_menu_preferences=0x7f020007;
        public static final int ic_menu_search=0x7f020008;
        public static final int icon=0x7f020009;
        public static final int round_button=0x7f02000a;
        public static final int round_button_focus=0x7f02000b;
        public static final int round_button_normal=0x7f02000c;
        public static final int round_button_pressed=0x7f02000d;
        public static final int splash_v1_android=0x7f02000e;
        public static final int splash_v2_android=0x7f02000f;
        public static final int white=0x7f020010;
    }
    public static final class id {
        public static final int AccountLoginTitle=0x7f0a0070;
        public static final int AdDetailTitle=0x7f0a0009;
        public static final int AdEmail=0x7f0a0010;
        public static final int AdEmailTitle=0x7f0a000f;
        public static final int AdImage0=0x7f0a0016;
        public static final int AdImage0Button=0x7f0a0015;
        public static final int AdImage0Link=0x7f0a0017;
        public static final int AdImage1=0x7f0a0019;
        public static final int AdImage1Button=0x7f0a0018;
        public static final int AdImage1Link=0x7f0a001a;
        public static final int AdImage2=0x7f0a001c;
        public static final int AdImage2Button=0x7f0a001b;
        public static final int AdImage2Link=0x7f0a001d;
        public static final int AdImage3=0x7f0a0020;
        public static final int AdImage3Button=0x7f0a001f;
        public static final int AdImage3Link=0x7f0a0021;
        public static final int AdImage4=0x7f0a0023;
        public static final int AdImage4Button=0x7f0a0022;
        public static final int AdImage4Link=0x7f0a0024;
        public static final int AdImage5=0x7f0a0026;
        public static final int AdImage5Button=0x7f0a0025;
        public static final int AdImage5Link=0x7f0a0027;
        public static final int AdImage6=0x7f0a002a;
        public static final int AdImage6Button=0x7f0a0029;
        public static final int AdImage6Link=0x7f0a002b;
        public static final int AdImage7=0x7f0a002d;
        public static final int AdImage7Button=0x7f0a002c;
        public static final int AdImage7Link=0x7f0a002e;
        public static final int AdImage8=0x7f0a0030;
        public static final int AdImage8Button=0x7f0a002f;
        public static final int AdImage8Link=0x7f0a0031;
        public static final int AdImage9=0x7f0a0034;
        public static final int AdImage9Button=0x7f0a0033;
        public static final int AdImage9Link=0x7f0a0035;
        public static final int AdImageDetailTitle=0x7f0a003d;
        public static final int AdImageWebView=0x7f0a003e;
        public static final int AdImagesTitle=0x7f0a0013;
        public static final int AdText=0x7f0a000e;
        public static final int AdTextTitle=0x7f0a000d;
        public static final int AdUrl=0x7f0a0012;
        public static final int AdUrlTitle=0x7f0a0011;
        public static final int AdViewDetail=0x7f0a000c;
        public static final int AdViewDetailRow1=0x7f0a0014;
        public static final int AdViewDetailRow2=0x7f0a001e;
        public static final int AdViewDetailRow3=0x7f0a0028;
        public static final int AdViewDetailRow4=0x7f0a0032;
        public static final int ClearAdText=0x7f0a0051;
        public static final int DefaultZipcodeTitle=0x7f0a006e;
        public static final int EditAdText=0x7f0a0052;
        public static final int EditItemZipcode=0x7f0a004e;
        public static final int EditKeywords=0x7f0a005c;
        public static final int EditLocation=0x7f0a0061;
        public static final int EditPassword=0x7f0a0072;
        public static final int EditUsername=0x7f0a0071;
        public static final int EditZipcode=0x7f0a006f;
        public static final int ImageControl=0x7f0a0053;
        public static final int ImageControlTitle=0x7f0a0039;
        public static final int ImagePreview=0x7f0a0054;
        public static final int KeywordsTitle=0x7f0a005b;
        public static final int LocationTitle=0x7f0a0060;
        public static final int LoginTitle=0x7f0a0081;
        public static final int PlaceAdSubmit=0x7f0a0055;
        public static final int PlaceAdTitle=0x7f0a0046;
        public static final int Radio10=0x7f0a0064;
        public static final int Radio100=0x7f0a0067;
        public static final int Radio25=0x7f0a0065;
        public static final int Radio250=0x7f0a0068;
        public static final int Radio50=0x7f0a0066;
        public static final int RadioRadiusTitle=0x7f0a0062;
        public static final int RadiusGroup=0x7f0a0063;
        public static final int SearchSubmit=0x7f0a005d;
        public static final int SearchTitle=0x7f0a005a;
        public static final int SelectCategory=0x7f0a005f;
        public static final int SelectCategoryTitle=0x7f0a005e;
        public static final int SelectCategoryTitle1=0x7f0a0079;
        public static final int SelectClassification=0x7f0a004a;
        public static final int SelectClassificationTitle=0x7f0a0049;
        public static final int SelectDaysToRun=0x7f0a0050;
        public static final int SelectDaysToRunTitle=0x7f0a004f;
        public static final int SelectItemZipcode=0x7f0a004d;
        public static final int SelectLocation=0x7f0a0048;
        public static final int SelectLocationTitle=0x7f0a0047;
        public static final int SelectStartDate=0x7f0a004c;
        public static final int SelectStartDateTitle=0x7f0a004b;
        public static final int SettingsTitle=0x7f0a006d;
        public static final int SignInSubmit=0x7f0a0073;
        public static final int TableLayout01=0x7f0a0074;
        public static final int TableRow01=0x7f0a0076;
        public static final int TableRow02=0x7f0a007b;
        public static final int TableRow03=0x7f0a007d;
        public static final int TableRow04=0x7f0a007f;
        public static final int TableRow05=0x7f0a0080;
        public static final int TitleRow=0x7f0a0075;
        public static final int TitleRow01=0x7f0a0078;
        public static final int TitleRow02=0x7f0a007a;
        public static final int TitleRow03=0x7f0a007c;
        public static final int TitleRow04=0x7f0a007e;
        public static final int action_settings=0x7f0a008a;
        public static final int activityDone=0x7f0a0042;
        public static final int btn_login=0x7f0a0086;
        public static final int btn_newaccount=0x7f0a0089;
        public static final int btn_test_1=0x7f0a0001;
        public static final int btn_test_2=0x7f0a0003;
        public static final int btn_test_3=0x7f0a0006;
        public static final int btn_test_4=0x7f0a0007;
        public static final int button=0x7f0a0044;
        public static final int cachedimage=0x7f0a0056;
        public static final int category_prompt=0x7f0a0077;
        public static final int chk_remember=0x7f0a0087;
        public static final int display=0x7f0a0045;
        public static final int displayScroll=0x7f0a000a;
        public static final int editText=0x7f0a0043;
        public static final int edit_password=0x7f0a0085;
        public static final int edit_username=0x7f0a0083;
        public static final int fetchadsnext=0x7f0a006c;
        public static final int fetchadsprev=0x7f0a006a;
        public static final int icon_home=0x7f0a008b;
        public static final int icon_save=0x7f0a008d;
        public static final int icon_search=0x7f0a008c;
        public static final int icon_settings=0x7f0a008e;
        public static final int image=0x7f0a0037;
        public static final int image_add=0x7f0a003a;
        public static final int image_remove=0x7f0a003b;
        public static final int image_upload=0x7f0a003c;
        public static final int middletext=0x7f0a0058;
        public static final int myadtechbanner=0x7f0a0069;
        public static final int myadtechbanner2=0x7f0a0008;
        public static final int output1=0x7f0a0005;
        public static final int place=0x7f0a0040;
        public static final int search=0x7f0a003f;
        public static final int showadcount=0x7f0a0059;
        public static final int showadrange=0x7f0a006b;
        public static final int submit=0x7f0a000b;
        public static final int text=0x7f0a0038;
        public static final int textView1=0x7f0a0002;
        public static final int textView2=0x7f0a0004;
        public static final int title=0x7f0a0000;
        public static final int title_password=0x7f0a0084;
        public static final int title_remember=0x7f0a0088;
        public static final int title_username=0x7f0a0082;
        public static final int toast_layout_root=0x7f0a0036;
        public static final int toptext=0x7f0a0057;
        public static final int usercontrol=0x7f0a0041;
    }
    public static final class layout {
        public static final int activity_test_http=0x7f030000;
        public static final int addetail=0x7f030001;
        public static final int ct=0x7f030002;
        public static final int image_control=0x7f030003;
        public static final int imagedetail=0x7f030004;
        public static final int list_item=0x7f030005;
        public static final int main=0x7f030006;
        public static final int main_nextactivity=0x7f030007;
        public static final int paperlist=0x7f030008;
        public static final int place_ad_s1=0x7f030009;
        public static final int row=0x7f03000a;
        public static final int savedads=0x7f03000b;
        public static final int search=0x7f03000c;
        public static final int searchresults=0x7f03000d;
        public static final int settings=0x7f03000e;
        public static final int spinner_entry=0x7f03000f;
        public static final int test=0x7f030010;
        public static final int testtest=0x7f030011;
        public static final int usercontrol=0x7f030012;
    }
    public static final class menu {
        public static final int image_control=0x7f090000;
        public static final int menu=0x7f090001;
        public static final int test_htt=0x7f090002;
        public static final int user_control=0x7f090003;
    }
    public static final class string {
        public static final int ImageControlTitle=0x7f060018;
        public static final int action_settings=0x7f060012;
        public static final int app_name=0x7f060001;
        public static final int category_prompt=0x7f06000f;
        public static final int dtrPrompt=0x7f06000c;
        public static final int eula_accept=0x7f060006;
        public static final int eula_refuse=0x7f060007;
        public static final int eula_title=0x7f060005;
        public static final int fhawarning=0x7f060019;
        public static final int free_online_papers=0x7f060016;
        public static final int hello=0x7f060000;
        public static final int hello_world=0x7f060013;
        public static final int lbl_login=0x7f06000d;
        public static final int lbl_logout=0x7f06000e;
        public static final int lbl_test_1=0x7f060008;
        public static final int lbl_test_2=0x7f060009;
        public static final int lbl_test_3=0x7f06000a;
        public static final int lbl_test_4=0x7f06000b;
        public static final int location_prompt=0x7f060010;
        public static final int main_no_items=0x7f060004;
        public static final int permDiscription=0x7f060003;
        public static final int permLabel=0x7f060002;
        public static final int title_activity_image_control=0x7f060017;
        public static final int title_activity_place_ad_s1=0x7f060011;
        public static final int title_activity_test_http=0x7f060014;
        public static final int title_activity_user_control=0x7f060015;
    }
    public static final class xml {
        public static final int preferences=0x7f040000;
    }
}
