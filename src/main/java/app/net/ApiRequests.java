/*
 * Static wrappers for the server's HTTP endpoints. Each method packs its arguments into a
 * key-sorted map under the names the server expects and adds any fixed parameters. It then hands
 * the URL, the map and the caller's callback to executeRequest, which wraps them in a
 * SignedRequest with the shared retry policy and queues it on the application's request manager.
 * Results come back only through SignedRequest.ResponseCallback, whose first argument names the
 * endpoint, as the offline branch of uploadHeadImage shows. uploadHeadImage alone builds its
 * request itself, checks connectivity first and sets the post flag to true.
 */
package app.net;

import app.config.AppConfig;
import app.res.ResourceIds;
import app.toolkit.Logs;
import app.util.StringUtils;

import com.jalladex.custom.application.AppContext;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import java.net.URLEncoder;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Holds no instance state; the only shared field is the retry policy, so every request gets the
 * same timeout settings.
 */
public class ApiRequests
{

    /**
     * The arguments are a 15 * 1000 = 15000 ms timeout, 0 retries and a 0.0 backoff multiplier.
     * Each request gets a single attempt and fails if no reply arrives within 15 seconds. One
     * instance is reused for every request.
     */
    private static DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(15 * 1000, 0, 0.0f);

	/**
	 * Starts a TreeMap with one entry; keys are then kept in natural String order whatever the
	 * insertion order. For example, advertList puts promotion_type first, but the map iterates
	 * cinema_id, then promotion_type. TreeMap accepts null values, so a null argument becomes an
	 * entry holding null rather than an error.
	 */
	private static SortedMap<String, String> paramsOf(String key, String value) {
		SortedMap<String, String> params = new TreeMap<String, String>();
		params.put(key, value);
		return params;
	}

    /**
     * 应用程序初始化
     */
    public static void appInit(String cid, SignedRequest.ResponseCallback callback){
        SortedMap<String, String> params = paramsOf("cid", cid);
        // pver is the fixed text 2.0; bindCard sends the same value.
        params.put("pver", "2.0");
        executeRequest(false, AppConfig.ApiUrls.APP_INIT, false, params, callback);
    }

    /**
     * 应用程序版本升级更新信息
     */
    public static void appUpdate(SignedRequest.ResponseCallback callback){
        // Passing null instead of an empty map sends no parameter map at all. appUpdate,
        // suggestionList, cityList and getUserCinemaCard without a show id all take this path.
        executeRequest(false, AppConfig.ApiUrls.APP_UPDATE, false, null, callback);
    }

    /**
     * 广告信息
     */
    public static void advertList(String cinemaId,int promotionType,SignedRequest.ResponseCallback callback){
        // promotionType + "" turns the int into decimal text, so the call from AdvertRepository
        // with 1 sends promotion_type as "1".
        SortedMap<String, String> params = paramsOf("promotion_type", promotionType+"");
        params.put("cinema_id", cinemaId);
        executeRequest(false, AppConfig.ApiUrls.ADVERT_LIST, false, params, callback);
    }
    /**
     * 最新海报
     *
     */
    public static void movieComing(SignedRequest.ResponseCallback callback){
        // The width is the text in WIDTH_SMALL, read at call time, so a reassigned value takes
        // effect on the next call.
        SortedMap<String, String> params = paramsOf("width", AppConfig.ImageWidths.WIDTH_SMALL);
        executeRequest(false, AppConfig.ApiUrls.MOVIE_COMING, false, params, callback);
    }
    public static void movieInfo(String movieId,SignedRequest.ResponseCallback callback){
        SortedMap<String, String> params = paramsOf("movie_id", movieId);
        // Requests twice the large width. If StringUtils.toInt returns 180 for "180", width
        // becomes 360 and is sent as the text "360".
        int imageWidth = StringUtils.toInt(AppConfig.ImageWidths.WIDTH_LARGE)*2;
        params.put("width", imageWidth+"");
        executeRequest(false, AppConfig.ApiUrls.MOVIE_INFO, false, params, callback);
    }
    /**
     * 影院列表
     *
     */
    public static void cinemaList(String movie_id,String city_id, SignedRequest.ResponseCallback callback){
        SortedMap<String, String> params = paramsOf("movie_id", movie_id);
        params.put("city_id", city_id);
        executeRequest(false, AppConfig.ApiUrls.CINEMA_LIST, false, params, callback);
    }

