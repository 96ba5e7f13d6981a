/*
 * Central constants for the app: endpoint URLs built from one base address, integer and string
 * codes, key strings, image widths sent as request parameters, broadcast action names, and per-URL
 * cache lifetimes. ApiRequests reads ApiUrls and ImageWidths when building requests.
 * AdvertRepository sends BroadcastActions.ADVERT_CHANGED, and ImageRequester takes its cache table
 * from getCacheDurations. The base address is the one value taken from outside the code; it is
 * read once from a system property when the class initializes.
 */
package app.config;

import java.util.HashMap;

/**
 * 配置类
 */
public class AppConfig {
    /**
     * 是否开启debug模式
     */
    public static final boolean DEBUG = false;

    public static final String COLOR_SCHEME_FILE = "color_scheme.properties";
    public static final String CONFIG_FILE = "config.properties";


    /*API V1 base urls*/
    public static final String API_VERSION = "1";
    private static final String CINEMA_API_BASE_URL = "https://catalog.example/";
    /** 服务器地址，可由系统属性 api.base.url 指定 */
    private static final String GROUP_BASE_URL = System.getProperty("api.base.url", "https://tickets.example/");
    /**
     * Every ApiUrls entry is this base with a path appended directly, with no separator added. A
     * base supplied through api.base.url must therefore end with a slash, or the host and the path
     * run together. The property is read once, during class initialization, so it must be set
     * before AppConfig is first touched; later changes have no effect. Because of this run-time
     * value, the ApiUrls fields are not compile-time constants and are computed when the class
     * loads.
     */
    private static final String GROUP_SERVER_URL = GROUP_BASE_URL;
    /*server urls*/
    public static final class ApiUrls{

        /**
         * 初始化
         */
        public static final String APP_INIT = GROUP_SERVER_URL + "app/init";
        /**
         * APP升级
         */
        public static final String APP_UPDATE = GROUP_SERVER_URL + "app/update";
        /**
         * 广告列表
         */
        public static final String ADVERT_LIST = GROUP_SERVER_URL + "advert/list";

        /**
         * 最新海报
         */
        public static final String MOVIE_COMING = GROUP_SERVER_URL + "movie/coming";

        /**
         * 电影信息
         */
        public static final String MOVIE_INFO = GROUP_SERVER_URL + "movie/movie-info";

        /**
         * 影院列表
         */
        public static final String CINEMA_LIST = GROUP_SERVER_URL + "cinema/list";

        /**
         * 剧照
         */
        public static final String MOVIE_POSTER_IMGS = GROUP_SERVER_URL + "movie/movie-poster-imgs";
        /**
         * 影院信息
         */
        public static final String CINEMA_INFO = GROUP_SERVER_URL + "cinema/cinema-info";

        /**
         * 影院排期
         */
        public static final String CINEMA_PLAY_INFO = GROUP_SERVER_URL + "cinema/play-info";
        /**
         * 座位
         */
        public static final String PLAY_SEAT = GROUP_SERVER_URL + "play/seat";
        /**
         * 创建订单
         */
        public static final String ORDER_CREATE = GROUP_SERVER_URL + "order/create";

        /**
         * 优惠券列表
         */
        public static final String DISCOUNT_LIST = GROUP_SERVER_URL + "discount/list";
        /**
         * 取消订单
         */
        public static final String ORDER_CANCEL = GROUP_SERVER_URL + "order/cancel-my-order";

        /**
         * 待支付的订单
         */
        public static final String ORDER_UNFINISHED = GROUP_SERVER_URL + "order/unfinished-order";

        /**
         * 绑卡
         */
        public static final String CARD_BIND = GROUP_SERVER_URL + "card/user-bind-card";

        /**
         * 获取用户绑定的影院会员卡
         */
        public static final String CARD_USER_CINEMA = GROUP_SERVER_URL + "card/get-user-cinema-card";

        /**
         * 删除用户绑定的影院会员卡
         */
        public static final String CARD_UNBIND = GROUP_SERVER_URL + "card/unbind-user-cinema-card";

