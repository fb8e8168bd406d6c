package com.renrelio;

public final class R {

    public static final class string {
        public static final int work = 0x7f090004;
        public static final int voice_call = 0x7f09000a;
        public static final int video = 0x7f090010;
        public static final int voice = 0x7f09000e;
        public static final int weixin = 0x7f090024;
        public static final int sms = 0x7f090183;
        public static final int store = 0x7f09002f;
        public static final int unknown_error = 0x7f090071;
        public static final int wait = 0x7f090054;
        public static final int user_removed = 0x7f09004a;
        public static final int unread = 0x7f090141;
        public static final int take_pictures = 0x7f090083;
        public static final int update_headimg_fail = 0x7f090150;
        public static final int update_pwd = 0x7f090155;
        public static final int wuraomoshitishi = 0x7f090168;
        public static final int update_pwd_suc = 0x7f090167;
        public static final int yesterday = 0x7f09013b;
        public static final int today = 0x7f09013c;
        public static final int weekly = 0x7f09013d;
        public static final int zhoubao = 0x7f090138;
        public static final int yuebao = 0x7f090139;
        public static final int zhaunjiaogei = 0x7f09011b;
        public static final int weiwanchengdegongzuo = 0x7f09011f;
        public static final int wojieshoude = 0x7f09012f;
        public static final int woshi = 0x7f09007a;
        public static final int yiwanchengdegongzuo = 0x7f09011d;
        public static final int upload_pictures_success = 0x7f090087;
        public static final int wofuzede = 0x7f09021a;
        public static final int wofaqide = 0x7f09021b;
        public static final int woman = 0x7f090032;
        public static final int shigongzhuangtai = 0x7f090196;
        public static final int shijiyingfu = 0x7f09026c;
        public static final int shoudongtianjiashangpintishi = 0x7f0901cf;
        public static final int shurubeizhu = 0x7f0901d8;
        public static final int shurukehushooujihaohuodingdanhao = 0x7f0901cb;
        public static final int shurupeijianmingcheng = 0x7f090207;
        public static final int shurushangpinmingchenghuoshangpinbianhao = 0x7f0901ed;
        public static final int shuruxiangmumingchenghuobianhao = 0x7f090206;
        public static final int slide_cancel = 0x7f090067;
        public static final int sort = 0x7f0900f1;
        public static final int specify_member = 0x7f090145;
        public static final int specify_saler = 0x7f0900f5;
        public static final int starttime = 0x7f09013f;
        public static final int status = 0x7f090136;
        public static final int status1 = 0x7f0901f6;
        public static final int stock = 0x7f09024f;
        public static final int stoptime = 0x7f090140;
        public static final int submit_order = 0x7f0900dc;
        public static final int taocan = 0x7f090270;
        public static final int task = 0x7f090230;
        public static final int task1 = 0x7f09023a;
        public static final int task_details = 0x7f09021d;
        public static final int telephone_counseling = 0x7f09025e;
        public static final int tianjiafengmiantupian = 0x7f090171;
        public static final int tianjiatupianfujianhuogonggaoneirong = 0x7f09016f;
        public static final int tiche_time = 0x7f090189;
        public static final int tijiao = 0x7f09003e;
        public static final int tijiaoren = 0x7f090143;
        public static final int time = 0x7f090135;
        public static final int tixing = 0x7f09020a;
        public static final int tixing_unit = 0x7f090210;
        public static final int tixingzhibunengweikong = 0x7f090216;
        public static final int tixingzhizuixiaowei = 0x7f090217;
        public static final int to_pay = 0x7f0900d4;
        public static final int transfer = 0x7f0900f9;
        public static final int transfer_cause = 0x7f09023c;
        public static final int transfer_customer = 0x7f09011a;
        public static final int transfer_order = 0x7f090234;
        public static final int transfer_order1 = 0x7f09023b;
        public static final int transfer_suc = 0x7f09011c;
        public static final int tupiantaidawufaxianshi = 0x7f090264;
        public static final int tupianwufaxianshi = 0x7f090262;
        public static final int unnetwork = 0x7f09004d;
        public static final int update_headimg = 0x7f090098;
        public static final int upload_pictures_fail = 0x7f090088;
        public static final int validation_messages = 0x7f090055;
        public static final int viewfinderview_status_text1 = 0x7f090017;
        public static final int viewfinderview_status_text2 = 0x7f090018;
        public static final int viewpager_indicator = 0x7f090009;
        public static final int vip = 0x7f09027e;
        public static final int wait_download = 0x7f090075;
        public static final int waiting_payment = 0x7f090250;
        public static final int wangluowentiwufaxiazai = 0x7f090263;
        public static final int wangongshijian = 0x7f090257;
        public static final int week = 0x7f090226;
        public static final int weipipeidaogaidingdan = 0x7f0901ce;
        public static final int weiwanchenggongzuo = 0x7f090239;
        public static final int weixiacigenjinchaungjiandaibanrenwu = 0x7f09017e;
        public static final int weixiazai = 0x7f090236;
        public static final int weixinpay = 0x7f0900db;
        public static final int weizhaodaoxiangyingdingdan = 0x7f090194;
        public static final int weizhifu = 0x7f09019d;
        public static final int weizidecuowu = 0x7f090265;
        public static final int wode = 0x7f0901c6;
        public static final int wotijiaode = 0x7f09012e;
        public static final int wugonggaotishi = 0x7f090176;
        public static final int wuraomoshi = 0x7f090156;
        public static final int xiadanshijian = 0x7f0901af;
        public static final int xiangguangongzuorenyuan = 0x7f0901b9;
        public static final int xianshangxiadan = 0x7f0901a8;
        public static final int xianxiakaidan = 0x7f0901a9;
        public static final int xiaoji = 0x7f090221;
        public static final int xiaoshoukaidan = 0x7f0901f4;
        public static final int xiayuejihua = 0x7f090129;
        public static final int xiazhoujihua = 0x7f090126;
        public static final int xichepiaohuizong = 0x7f090224;
        public static final int xinghao = 0x7f09027f;
        public static final int xinjianhuizong = 0x7f090223;
        public static final int xinjianribao = 0x7f090123;
        public static final int xinjianyuebao = 0x7f090127;
        public static final int xinjianzhoubao = 0x7f090124;
        public static final int xuanzeyiyoushangpin = 0x7f0901eb;
        public static final int year = 0x7f09009e;
        public static final int yewujingli = 0x7f09027a;
        public static final int yichutongzhi = 0x7f090049;
        public static final int yifu = 0x7f090254;
        public static final int yifukuan = 0x7f0901b5;
        public static final int yigoumai = 0x7f090272;
        public static final int yijiao = 0x7f0901c7;
        public static final int yijiaogei = 0x7f0901e7;
        public static final int yijiedan = 0x7f0901c2;
        public static final int yingfu = 0x7f090253;
        public static final int yingfujine = 0x7f0900d5;
        public static final int yiquxiao = 0x7f0901c3;
        public static final int yishigong = 0x7f09018b;
        public static final int yishizuixinbanben = 0x7f09014a;
        public static final int yiwancheng = 0x7f09021f;
        public static final int yiwanchenggongzuo = 0x7f090238;
        public static final int yizhifu = 0x7f09019c;
        public static final int yonghubucunzai = 0x7f090042;
        public static final int you = 0x7f09008a;
        public static final int youhuifangshi = 0x7f0901b8;
        public static final int youhuijine = 0x7f0901b7;
        public static final int yuan = 0x7f090205;
        public static final int yuanjiazongji = 0x7f09026b;
        public static final int yuebaoxiangqing = 0x7f090132;
        public static final int yuedi = 0x7f090227;
        public static final int yujiticheshijian = 0x7f0901fb;
        public static final int yuyinshangchuanshibai = 0x7f090218;
        public static final int yuyinxuyaosd = 0x7f090066;
        public static final int zaiantuichu = 0x7f09004b;
        public static final int zhang = 0x7f090222;
        public static final int zhanghaobucunzai = 0x7f090047;
        public static final int zhanghaomimabupipei = 0x7f090041;
        public static final int zhanghuxinxihuoqushibai = 0x7f090046;
        public static final int zhaohuimima = 0x7f090039;
        public static final int zhe = 0x7f09026d;
        public static final int zhengzaihuoquyuzhifudingdan = 0x7f0900e1;
        public static final int zhengzaijiesangaiqun = 0x7f0900d0;
        public static final int zhengzaituichugaiqun = 0x7f0900d1;
        public static final int zhifujieguoquerenzhong = 0x7f0900e0;
        public static final int zhoubaoxiangqing = 0x7f090131;
        public static final int zhuangeizhidingrenyuan = 0x7f090118;
        public static final int zhuanweigonggongkehu = 0x7f090117;
        public static final int zhuiping = 0x7f0901a5;
        public static final int zuidijiawei = 0x7f090204;
    }

