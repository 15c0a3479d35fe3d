/*
 * Holds only String constants. Each value is a path that HttpClient appends directly to the stored
 * host, which is why every one starts with '/' and none ends with one. The unannotated block is
 * ordered alphabetically by constant name; the annotated block after it notes each call's request
 * fields and the shape of its Values. Changing a value changes only the address requested.
 */
package com.meltedex.tomato.shared;

/**
 * Paths of the app's server API, relative to the "host" setting (PrefsHelper "host").
 * Each path is the constant's name after URL_, lower-cased, one segment per word.
 */
public class ApiPaths {

    /**
     * With a host value H, HttpClient requests H/gift/list/info. It adds no separator, so a path
     * without the leading '/' would run into the host.
     */
    public static final String URL_GIFT_LIST_INFO = "/gift/list/info";
    public static final String URL_GIFT_SEND_INFO = "/gift/send/info";
    /**
     * Multi-word segments such as countgame stay joined; only the underscores in the constant name
     * become '/'.
     */
    public static final String URL_HOME_COUNTGAME_INFO = "/home/countgame/info";
    public static final String URL_HOME_FRIENDCOMPLETE_INFO = "/home/friendcomplete/info";
    public static final String URL_HOME_FRIENDGIFT_INFO = "/home/friendgift/info";
    public static final String URL_HOME_FRIENDLABEL_INFO = "/home/friendlabel/info";
    public static final String URL_HOME_FRIENDMATCH_INFO = "/home/friendmatch/info";
    public static final String URL_HOME_LIKE = "/home/like";
    public static final String URL_HOME_NEWS = "/home/news";
    public static final String URL_HOME_PUSH = "/home/push";
    public static final String URL_HOME_SEARCH = "/home/search";
    public static final String URL_HOME_TASKS_INFO = "/home/tasks/info";
    public static final String URL_NEWS_LIKE_INFO = "/news/like/info";
    public static final String URL_NEWS_SEND_INFO = "/news/send/info";
    public static final String URL_NEWS_TOPIC = "/news/topic";
    public static final String URL_NEWS_VIDEO = "/news/video";
    /**
     * The annotated URL_PAY_RECHARGE names this path as its model, so both replies take the same
     * {Sign} or {Result} shape.
     */
    public static final String URL_PAY_SHOPPAY = "/pay/shoppay";
    public static final String URL_PHOTO_CHECK_INFO = "/photo/check/info";
    public static final String URL_PHOTO_LIST_INFO = "/photo/list/info";
    public static final String URL_PHOTO_PRIVATE_INFO = "/photo/private/info";
    public static final String URL_PHOTO_UPLOAD_INFO = "/photo/upload/info";
    /**
     * The plural shops segment differs from the singular shop used by URL_SHOP_DISCUSS_INFO and
     * the annotated shop paths, so no shared prefix can build both.
     */
    public static final String URL_SHOPS_LIST = "/shops/list";
    public static final String URL_SHOP_DISCUSS_INFO = "/shop/discuss/info";
    public static final String URL_USERS_ALIAS_SET = "/users/alias/set";
    public static final String URL_USERS_BINDCODE_INFO = "/users/bindcode/info";
    public static final String URL_USERS_BINDING_SET = "/users/binding/set";
    public static final String URL_USERS_BLACK = "/users/black";
    public static final String URL_USERS_CREATESAFETY_SET = "/users/createsafety/set";
    public static final String URL_USERS_DECODE_SET = "/users/decode/set";
    public static final String URL_USERS_DELBLACK_SET = "/users/delblack/set";
    public static final String URL_USERS_DEVOTE = "/users/devote";
    public static final String URL_USERS_FOCUSPUSH_SET = "/users/focuspush/set";
    public static final String URL_USERS_FOLLOW_SET = "/users/follow/set";
    public static final String URL_USERS_FOOTPRINT = "/users/footprint";
    public static final String URL_USERS_FRIEND = "/users/friend";
    /**
     * The note on URL_USERS_GODDESS_SET names this as the path whose profile reply brings the new
     * Goddesstatus.
     */
    public static final String URL_USERS_GET_SET = "/users/get/set";
    public static final String URL_USERS_GREET_SET = "/users/greet/set";
    public static final String URL_USERS_INCOME = "/users/income";
    public static final String URL_USERS_LIST = "/users/list";
    public static final String URL_USERS_LOGOUT_SET = "/users/logout/set";
    public static final String URL_USERS_NERTCTOKEN_SET = "/users/nertctoken/set";
    public static final String URL_USERS_PEOPLE = "/users/people";
    public static final String URL_USERS_PRAISELIST_SET = "/users/praiselist/set";
    public static final String URL_USERS_PRAISE_SET = "/users/praise/set";
    public static final String URL_USERS_QUIETLY_SET = "/users/quietly/set";
    /**
     * ALT is a path segment as well, giving /users/report/set/alt, so the naming rule holds here
     * too.
     */
    public static final String URL_USERS_REPORT_SET_ALT = "/users/report/set/alt";
    public static final String URL_USERS_SHARE_SET = "/users/share/set";
    public static final String URL_USERS_STOPSAFETY_SET = "/users/stopsafety/set";
    public static final String URL_USERS_TESTNICKNAME_INFO = "/users/testnickname/info";
    public static final String URL_USERS_TOP = "/users/top";
    public static final String URL_USERS_UNFOLLOW_SET = "/users/unfollow/set";
    public static final String URL_USERS_UPDATEVERSION_SET = "/users/updateversion/set";
    /**
     * URL_USERS_UPDATE_SET and URL_USERS_UPDATEVERSION_SET differ only by the joined word, and the
     * rule maps them to different paths.
     */
    public static final String URL_USERS_UPDATE_SET = "/users/update/set";