        /**
         * 促销接口
         */
        public static final String PROMO_LIST = GROUP_SERVER_URL + "promo/promo-list";

        /**
         * 我的订单
         */
        public static final String MOVIE_TICKET_ORDERS = GROUP_SERVER_URL + "order/movie-ticket-orders";

        /**
         * 查询影院零售商品
         */
        public static final String CINEMA_GOODS = GROUP_SERVER_URL + "cinema/cinema-goods";

        /**
         * 登录
         */
        public static final String USER_LOGIN = GROUP_SERVER_URL + "user/login";

        /**
         * 注销
         */
        public static final String USER_LOGOUT = GROUP_SERVER_URL + "user/logout";
        /**
         * 获取用户信息
         */
        public static final String USER_INFO = GROUP_SERVER_URL + "user/user-info";

        /**
         * 注册
         */
        public static final String USER_REG = GROUP_SERVER_URL + "user/reg";

        /**
         * 忘记密码
         */
        public static final String USER_FORGET_PD = GROUP_SERVER_URL + "user/forget-pd";

        /**
         * 修改密码
         */
        public static final String USER_CHANGE_PD = GROUP_SERVER_URL + "user/change-pd";

        /**
         * 设置/修改绑定手机号码
         */
        public static final String USER_SET_PHONE = GROUP_SERVER_URL + "user/set-phone";

        /**
         * 发送短信
         */
        public static final String USER_SEND_MESSAGE = GROUP_SERVER_URL + "user/send-message";
        /**
         * 修改用户信息Type=1 上传头像
         */
        public static final String USER_UPDATE_INFO = GROUP_SERVER_URL + "user/update-user-info";

        /**
         * 意见反馈
         */
        public static final String USER_ADD_SUGGESTION = GROUP_SERVER_URL + "user/add-suggestion";

        /**
         * 意见列表
         */
        public static final String USER_SUGGESTION_LIST = GROUP_SERVER_URL + "user/get-suggestion-list";
        /**
         * 商城-会员卡-设置默认会员卡
         */
        public static final String USER_SET_DEFAULT_CARD = GROUP_SERVER_URL + "user/set-default-card";

        /**
         * 购票
         */
        public static final String TICKET_BUY = GROUP_SERVER_URL + "ticket/buy";


        /**
         * 支付结果
         */
        public static final String ORDER_MY_RESULT = GROUP_SERVER_URL + "order/get-my-order-result";

        /**
         * 会员卡--充值
         */
        public static final String DEPOSIT_CARD = GROUP_SERVER_URL + "deposit/card";

        /**
         * 城市列表
         */
        public static final String CITY_LIST = GROUP_SERVER_URL + "city/list";

        /**
         * 充值结果
         */
        public static final String DEPOSIT_RESULT = GROUP_SERVER_URL + "deposit/get-deposit-result";

        /**
         * 会员卡交易明细
         */
        public static final String ORDER_TRANSACTION = GROUP_SERVER_URL + "order/get-transaction";
    }

    /*LIST类型回调*/
    public static final class ListType{
        /**
         * Plain consecutive int codes 1 to 4. As static final constants they are inlined into the
         * code that uses them, so changing a value requires recompiling every user.
         */
        public static final int LIST_TYPE_1= 1;
        public static final int LIST_TYPE_2= 2;
        public static final int LIST_TYPE_3= 3;
        public static final int LIST_TYPE_4= 4;
    }
    /*返回码状态*/
    public class StatusCode{
        /**
         * The values are not one run: 1 to 3, then 10 to 13. Code that range-checks or loops over
         * them cannot assume contiguity. Unlike its sibling holders this class is not static, but
         * its members are static final constants, so they are read without any AppConfig instance.
         */
        public static final int STATUS_1 = 1;
        public static final int STATUS_2 = 2;
        public static final int STATUS_3 = 3;
        public static final int STATUS_10 = 10;
        public static final int STATUS_11 = 11;
        public static final int STATUS_12 = 12;
        public static final int STATUS_13 = 13;
    }