    /**
     * 电影剧照(长图)
     * @param movieId
     * @param callback
     */
    public static void moviePosterImgs(String movieId,SignedRequest.ResponseCallback callback){
        SortedMap<String, String> params = paramsOf("movie_id", movieId);
        executeRequest(false, AppConfig.ApiUrls.MOVIE_POSTER_IMGS, false, params, callback);
    }

	/**
	 * 影院详情信息
	 * @param cinemaId
	 */
    public static void cinemaInfo(String cinemaId, SignedRequest.ResponseCallback callback)
    {
        SortedMap<String, String> params = paramsOf("cinema_id", cinemaId);
        executeRequest(false, AppConfig.ApiUrls.CINEMA_INFO, false, params, callback);
    }
	/**
	 * 影院剧目详情信息
	 * @param cinemaId
	 *
	 */
	public static void cinemaPlayInfo(String cinemaId, SignedRequest.ResponseCallback callback)
	{
        SortedMap<String, String> params = paramsOf("cinema_id", cinemaId);
        // Schedule requests send the large width string unchanged, unlike movieInfo, which doubles
        // it.
        params.put("width", AppConfig.ImageWidths.WIDTH_LARGE);
		executeRequest(false, AppConfig.ApiUrls.CINEMA_PLAY_INFO, false, params, callback);
	}

    /**
     * 座位信息+零售商品
     *
     */
    public static void playSeat(String showId,SignedRequest.ResponseCallback callback){
        SortedMap<String,String> params = paramsOf("show_id",showId);
        params.put("width",AppConfig.ImageWidths.WIDTH_SMALL);
        executeRequest(false,AppConfig.ApiUrls.PLAY_SEAT,false,params,callback);
    }

    /**
     * 创建订单接口
     *
     * @param showId
     * @param seatIds
     * @param seatInfo
     * @param goodsInfo
     * @param phone
     * @param network
     * @param promoId
     * @param promoRuleId
     */
    public static void createOrder(String showId, String seatIds, String seatInfo, String goodsInfo, String phone, String network, String promoId, String promoRuleId,SignedRequest.ResponseCallback callback)
    {
        SortedMap<String, String> params = paramsOf("show_id", showId);
        params.put("seat_ids", seatIds);
        // Only seat_info is percent-encoded here, using the single-argument URLEncoder.encode,
        // which uses the platform default charset. A null seatInfo throws NullPointerException
        // before any request is built; null values for the other fields are simply stored.
        params.put("seat_info", URLEncoder.encode(seatInfo));
        params.put("goods_info", goodsInfo);
        params.put("phone", phone);
        params.put("network", network);
        // coordinate and entrance are fixed texts sent with every order, whatever the arguments.
        params.put("coordinate", "0,0");
        params.put("entrance", "1");
        params.put("promo_id", promoId);
        params.put("promo_rule_id", promoRuleId);
        executeRequest(false, AppConfig.ApiUrls.ORDER_CREATE, true, params, callback);
    }

    /**
     * 优惠券接口
     *
     * @param orderNum
     * @param cardNum
     * @param quanCode
     * @param cardPlatformCinemaNum
     */
    public static void discountList(String orderNum, String cardNum, String cardPlatformCinemaNum, String quanCode,SignedRequest.ResponseCallback callback)
    {
        SortedMap<String, String> params = paramsOf("order_num", orderNum);
        params.put("card_num", cardNum);
        params.put("card_platform_cinema_num", cardPlatformCinemaNum);
        params.put("quan_code", quanCode);
        executeRequest(false, AppConfig.ApiUrls.DISCOUNT_LIST, false, params, callback);
    }

    /**
     * 取消订单接口
     *
     * @param orderNum
     * @param id
     * @param type
     */
    public static void cancelOrder(String orderNum, String id, String type,SignedRequest.ResponseCallback callback)
    {
        // Put order does not matter; the map holds id, order_num and type in key order.
        SortedMap<String, String> params = paramsOf("id", id);
        params.put("type", type);
        params.put("order_num", orderNum);
        executeRequest(false, AppConfig.ApiUrls.ORDER_CANCEL, true, params, callback);
    }

