/*
 * Holds only URL strings, all built by concatenation when the class is initialised; nothing here
 * sends a request or checks a reply. BASE_URL comes from a runtime lookup, so none of these are
 * compile-time constants, and other classes read them at run time instead of copying the values in
 * at build time. Several pairs hold exactly the same string, and for those only the way the caller
 * sends the request tells the operations apart. Trailing-slash constants that share a prefix
 * differ only by the suffix the caller appends.
 */
package com.melneren.myyxapp.config;

/**
 * Every server address the app calls. All of them hang off BASE_URL, which is read once from the
 * system property "myyx.server" (default: the local stand-in server, stubs/server).
 * Constants ending in "/" get a path segment appended by the caller (an id, then a suffix such as
 * "/accept"); the suffix the caller adds is noted after each of them.
 */
public class HttpAddress {

    /**
     * Must stay the first field, because every initialiser below reads it by simple name, which
     * Java allows only after its declaration. It has to end in a slash because each path is
     * appended without one. A property set after class initialisation is not picked up.
     */
    public static final String BASE_URL = System.getProperty("myyx.server", "http://127.0.0.1:8380/");

    //登录 会话
    public static final String SEND_CODE = BASE_URL + "api/auth/code";
    public static final String CODE_LOGIN = BASE_URL + "api/auth/login";
    public static final String AUTO_LOGIN = BASE_URL + "api/auth/one-tap";
    public static final String CODE_LOGIN_OUT = BASE_URL + "api/auth/logout";
    /**
     * The version check lives under api/app, not api/auth, though it is grouped with the login
     * paths.
     */
    public static final String CHECK_UPDATE = BASE_URL + "api/app/version";

    //我的 资料
    public static final String MY_DATA = BASE_URL + "api/me";
    public static final String UPDATE_INFO = BASE_URL + "api/me/profile";
    public static final String MY_IDENTIDY = BASE_URL + "api/me/identities";
    public static final String IDENTIDY_MANAGER_VILLAGE_LIST = BASE_URL + "api/me/role-villages";
    /**
     * Example: appending "42" and then "/profile" yields BASE_URL followed by
     * "api/users/42/profile"; USER_SUGGEST_LIST holds this exact string and differs only by
     * appending "/advice".
     */
    public static final String LOOK_USER_INFO = BASE_URL + "api/users/";          // + id + "/profile"
    public static final String USER_SUGGEST_LIST = BASE_URL + "api/users/";       // + id + "/advice"
    public static final String MY_ATTENTIOM = BASE_URL + "api/me/follows";
    public static final String MY_FANS = BASE_URL + "api/me/fans";
    public static final String MY_SC_SHOP = BASE_URL + "api/me/favorite-shops";
    public static final String COMMTENT_SUGGEST_SUBMIT = BASE_URL + "api/follows"; // POST 关注/点赞/收藏, DELETE 取消
    public static final String SYSTEM_NOTIFY_LIST = BASE_URL + "api/me/system-notices";
    public static final String PIC_UP = BASE_URL + "api/files";

    //提现方式
    public static final String QUERY_USER_AUTH_CHANNEL = BASE_URL + "api/me/payout-accounts";
    /**
     * Same string as QUERY_USER_AUTH_CHANNEL, so the two operations are told apart only by how the
     * caller sends the request.
     */
    public static final String PAY_AUTH = BASE_URL + "api/me/payout-accounts";
    /**
     * UN_DING_AUTH_INFO and SET_DEFAULT_RELATE_TYPE share this prefix; only "/unbinding" or
     * "/as-default" after the id tells them apart.
     */
    public static final String UN_DING_AUTH_INFO = BASE_URL + "api/me/payout-accounts/";      // + id + "/unbinding"
    public static final String SET_DEFAULT_RELATE_TYPE = BASE_URL + "api/me/payout-accounts/"; // + id + "/as-default"

    //我的小区 入驻
    public static final String HAS_JOINED_VILLAGE = BASE_URL + "api/me/settles/joined";
    /**
     * Note the "me" segment: JOIN_VILLAGE below is "api/settles", a different path from this one.
     */
    public static final String JOIN_VILLAGE_LIST = BASE_URL + "api/me/settles";
    public static final String SET_DEFAULT = BASE_URL + "api/me/settles/";    // + id + "/as-default"
    public static final String UNDING_VILLAGE = BASE_URL + "api/me/settles/"; // + id + "/unbinding"
    public static final String JOIN_VILLAGE = BASE_URL + "api/settles";
    public static final String GUEST_JOIN = BASE_URL + "api/settles/guest";