    /**
     * 存储键值对
     */
    public static final class ExtraKeys{
        /**
         * Key strings for stored key-value pairs. No two share a value, so storing under one key
         * never overwrites another. Each value equals its field name except CARD_CINEMA_ID and
         * MCARD_BALANCE, whose strings are spelled differently. Anything matching a key by literal
         * text must use the value, not the field name.
         */
        public static final String STATUS = "STATUS";
        public static final String CITY = "CITY";
        public static final String CINEMA_ID = "CINEMA_ID";
        public static final String MOVIE_ID  ="MOVIE_ID";
        public static final String MOVIE_NAME  ="MOVIE_NAME";
        public static final String MOVIE_VIDEO_URL  ="MOVIE_VIDEO_URL";
        public static final String DATA = "DATA";
        public static final String SHOW_ID = "SHOW_ID";
        public static final String SHOW_INFO = "SHOW_INFO";
        public static final String SELECT_SEAT = "SELECT_SEAT";
        public static final String PRICE = "PRICE";
        public static final String DESC = "DESC";
        public static final String GOODS = "GOODS";
        public static final String CARD = "CARD";
        public static final String CARD_NUM = "CARD_NUM";
        /**
         * The stored key is CARD_CINAME_ID, not the field name.
         */
        public static final String CARD_CINEMA_ID = "CARD_CINAME_ID";
        public static final String TYPE = "TYPE";
        public static final String UPDATE = "UPDATE";
        public static final String ORDER = "ORDER";
        public static final String URL = "URL";
        public static final String PROMOTION_DETAIL = "PROMOTION_DETAIL";
        public static final String NEW_PWD  ="NEW_PWD";
        public static final String SHOW_BACK_BUTTON  ="SHOW_BACK_BUTTON";
        public static final String FINISH_GOTO_HOME  ="FINISH_GOTO_HOME";
        public static final String SESSION_ID = "SESSION_ID";
        public static final String MOBILE  ="MOBILE";
        /**
         * The stored key is MCARD_BANLANCE, not the field name.
         */
        public static final String MCARD_BALANCE  ="MCARD_BANLANCE";
    }

    /**
     * 默认每页大小
     */
    public static final int DEFAULT_PAGE_SIZE = 60;

    /**
     * The widths are strings because ApiRequests puts them straight into parameter maps; movieInfo
     * parses WIDTH_LARGE and doubles it. The two width fields are not final, so they are read at
     * each call and a reassignment changes every later request. The nested holders below are
     * reached only through this class, e.g. AppConfig.ImageWidths.YesNoFlag.YES.
     */
    public static final class ImageWidths{
        public static String WIDTH_LARGE = "180" ;
        public static String WIDTH_SMALL = "120" ;
        /*订单状态*/
        public static final class OrderType{
            /**
             * String codes, so comparisons must use equals and a numeric status needs converting
             * first.
             */
            public static final String ORDER_TYPE_2 = "2";
            public static final String ORDER_TYPE_3 = "3";
        }
        /*HTTP 是否标识*/
        public static final class YesNoFlag{
            /**
             * YES is the text "1" and NO the text "0"; "1".equals(flag) is true only for YES.
             */
            public static final String YES = "1";
            public static final String NO = "0";
        }