    // ---- Login, main shell, discover, shop, wallet ----

    // {user, password, code, udid} -> LoginResponse {Userid, Token, Accid, ImToken, Userinfo{...}, Notice{...}, System{...}}
    public static final String URL_USERS_LOGIN = "/users/login";
    // {udid, openid, platform ("qq"|"weixin"|"sina"), sex, nickname} -> LoginResponse (a new account when the openid is unknown)
    public static final String URL_USERS_OPENID_LOGIN = "/users/openid/login";
    // {type ("1" reset password, "2" register), user, udid} -> {} (sends an SMS code to user)
    public static final String URL_USERS_SMSCODE_INFO = "/users/smscode/info";
    // {udid, user, code, password} -> {} (sets a new password when code is the one sent)
    public static final String URL_USERS_RESETPWD_SET = "/users/resetpwd/set";
    // {udid, user, code, password} -> LoginResponse of the new account (no Sex/Nickname yet)
    public static final String URL_USERS_REGISTER_SET = "/users/register/set";
    // {} -> NoticeBean {Title, Messgae, Button, Target, Version, Force, Mode, Url}; {} when there is none
    public static final String URL_USERS_NOTICE_INFO = "/users/notice/info";
    // {} -> {"Count": "<hellos sent today>"}
    public static final String URL_USERS_HELLOCOUNT_INFO = "/users/hellocount/info";
    // {} -> HelloResponse (people to greet)
    public static final String URL_USERS_HELLO_INFO = "/users/hello/info";
    // {touserids ("id,id"), content} -> {} (counts today's hellos; the app sends the IM texts itself)
    public static final String URL_USERS_HELLO_SET = "/users/hello/set";
    // {category ("1" gold recharge, "2" VIP privileges)} -> RechargeListBean.ValuesBean {Viewurl, Label, Productlist:[ProductlistBean]}
    public static final String URL_PAY_RECHARGE_LIST = "/pay/recharge/list";
    // {porid, method ("alipay"|"weixin")} -> {"Sign": Base64 Alipay order string} | {"Result": PayInfoBean JSON text}; like URL_PAY_SHOPPAY
    public static final String URL_PAY_RECHARGE = "/pay/recharge";
    // {point, entityname, entityid, mobile} -> {} (withdraws points to an Alipay account)
    public static final String URL_USERS_EXCHARGE_SET = "/users/excharge/set";
    // {offset, limit, search ("new"|"hot"|"follow"|""), location ("lng$lat"), topicid, touserid} -> DisEventResponse {Total, Offset, Count, List:[DiscoverBean]}
    public static final String URL_NEWS_LIST = "/news/list";
    // {} -> ShoppingMainBean {Topbanner:[{Icon, Target}], Timebuy:[...], Countdown (epoch s), Guideinfo:[...], F1banner:[...], Guidebuy:[...]}
    public static final String URL_SHOP_MAIN = "/shop/main";
    // {proid} -> {"Proinfo": {Proid, Proname, Proicon (Base64 url), Proprice, Procost, Proexpress}}
    public static final String URL_SHOP_DETAIL_INFO = "/shop/detail/info";
    // {proid, offset, limit} -> {Total, List:[{Nickname, Grade, Content, Time}]}
    public static final String URL_SHOP_DISCUSS_LIST = "/shop/discuss/list";
    // {} -> {} (applies to become a goddess; the new Goddesstatus comes with the profile, URL_USERS_GET_SET)
    public static final String URL_USERS_GODDESS_SET = "/users/goddess/set";
    // {picid ("id,id")} -> {} (deletes own photos)
    public static final String URL_PHOTO_DELETE_SET = "/photo/delete/set";
}