    /**
     * 待支付订单信息接口
     *
     * @param orderNum
     */
    public static void unfinishedOrder(String orderNum,SignedRequest.ResponseCallback callback)
    {
        SortedMap<String, String> params = paramsOf("order_num", orderNum);
        executeRequest(false, AppConfig.ApiUrls.ORDER_UNFINISHED, false, params, callback);
    }


    /**
     * 绑定会员卡接口
     *
     * @param cinemaId
     * @param cardNum
     * @param cardPass
     * @param showId
     * @param type
     */
    public static void bindCard(String cinemaId, String cardNum, String cardPass, String showId, String type,SignedRequest.ResponseCallback callback)
    {
        // After sorting, the keys run card_num, card_pass, cinema_id, pver, show_id, type.
        SortedMap<String, String> params = paramsOf("cinema_id",cinemaId);
        params.put("card_num", cardNum);
        params.put("card_pass", cardPass);
        params.put("show_id", showId);
        params.put("type", type);
        params.put("pver", "2.0");
        executeRequest(false, AppConfig.ApiUrls.CARD_BIND, true, params, callback);
    }


    /**
     * 获取用户绑定的影院会员卡接口
     */
    public static void getUserCinemaCard(String showId,SignedRequest.ResponseCallback callback)
    {
        SortedMap<String, String> params=null;
        // With a null showId no map is created, so the request carries null params rather than a
        // show_id entry holding null.
        if(showId != null) {
            params = paramsOf("show_id", showId);
        }
        executeRequest(false, AppConfig.ApiUrls.CARD_USER_CINEMA, false, params, callback);
    }

    /**
     * 删除绑定的影院会员卡接口
     */
    public static void unbindCard(String cardNum, String cinemaId,SignedRequest.ResponseCallback callback)
    {
        SortedMap<String, String> params = paramsOf("card_num",cardNum);
        params.put("cinema_id",cinemaId);
        executeRequest(false, AppConfig.ApiUrls.CARD_UNBIND, true, params, callback);
    }

    /**
     * 获取促销信息
     */
    public static void promoList(String cinemaId,SignedRequest.ResponseCallback callback)
    {
        SortedMap<String, String> params = paramsOf("cinema_id",cinemaId);
        executeRequest(false, AppConfig.ApiUrls.PROMO_LIST, false, params, callback);
    }
    /**
     * 获取我的订单
     *
     */
    public static void movieTicketOrders(String orderStatus,String version_num,SignedRequest.ResponseCallback callback)
    {
        SortedMap<String, String> params = paramsOf("order_status",orderStatus);
        // Uses the small image width, as movieComing and playSeat do.
        params.put("width", AppConfig.ImageWidths.WIDTH_SMALL);
        executeRequest(false, AppConfig.ApiUrls.MOVIE_TICKET_ORDERS, true, params, callback);
    }