    public static final class style {

        public static final int work_text_style = 0x7f0b0000;
    }

    public static final class styleable {
        public static final int[] SlidingMenu = {
            0x7f010000
        };
        public static final int SlidingMenu_rightPadding = 0;


        public static final int[] RoundedImageView = { 0x0101011d,
                                                       0x7f010001,
                                                       0x7f010002,
                                                       0x7f010003,
                                                       0x7f010004,
                                                       0x7f010005 };
        public static final int RoundedImageView_android_scaleType = 0;
        public static final int RoundedImageView_corner_radius = 1;
        public static final int RoundedImageView_border_width = 2;
        public static final int RoundedImageView_border_color = 3;
        public static final int RoundedImageView_round_background = 4;
        public static final int RoundedImageView_is_oval = 5;
        /**
         * swipe属性
         */
        public static final int[] SwipeListView = {
            0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009,
            0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d,
            0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011
        };
        public static final int SwipeListView_swipeOpenOnLongPress = 0;
        public static final int SwipeListView_swipeAnimationTime = 1;
        public static final int SwipeListView_swipeOffsetLeft = 2;
        public static final int SwipeListView_swipeOffsetRight = 3;
        public static final int SwipeListView_swipeCloseAllItemsWhenMoveList = 4;
        public static final int SwipeListView_swipeFrontView = 5;
        public static final int SwipeListView_swipeBackView = 6;
        public static final int SwipeListView_swipeMode = 7;
        public static final int SwipeListView_swipeActionLeft = 8;
        public static final int SwipeListView_swipeActionRight = 9;
        public static final int SwipeListView_swipeDrawableChecked = 10;
        public static final int SwipeListView_swipeDrawableUnchecked = 11;
    }
}
