package com.zalvito.engine;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int a01=0x7f020000;
        public static final int a02=0x7f020001;
        public static final int ad01=0x7f020002;
        public static final int ad02=0x7f020003;
        public static final int cloud=0x7f020004;
        public static final int drill=0x7f020005;
        public static final int fx=0x7f020006;
        public static final int icon=0x7f020007;
        public static final int icons=0x7f020008;
        public static final int logo=0x7f020009;
        public static final int mole=0x7f02000a;
        public static final int mole2=0x7f02000b;
        public static final int p1=0x7f02000c;
        public static final int p1b=0x7f02000d;
        public static final int panel=0x7f02000e;
        public static final int panel2=0x7f02000f;
        public static final int phone=0x7f020010;
        public static final int rxicon=0x7f020011;
        public static final int speech=0x7f020012;
        public static final int spl=0x7f020013;
        public static final int spl2=0x7f020014;
        public static final int t0=0x7f020015;
        public static final int t0b=0x7f020016;
        public static final int t1=0x7f020017;
        public static final int t2=0x7f020018;
        public static final int t3=0x7f020019;
    }
    public static final class id {
        public static final int edProfileMail=0x7f070004;
        public static final int edTwitterName=0x7f070006;
        public static final int edTwitterPass=0x7f070008;
        public static final int graphics=0x7f070000;
        public static final int labelMail=0x7f070003;
        public static final int labelName=0x7f070002;
        public static final int labelTwitterName=0x7f070005;
        public static final int labelTwitterPass=0x7f070007;
        public static final int profileLayout=0x7f070001;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int profile_delete=0x7f030001;
        public static final int profile_new=0x7f030002;
    }
    public static final class raw {
        public static final int fxclock=0x7f040000;
        public static final int fxcoin=0x7f040001;
        public static final int fxdiamond=0x7f040002;
        public static final int fxdrill=0x7f040003;
        public static final int fxgold=0x7f040004;
        public static final int fxhammer=0x7f040005;
        public static final int fxhardhat=0x7f040006;
        public static final int fxland=0x7f040007;
        public static final int fxletter=0x7f040008;
        public static final int fxmushroom=0x7f040009;
        public static final int fxtune=0x7f04000a;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int dialog_cancel=0x7f050008;
        public static final int dialog_ok=0x7f050007;
        public static final int gameover=0x7f05002c;
        public static final int gameoverscore=0x7f05002d;
        public static final int help_01=0x7f05003a;
        public static final int help_02=0x7f05003b;
        public static final int info1=0x7f050015;
        public static final int info10=0x7f05001e;
        public static final int info2=0x7f050016;
        public static final int info3=0x7f050017;
        public static final int info4=0x7f050018;
        public static final int info5=0x7f050019;
        public static final int info6=0x7f05001a;
        public static final int info7=0x7f05001b;
        public static final int info8=0x7f05001c;
        public static final int info9=0x7f05001d;
        public static final int infoblank=0x7f05001f;
        public static final int loading=0x7f050000;
        public static final int menu_about=0x7f050031;
        public static final int menu_back=0x7f050032;
        public static final int menu_giveup=0x7f050033;
        public static final int menu_moregames=0x7f050039;
        public static final int menu_music=0x7f050034;
        public static final int menu_musicoff=0x7f050035;
        public static final int menu_options=0x7f050036;
        public static final int menu_play=0x7f05002e;
        public static final int menu_profile=0x7f05002f;
        public static final int menu_scores=0x7f050030;
        public static final int menu_sfx=0x7f050037;
        public static final int menu_sfxoff=0x7f050038;
        public static final int profile_nomail=0x7f050021;
        public static final int profile_select=0x7f050022;
        public static final int profiledelete=0x7f05000b;
        public static final int profiledeletetitle=0x7f05000c;
        public static final int profileempty=0x7f050009;
        public static final int profiletitle=0x7f05000a;
        public static final int profiletitle_edit=0x7f050020;
        public static final int rx_alltime=0x7f05002b;
        public static final int rx_getname=0x7f05000d;
        public static final int rx_getscores=0x7f05000e;
        public static final int rx_highname=0x7f050010;
        public static final int rx_highscore=0x7f05000f;
        public static final int rx_info=0x7f050028;
        public static final int rx_month=0x7f05002a;
        public static final int rx_setting_mail=0x7f050012;
        public static final int rx_setting_name=0x7f050011;
        public static final int rx_setting_pass=0x7f050014;
        public static final int rx_setting_twitter=0x7f050013;
        public static final int rx_today=0x7f050029;
        public static final int rx_uploaddone=0x7f050027;
        public static final int stats_multi=0x7f050024;
        public static final int stats_personalbest=0x7f050026;
        public static final int stats_score=0x7f050023;
        public static final int stats_upload=0x7f050025;
        public static final int ui_music_off=0x7f050004;
        public static final int ui_music_on=0x7f050003;
        public static final int ui_settings=0x7f050002;
        public static final int ui_sfx_off=0x7f050006;
        public static final int ui_sfx_on=0x7f050005;
    }
    public static final class style {
        public static final int Theme_NoBackground=0x7f060000;
    }
}