    /**
     * 影院零售
     *
     */
    public static void cinemaGoods(String cinemaId,String showId,SignedRequest.ResponseCallback callback)
    {
        SortedMap<String, String> params = paramsOf("cinema_id",cinemaId);
        params.put("show_id",showId);
        executeRequest(false, AppConfig.ApiUrls.CINEMA_GOODS, false, params, callback);
    }
    /**
     * 登录
     *
     */
    public static void login(String userName ,String userPassword,String code,SignedRequest.ResponseCallback callback){
        SortedMap<String, String> params = paramsOf("user_name",userName);
        params.put("user_password",userPassword);
        params.put("code",code);
        executeRequest(false, AppConfig.ApiUrls.USER_LOGIN, false, params, callback);
    }
    /**
     * 注销
     *
     */
    public static void logout(String sid, SignedRequest.ResponseCallback callback){
        SortedMap<String, String> params = paramsOf("sid",sid);
        executeRequest(false, AppConfig.ApiUrls.USER_LOGOUT, true, params, callback);
    }
    /**
     * 获取用户信息
     *
     */
    public static void userInfo(String sessionId, SignedRequest.ResponseCallback callback){
        SortedMap<String, String> params = paramsOf("session_id",sessionId);
        executeRequest(false, AppConfig.ApiUrls.USER_INFO, true, params, callback);
    }
    /**
     * 注册
     */
    public static void register(String mobile, String code ,String password,SignedRequest.ResponseCallback callback){
        SortedMap<String, String> params = paramsOf("mobile",mobile);
        params.put("code",code);
        params.put("password",password);
        executeRequest(false, AppConfig.ApiUrls.USER_REG, false, params, callback);
    }
    /**
     * 忘记密码
     */
    public static void forgetPassword(String mobile, String code ,String password,SignedRequest.ResponseCallback callback){
        SortedMap<String, String> params = paramsOf("mobile",mobile);
        params.put("code",code);
        params.put("password",password);
        executeRequest(false, AppConfig.ApiUrls.USER_FORGET_PD, false, params, callback);
    }
    /**
     * 修改密码
     */
    public static void changePassword(String oldPswd, String newPswd, SignedRequest.ResponseCallback callback){
        SortedMap<String, String> params = paramsOf("old_pswd",oldPswd);
        params.put("new_pswd",newPswd);
        executeRequest(false, AppConfig.ApiUrls.USER_CHANGE_PD, true, params, callback);
    }
    /**
     * 设置/修改绑定手机号码
     */
    public static void setPhone(String type, String mobile, String code, SignedRequest.ResponseCallback callback){
        SortedMap<String, String> params = paramsOf("type",type);
        params.put("mobile",mobile);
        params.put("code",code);
        executeRequest(false, AppConfig.ApiUrls.USER_SET_PHONE, true, params, callback);
    }

    /**
     * 发送短信
     * @param type
     * @param mobile
     * @param callback
     */
    public static void sendMessage(String type, String mobile, SignedRequest.ResponseCallback callback){
        SortedMap<String, String> params = paramsOf("type",type);
        params.put("mobile",mobile);
        executeRequest(false, AppConfig.ApiUrls.USER_SEND_MESSAGE, false, params, callback);
    }
    /**
     * 修改用户信息Type=2 修改用户信息：不能修改头像,改昵称之类
     */
    public static void updateUserInfo(String uname, SignedRequest.ResponseCallback callback){
        SortedMap<String, String> params = paramsOf("type", "2");
        // The nickname is percent-encoded before being stored, as seat_info is in createOrder. A
        // null uname throws NullPointerException and nothing is sent.
        params.put("content",URLEncoder.encode(uname));
        executeRequest(false, AppConfig.ApiUrls.USER_UPDATE_INFO, true, params, callback);
    }
    /**
     * 上传头像
     * @param imgValue
     * @param callback
     */
    public static void uploadHeadImage(String imgValue, SignedRequest.ResponseCallback callback){
        // Only this endpoint checks AppContext.networkAvailable before sending. When it is false,
        // the callback is answered at once on the calling thread instead of through the request
        // queue.
        if(AppContext.getInstance().networkAvailable) {
            // Builds the map directly because type is its only entry; the image is not put in the
            // map but attached with setHeadImage.
            SortedMap<String, String> params = new TreeMap<String, String>();
            params.put("type", "1");

            // Created here rather than through executeRequest because the image must be attached
            // before queueing. The post flag is true here, the only such request in this class.
            SignedRequest req = new SignedRequest(true, AppConfig.ApiUrls.USER_UPDATE_INFO, true, params, callback);
            Logs.error("", "imgValue:"+imgValue);
            req.setHeadImage(imgValue);
            req.setRetryPolicy(retryPolicy);
            AppContext.getInstance().requestManager.addRequest(req);
        }else{
            // The result built here has status RESULT_NETWORK_ERROR, a localized message and null
            // data. isSuccess() is therefore false and callers handle it like any failed reply;
            // with a null callback it is dropped.
            HttpResult result = new HttpResult();
            result.status = HttpResult.RESULT_NETWORK_ERROR;
            result.msg    = AppContext.getInstance().getContext().getString(ResourceIds.StringIds.network_disconnect);
            if(callback != null){
                callback.onResponse(AppConfig.ApiUrls.USER_UPDATE_INFO, result);
            }
        }
    }
    public static void addSuggestion(String contact,String content,String deviceInfo,SignedRequest.ResponseCallback callback){
        SortedMap<String, String> params = paramsOf("contact",contact);
        params.put("content",content);
        // deviceInfo goes out under the lowercase key deviceinfo, without the underscore the other
        // multiword keys use.
        params.put("deviceinfo",deviceInfo);
        executeRequest(false, AppConfig.ApiUrls.USER_ADD_SUGGESTION, false, params, callback);
    }