    //小区 地图找小区
    public static final String BUSINESS_CITY = BASE_URL + "api/village-map/cities";
    public static final String VILLAGE_SCREEN = BASE_URL + "api/village-map/villages";
    /**
     * Four constants share "api/villages/". VILLIAGE_DETAILS takes only the id, and the other
     * three append "/marker", "/grid" or "/setting", so leaving off the suffix reaches the details
     * path instead.
     */
    public static final String VILLAGER_JOIN_DETAILS = BASE_URL + "api/villages/"; // + id + "/marker"
    public static final String VILLIAGE_DETAILS = BASE_URL + "api/villages/";       // + id
    public static final String VILLIAGE_GRID = BASE_URL + "api/villages/";          // + id + "/grid"
    public static final String FUNCTION_SETTING = BASE_URL + "api/villages/";       // + id + "/setting"

    //首页 活动 公告
    public static final String HOME_ACTIVITY = BASE_URL + "api/ads";
    public static final String NOTIFY_LIST = BASE_URL + "api/notices";
    public static final String MSG_READ = BASE_URL + "api/notices/";   // + id + "/read"
    /**
     * Takes two appended parts, the id and then "/vote/" plus the support value; for example, id 7
     * with value 1 gives "api/notices/7/vote/1".
     */
    public static final String MSG_AGGREE = BASE_URL + "api/notices/"; // + id + "/vote/" + support
    public static final String NOTIFY_MANAGER = BASE_URL + "api/manage/notices";
    /**
     * Identical to NOTIFY_MANAGER; the two differ only in how the request is sent.
     */
    public static final String NOTIFY_SUBMIT = BASE_URL + "api/manage/notices";

    //地址
    public static final String ADDRESS_LIST = BASE_URL + "api/me/addresses";
    /**
     * Identical to ADDRESS_LIST.
     */
    public static final String ADDRESS_ADD = BASE_URL + "api/me/addresses";
    public static final String FIX_ADDRESS = BASE_URL + "api/me/addresses/";         // + id
    /**
     * With only the id appended, this builds the very same URL as FIX_ADDRESS, so the request
     * method alone separates the two operations.
     */
    public static final String DELECT_ADDRESS = BASE_URL + "api/me/addresses/";      // + id
    public static final String SET_ADDRESS_DEFAULT = BASE_URL + "api/me/addresses/"; // + id + "/as-default"

    //物业报修 投诉举报 呼叫保安
    public static final String SUBMIT_VILLAGE_FIX = BASE_URL + "api/repairs";
    /**
     * Paths under api/manage/ are separate from the submit paths. The three manage groups here
     * (repairs, complaints, guard calls) all end their per-item action with "/resolve".
     */
    public static final String FIX_MANAGE_LIST = BASE_URL + "api/manage/repairs";
    public static final String FINISH_FIX = BASE_URL + "api/manage/repairs/";        // + id + "/resolve"
    public static final String SUBMIT_REPORT = BASE_URL + "api/complaints";
    public static final String REPORT_LIST = BASE_URL + "api/manage/complaints";
    public static final String DEAL_REPORT = BASE_URL + "api/manage/complaints/";    // + id + "/resolve"
    public static final String SUBMIT_VILLAGE_SAFE = BASE_URL + "api/guard-calls";
    public static final String SAFE_LIST = BASE_URL + "api/manage/guard-calls";
    public static final String SAFE_LIST_DEAL = BASE_URL + "api/manage/guard-calls/"; // + id + "/resolve"

    //小区建议 评论
    public static final String SUGGEST_LIST = BASE_URL + "api/advices";
    /**
     * Same string as SUGGEST_LIST.
     */
    public static final String SUBMIT_BILLAGE_SUGGEST = BASE_URL + "api/advices";
    public static final String DELECT_ADVICE = BASE_URL + "api/advices/";                // + id
    /**
     * Same id-based shape as DELECT_ADVICE but under api/manage/; USE_COMMENT shares this prefix
     * and adds "/accept".
     */
    public static final String DELECT_ADVICE_MANAGER = BASE_URL + "api/manage/advices/"; // + id
    public static final String USE_COMMENT = BASE_URL + "api/manage/advices/";           // + id + "/accept"
    public static final String COMMENT_LIST = BASE_URL + "api/comments";
    /**
     * A fixed path with no id, unlike BEST_COMMENT, which appends an id and then "/best" under
     * api/manage/comments/.
     */
    public static final String COMMENT_BEST = BASE_URL + "api/comments/best";
    /**
     * Same string as COMMENT_LIST.
     */
    public static final String COMMENT_SUBMIT = BASE_URL + "api/comments";
    public static final String DELECT_COMMTENT = BASE_URL + "api/comments/";                // + id
    public static final String DELECT_COMMTENT_MANAGER = BASE_URL + "api/manage/comments/"; // + id
    public static final String BEST_COMMENT = BASE_URL + "api/manage/comments/";            // + id + "/best"
    public static final String FORBIDEN_SPECK = BASE_URL + "api/manage/forbids";