        public static final class CardType{
            /**
             * Five string codes, "1" through "5"; like the other nested codes they are compared as
             * text.
             */
            public static final String CARD_TYPE_1="1";
            public static final String CARD_TYPE_2="2";
            public static final String CARD_TYPE_3="3";
            public static final String CARD_TYPE_4="4";
            public static final String CARD_TYPE_5="5";
        }
    }
    /**
     * 用户广播
     */
    public static final class BroadcastActions{
        /**
         * 用户登入时会发出的广播
         */
        public static final String USER_LOG_IN = "USER_LOG_IN";
        /**
         * 用户注销
         */
        public static final String USER_LOG_OUT = "USER_LOG_OUT";
        /**
         * 用于关闭Activity
         */
        public static final String FINISH_ACTIVITY = "FINISH_ACTIVITY";
        /**
         * 网络状态发生改变，通知UI修改
         */
        public static final String NETWORK_CHANGED = "NETWORK_CHANGED";
        /**
         * 应用配色变化
         */
        public static final String APP_COLOR_CHANGED = "APP_COLOR_CHANGED";
        /**
         * 状态码失效，重新登录
         */
        public static final String USER_SESSION_INVALID="USER_SESSION_INVALID";
        /**
         * 个人中心状态码失效
         */
        public static final String USER_SESSION_INVALID_IN_ACCOUNT="USER_SESSION_INVALID_IN_ACCOUNT";
        /**
         * 用户信息发生变化（更换头像、修改用户昵称、更改绑定手机号码、修改密码）
         */
        public static final String USER_DATA_CHANGE="USER_DATA_CHANGE";
        /**
         * 推出APP
         */
        public static final String APP_EXIT="APP_EXIT";
        /**
         * 初始化完毕
         */
        public static final String INIT_FINISHED="INIT_FINISHED";
        /**
         * 影院切换
         */
        public static final String CHANGE_CINEMA="CHANGE_CINEMA";
        /**
         * 用户会员卡添加
         */
        public static final String MEMBER_CARD_ADD = "MEMBER_CARD_ADD";
        /**
         * 真实卡和绑定卡信息
         *
         */
        public static final String CARD_PLATFORM_CINEMA_NUM = "CARD_PLATFORM_CINEMA_NUM";
        /**
         * 真实卡余额变动
         */
        public static final String CARD_BALANCE = "CARD_BANLANCE";
        /**
         * 修改用户默认会员卡
         */
        public static final  String MEMBER_CARD_DEFAULT = "MEMBER_CARD_DEFAULT";
        /**
         * 高级会员卡充值完成
         */
        public static final  String CARD_RECHARGE_FINISH = "CARD_RECHARGE_FINISH";
        /**
         * 启动页焦点图变化
         */
        public static final  String ADVERT_CHANGED = "ADVERT_CHANGED";
        /**
         * 返回到首页界面。
         */
        public static final  String RETURN_MAIN_ACTIVITY = "RETURN_MAIN_ACTIVITY";
        /**
         * 返回到选座界面。
         */
        public static final  String RETURN_SEAT_ACTIVITY = "RETURN_SEAT_ACTIVITY";

        /**
         * 促销信息变化。
         */
        public static final  String PROMO_CHANGED = "PROMO_CHANGED";
        /**
         * 支付超时。
         */
        public static final  String PAY_TIME_OUT_ACTIVITY = "PAY_TIME_OUT_ACTIVITY";

        /**
         * 注册完成发送
         */
        public static final String REGISTER_FINISHED = "REGISTER_FINISHED";

        /**
         * 绑定一个新的手机号
         */
        public static final String BIND_NEW_MOBILE = "BIND_NEW_MOBILE";

        /**
         *窗口广告图完成下载
         */
        public static final String POP_IMAGE_DOWNLOAD_FINISH = "POP_IMAGE_DOWNLOAD_FINISH";
    }


    /**
     * 缓存时间信息
     */
    private static final int SHORT_CACHE_MS = 5 * 60 * 1000;    //5min
    /**
     * SHORT_CACHE_MS is 5 × 60 × 1000 = 300000 ms and LONG_CACHE_MS is 10 × 60 × 1000 = 600000 ms.
     * Both stay far below Integer.MAX_VALUE, so int is wide enough.
     */
    private static final int LONG_CACHE_MS  = 10 * 60 * 1000;   //10min

    /**
     * Builds a new map on each call, so a caller may change its copy without affecting others.
     * Keys are full endpoint URL strings, so only exact matches count. A URL with a query string
     * appended, or built on another base, is not found, and ImageRequester.getCacheDuration then
     * returns 0.
     */
    public static HashMap<String, Integer> getCacheDurations()
    {
        HashMap<String, Integer> cd = new HashMap<String, Integer>();
        // There are two entries, both 600000 ms: cinema info and coming movies.
        cd.put(AppConfig.ApiUrls.CINEMA_INFO,   LONG_CACHE_MS);
        cd.put(AppConfig.ApiUrls.MOVIE_COMING,   LONG_CACHE_MS);
        return cd;
    }
}