    /**
     * 意见列表
     * @param callback
     */
    public static void suggestionList(SignedRequest.ResponseCallback callback){
        executeRequest(false, AppConfig.ApiUrls.USER_SUGGESTION_LIST, false, null, callback);
    }

    /**
     * 设置默认会员卡
     */
    public static void setDefaultCard(String cinemaId, String cardNum, SignedRequest.ResponseCallback callback){
        SortedMap<String, String> params = paramsOf("cinema_id",cinemaId);
        params.put("card_num",cardNum);
        executeRequest(false, AppConfig.ApiUrls.USER_SET_DEFAULT_CARD, true, params, callback);
    }

    /**
     * 购票接口
     */
    public static void buyTicket(String orderNum ,String cardNum ,String cardPass ,String quanCode ,String payCode ,String payMoney,SignedRequest.ResponseCallback callback){
        // After sorting, the six keys run card_num, card_pass, order_num, pay_code, pay_money,
        // quan_code.
        SortedMap<String, String> params = paramsOf("order_num",orderNum);
        params.put("card_num",cardNum);
        params.put("card_pass",cardPass);
        params.put("quan_code",quanCode);
        params.put("pay_code",payCode);
        params.put("pay_money",payMoney);
        executeRequest(false, AppConfig.ApiUrls.TICKET_BUY, true, params, callback);
    }

    /**
     * 支付结果列表
     *
     */
    public static void orderResult(String orderNum,String orderType,SignedRequest.ResponseCallback callback){
        SortedMap<String, String> params = paramsOf("order_num",orderNum);
        params.put("order_type",orderType);
        executeRequest(false, AppConfig.ApiUrls.ORDER_MY_RESULT, true, params, callback);
    }

    /**
     * 会员卡--充值
     * @param cardNum
     * @param rechargeValue
     * @param payCode
     * @param callback
     */
    public static void depositCard(String cardNum, String rechargeValue, String payCode, SignedRequest.ResponseCallback callback){
        SortedMap<String, String> params = paramsOf("card_num",cardNum);
        params.put("recharge_value",rechargeValue);
        params.put("pay_code",payCode);
        executeRequest(false, AppConfig.ApiUrls.DEPOSIT_CARD, true, params, callback);
    }
    /**
     * 获取城市列表
     */
    public static void cityList(SignedRequest.ResponseCallback callback){
        executeRequest(false, AppConfig.ApiUrls.CITY_LIST, false, null, callback);
    }

    /**
     * 充值结果列表
     */
    public static void depositResult(String cardNum,String orderId,SignedRequest.ResponseCallback callback){
        SortedMap<String, String> params = paramsOf("card_num",cardNum);
        params.put("order_id",orderId);
        executeRequest(false, AppConfig.ApiUrls.DEPOSIT_RESULT, true, params, callback);
    }

    /**
     * Sends the same card_num and cinema_id pair as unbindCard, but to the transaction endpoint.
     */
    public static void orderTransaction(String cardNum ,String cinemaId,SignedRequest.ResponseCallback callback){
        SortedMap<String, String> params = paramsOf("card_num",cardNum);
        params.put("cinema_id",cinemaId);
        executeRequest(false, AppConfig.ApiUrls.ORDER_TRANSACTION, true, params, callback);
    }
	
	
	/**
	 * Common path for every wrapper except uploadHeadImage. It does not check connectivity,
	 * applies the shared retry policy and queues through AppContext's request manager. The post
	 * flag is passed on as given, and every caller in this class passes false.
	 */
	private static void executeRequest(boolean post, String url, boolean isSign, SortedMap<String, String> params, SignedRequest.ResponseCallback callback) {
		// every request is sent signed, whatever isSign says
		Request<?> req = new SignedRequest(post, url, true, params, callback);
		req.setRetryPolicy(retryPolicy);
		AppContext.getInstance().requestManager.addRequest(req);
	}

	private static void sendRequest(boolean post, String url, boolean isSign, SortedMap<String, String> params, SignedRequest.ResponseCallback callback) {
	}

}