    //客人到访
    public static final String GUEST_VIEST = BASE_URL + "api/visitors";
    public static final String GUEST_TODAY = BASE_URL + "api/visitors/today";
    public static final String VIEST_LIST = BASE_URL + "api/manage/visitors";
    public static final String LOOK_VISIT_INFO = BASE_URL + "api/manage/visitors/"; // + id
    /**
     * Shares its prefix with LOOK_VISIT_INFO; that one takes just the id, while this one adds
     * "/arrive".
     */
    public static final String VIEST_ARRIVE = BASE_URL + "api/manage/visitors/";    // + id + "/arrive"

    //失物招领
    public static final String LOST_THING_LIST = BASE_URL + "api/lost-found";
    /**
     * Same string as LOST_THING_LIST.
     */
    public static final String CREAT_LOST = BASE_URL + "api/lost-found";
    public static final String DELECT_LOST = BASE_URL + "api/lost-found/"; // + id

    //物业管理 入驻审核 子账号
    public static final String VILLAGE_SETTLE_LIST = BASE_URL + "api/manage/settles";
    public static final String SH_STATE = BASE_URL + "api/manage/settles/"; // + id + "/audit"
    public static final String SON_MANAGER_LIST = BASE_URL + "api/manage/sub-accounts";
    /**
     * Same string as SON_MANAGER_LIST; FIX_SUN_CODE and DELECT_SON_CODE below are likewise
     * identical to each other once the id is appended.
     */
    public static final String ADD_SON_CODE = BASE_URL + "api/manage/sub-accounts";
    public static final String FIX_SUN_CODE = BASE_URL + "api/manage/sub-accounts/";    // + id
    public static final String DELECT_SON_CODE = BASE_URL + "api/manage/sub-accounts/"; // + id

    //上门回收 居民
    public static final String RECOVER_TIPS = BASE_URL + "api/recycle/tips";
    public static final String RECOVER_TYPE_LIST_GET = BASE_URL + "api/recycle/catalogs";
    public static final String NEARBY_RECOVER_ADDRESS = BASE_URL + "api/recycle/shops/nearby";
    public static final String SUBMIT_RECOVER_ORDER = BASE_URL + "api/recycle/orders";
    /**
     * Same string as SUBMIT_RECOVER_ORDER.
     */
    public static final String RECOVER_ORDER_LIST = BASE_URL + "api/recycle/orders";
    public static final String CAMCEL_RECOVER_ORDER = BASE_URL + "api/recycle/orders/";       // + id + "/decline"
    /**
     * Eight constants share "api/recycle/orders/", and this is the only one that takes just the id
     * with no suffix.
     */
    public static final String DELECT_RECOVER_ORDER = BASE_URL + "api/recycle/orders/";       // + id
    /**
     * Differs from ITEM_RECOVER_INFO_SET only by "recycle" versus "recycler" in the path, so the
     * spelling of that one segment decides which endpoint is reached.
     */
    public static final String ORDER_RECOVER_ITEM_DETAILS = BASE_URL + "api/recycle/orders/"; // + id + "/items"
    public static final String ZXING_RECOVER_GRABGE_TRUE = BASE_URL + "api/recycle/orders/";  // + id + "/confirm"
    public static final String NO_AGGREE_RECOVER_ORDER = BASE_URL + "api/recycle/orders/";    // + id + "/rollback"
    public static final String MONEY_TX = BASE_URL + "api/recycle/orders/";                   // + id + "/paid-by-cash"
    public static final String RECOVER_ORDER_JF_TX = BASE_URL + "api/recycle/orders/";        // + id + "/paid-by-credit"
    public static final String TRUE_RECOVER_MONEY = BASE_URL + "api/recycle/orders/";         // + id + "/get-paid"

    //上门回收 回收员
    public static final String MANAGER_RECOVER_LIST = BASE_URL + "api/recycler/orders";
    /**
     * Paths from here to RECOVER_DUTY_SET use "api/recycler/", not the "api/recycle/" prefix of
     * the section above.
     */
    public static final String AGGREE_RECOVER_GRABGE_ORDER = BASE_URL + "api/recycler/orders/"; // + id + "/accept"
    public static final String ITEM_RECOVER_INFO_SET = BASE_URL + "api/recycler/orders/";       // + id + "/items"
    public static final String GET_WORK_TIME = BASE_URL + "api/recycler/work-time";
    /**
     * Same string as GET_WORK_TIME.
     */
    public static final String SET_WORK_TIME = BASE_URL + "api/recycler/work-time";
    public static final String RECOVER_DUTY_SET = BASE_URL + "api/recycler/duty";

    //家政服务 居民
    public static final String HOME_SERVICE_PAGE = BASE_URL + "api/home-service/page";
    public static final String ALL_SERVICE_TYPE = BASE_URL + "api/home-service/categories";
    public static final String NEARBY_HOME_SERVICE_SHOP = BASE_URL + "api/home-service/shops/nearby";
    public static final String SHOP_LIST = BASE_URL + "api/home-service/shops";
    /**
     * Singular "shop", a different path from SHOP_LIST's "shops" and from the "shops/" prefix that
     * SHOP_SERVICE_TYPE appends an id to.
     */
    public static final String MY_SHOP_DETAILS = BASE_URL + "api/home-service/shop";
    public static final String SHOP_SERVICE_TYPE = BASE_URL + "api/home-service/shops/"; // + id + "/category"
    public static final String SHOP_SERVICE_COMMENT = BASE_URL + "api/home-service/reviews";
    public static final String SHOP_JB = BASE_URL + "api/home-service/shop-reports";
    public static final String PAY_SERVICE_SHOP_ORDER = BASE_URL + "api/home-service/orders";
    /**
     * Same string as PAY_SERVICE_SHOP_ORDER.
     */
    public static final String MY_SERVICE_ORDER = BASE_URL + "api/home-service/orders";
    public static final String CANCEL_SERVICE_ORDER = BASE_URL + "api/home-service/orders/";        // + id + "/decline"
    /**
     * Unlike SHOP_SERVICE_COMMENT, a fixed "reviews" path, this one takes an order id and then
     * "/evaluate".
     */
    public static final String SHOP_SERVICE_COMMENT_SUMBIT = BASE_URL + "api/home-service/orders/"; // + id + "/evaluate"

    //家政服务 商家
    public static final String SHOP_SERVICE_ORDER = BASE_URL + "api/home-service/shop-orders";
    /**
     * The "shop-orders/" paths are separate from the "orders/" paths of the section above.
     */
    public static final String SHOP_SERVICE_GET = BASE_URL + "api/home-service/shop-orders/";       // + id + "/accept"
    public static final String SHOP_SERVICE_ORDER_MONEY = BASE_URL + "api/home-service/shop-orders/"; // + id + "/quote"
    public static final String GET_SHOP_PEOPLE = BASE_URL + "api/home-service/shop-staff";
    public static final String ADD_SHOP_PEOPLE = BASE_URL + "api/home-service/shops/";                 // + id + "/user"
    /**
     * Same string as ADD_SHOP_PEOPLE, and both append the id and "/user", so the full URLs match.
     */
    public static final String DELECT_PEOPLE_HOME_SERVICE_SHOP = BASE_URL + "api/home-service/shops/"; // + id + "/user"

    //积分商城
    public static final String JF_SHOP_TWO_LEAVL_TYPE = BASE_URL + "api/mall/categories";
    public static final String JF_SHOP_LIST = BASE_URL + "api/mall/goods";
    public static final String GOODS_DETAILS = BASE_URL + "api/mall/goods/detail";
    public static final String JF_BUY_GOODS = BASE_URL + "api/mall/cart";
    public static final String JF_BUY_GOODS_ORDER = BASE_URL + "api/mall/orders";
    /**
     * Same string as JF_BUY_GOODS_ORDER.
     */
    public static final String JF_BUY_GOODS_ORDER_LIST = BASE_URL + "api/mall/orders";
    /**
     * The action is part of the fixed path with no id segment, unlike the per-id actions of the
     * recycle and home-service sections; DESTORY_SHIP_ORDER follows the same pattern.
     */
    public static final String CANCEL_EXCHANGE_ORDER = BASE_URL + "api/mall/orders/cancel";
    public static final String GET_NEARBY_EXCHANGE_ADDRESS = BASE_URL + "api/mall/pickup-points";

    //换购自提点 核销
    public static final String EXCHANGE_SHIP = BASE_URL + "api/mall/my-pickup-points";
    /**
     * EXCHANGE_SHIP just above uses "my-pickup-points", a different path from
     * GET_NEARBY_EXCHANGE_ADDRESS's "pickup-points".
     */
    public static final String EXCHANGE_SHIP_ORDER = BASE_URL + "api/mall/pickup-orders";
    public static final String DESTORY_SHIP_ORDER = BASE_URL + "api/mall/pickup-orders/verify";
}
