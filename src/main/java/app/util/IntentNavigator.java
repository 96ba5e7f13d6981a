/*
 * Static methods that start each screen of the app from a calling Activity or Context. Every
 * method builds an explicit Intent and attaches the extras that screen reads under fixed string
 * keys. It then either starts it, starts it for a result with a fixed request code, or adds flags
 * and animations. Most take the calling Activity, because result requests, transitions and finish
 * need one; the debug helpers and dial take any Context. openHomeOrSelect reads the stored
 * session, city and cinema from AppContext's sessionPrefs to choose between the main screen and
 * city selection.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.res.ResourceIds;
import app.toolkit.DebugSettings;

import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.color.SettingColorActivity;
import com.jalladex.custom.entity.City;
import com.jalladex.custom.entity.Seat;
import com.jalladex.custom.net.entity.CinemaData;
import com.jalladex.custom.net.entity.MemberCard;
import com.jalladex.custom.net.entity.Order;
import com.jalladex.custom.net.entity.OrderGoods;
import com.jalladex.custom.net.entity.PromotionData;
import com.jalladex.custom.net.entity.ShowInfo;
import com.jalladex.custom.ui.activity.CinemaDetailActivity;
import com.jalladex.custom.ui.activity.ComingMovieListActivity;
import com.jalladex.custom.ui.activity.FeedbackActivity;
import com.jalladex.custom.ui.activity.GoodsActivity;
import com.jalladex.custom.ui.activity.LauncherActivity;
import com.jalladex.custom.ui.activity.MainActivity;
import com.jalladex.custom.ui.activity.MovieDetailActivity;
import com.jalladex.custom.ui.activity.PromotionDetailActivity;
import com.jalladex.custom.ui.activity.PromotionListActivity;
import com.jalladex.custom.ui.activity.SeatActivity;
import com.jalladex.custom.ui.activity.SelectCinemaActivity;
import com.jalladex.custom.ui.activity.SelectCityActivity;
import com.jalladex.custom.ui.activity.StagePreviewActivity;
import com.jalladex.custom.ui.activity.VideoFullScreenPlayActivity;
import com.jalladex.custom.ui.activity.account.BindNewMobileActivity;
import com.jalladex.custom.ui.activity.account.CheckOldMobileActivity;
import com.jalladex.custom.ui.activity.account.UpdateNameActivity;
import com.jalladex.custom.ui.activity.account.UserAccountActivity;
import com.jalladex.custom.ui.activity.card.BindMemberCardActivity;
import com.jalladex.custom.ui.activity.card.CardAccountActivity;
import com.jalladex.custom.ui.activity.card.CardDetailActivity;
import com.jalladex.custom.ui.activity.card.CardRechargeActivity;
import com.jalladex.custom.ui.activity.card.CardRechargeSuccessActivity;
import com.jalladex.custom.ui.activity.card.MyCardListActivity;
import com.jalladex.custom.ui.activity.guide.GuideActivity;
import com.jalladex.custom.ui.activity.logon.ForgetPasswordActivity;
import com.jalladex.custom.ui.activity.logon.LogonActivity;
import com.jalladex.custom.ui.activity.logon.QuickLogonActivity;
import com.jalladex.custom.ui.activity.logon.RegisterActivity;
import com.jalladex.custom.ui.activity.logon.RegisterServiceActivity;
import com.jalladex.custom.ui.activity.logon.ResetPasswordActivity;
import com.jalladex.custom.ui.activity.order.OrderConfirmActivity;
import com.jalladex.custom.ui.activity.order.OrderDetailActivity;
import com.jalladex.custom.ui.activity.order.OrderListActivity;
import com.jalladex.custom.ui.activity.order.OrderPaySuccessActivity;
import com.jalladex.custom.ui.activity.order.OrderPaymentActivity;
import com.jalladex.custom.utils.debug.activity.DebugCancelDialogActivity;
import com.jalladex.custom.utils.debug.activity.DebugMessageListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面跳转采用该类的静态方法调用<br>
 * 可自定义跳转参数及动画。
 *
 */
public class IntentNavigator {

    /**
     * Shared path for screens that need no extras, flags or request code: a plain explicit Intent
     * started from the caller.
     */
    private static void startActivity(Activity from, Class<? extends Activity> to) {
        from.startActivity(new Intent(from, to));
    }

    public static void openLauncher(Activity from) {
        startActivity(from, LauncherActivity.class);
    }

    //如果已经登录或者已经选择城市和影院则跳转主页，否则跳转到选择城市的页面。
    public static void openHomeOrSelect(Activity from) {
        // An empty or null session id counts as not logged in, and only then are the stored city
        // and cinema checked. A present session goes straight to the main screen whatever is
        // stored.
        if (TextUtils.isEmpty(AppContext.getInstance().sessionPrefs.getSessionId())) {
            City city = AppContext.getInstance().sessionPrefs.getCity();
            CinemaData cinema = AppContext.getInstance().sessionPrefs.getCinema();
            if (city == null || cinema == null) {
                // Mode 1 opens city selection with a plain start, since only mode 4 asks for a
                // result. The stored city is passed again and may be null, in which case no CITY
                // extra is added.
                openSelectCity(from, 1, AppContext.getInstance().sessionPrefs.getCity());
            } else {
                openMain(from);
            }
        } else {
            openMain(from);
        }
    }

    // 跳转主页
    public static void openMain(Activity from) {
        Intent intent = new Intent(from, MainActivity.class);
        // With CLEAR_TOP plus SINGLE_TOP, if MainActivity is already in the task, the screens
        // above it are closed and that existing instance receives the new intent instead of a
        // second copy being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        from.startActivity(intent);
    }

    public static void openSettingColor(Activity from) {
        startActivity(from, SettingColorActivity.class);
    }

    public static void openForgetPassword(Activity from) {
        Intent intent = new Intent(from, ForgetPasswordActivity.class);
        // The "STATUS" key is reused across screens with different types: boolean here, int for
        // city selection, cinema selection and stage preview. Each receiver must read it with the
        // type its opener writes.
        intent.putExtra("STATUS", true);
        // Request code 13 is what the caller's onActivityResult will see for this screen; it must
        // not clash with 1, 2 and 3, used by cinema selection, city selection and goods.
        from.startActivityForResult(intent, 13);
    }

    public static void openResetPassword(Activity from) {
        from.startActivity(new Intent(from, ResetPasswordActivity.class));
    }

    public static void openQuickLogon(Activity from) {
        startActivity(from, QuickLogonActivity.class);
    }

    public static void openLogon(Activity from, boolean finish) {
        Intent intent = new Intent(from, LogonActivity.class);
        // Unlike openForgetPassword, which always sends true and waits for a result, this passes
        // the caller's flag and starts without a result.
        intent.putExtra("STATUS", finish);
        from.startActivity(intent);
    }

    public static void openRegister(Activity from) {
        startActivity(from, RegisterActivity.class);
    }

    public static void openRegisterService(Activity from) {
        startActivity(from, RegisterServiceActivity.class);
    }

    public static void openGuide(Activity from) {
        startActivity(from, GuideActivity.class);
    }

    public static void openCinemaDetail(Activity from) {
        startActivity(from, CinemaDetailActivity.class);
    }

    public static void openPromotionList(Activity from) {
        startActivity(from, PromotionListActivity.class);
    }

    public static void openComingMovies(Activity from) {
        startActivity(from, ComingMovieListActivity.class);
    }

    public static void openBindMemberCard(Activity from, boolean finish, boolean showBackButton) {
        Intent intent = new Intent(from, BindMemberCardActivity.class);
        intent.putExtra("STATUS", finish);
        // The showBackButton flag travels under "TYPE", not a key of its own.
        intent.putExtra("TYPE", showBackButton);
        from.startActivity(intent);
    }

    public static void openOrderList(Activity from) {
        startActivity(from, OrderListActivity.class);
    }

    public static void openMyCardList(Activity from, boolean fromPayment, String showId) {
        Intent intent = new Intent(from, MyCardListActivity.class);
        // fromPayment and showId go under STATUS and SHOW_ID; showId is put even when it is null.
        intent.putExtra("STATUS", fromPayment);
        intent.putExtra("SHOW_ID", showId);
        from.startActivity(intent);
    }

    public static void openFeedback(Activity from) {
        startActivity(from, FeedbackActivity.class);
    }

    public static void openUserAccount(Activity from) {
        startActivity(from, UserAccountActivity.class);
    }

    public static void openSelectCinema(Activity from, City city, int mode, CinemaData cinema) {
        Intent intent = new Intent(from, SelectCinemaActivity.class);
        // The receiver reads the mode as an int under "STATUS". Only the cinema's id, not the
        // whole object, is passed, and only when a cinema is given.
        intent.putExtra("STATUS", mode);
        intent.putExtra("CITY", city);
        if (cinema != null) {
            intent.putExtra("CINEMA_ID", cinema.id);
        }
        // Mode 4 expects a result under request code 1, and mode 3 starts normally but with a
        // slide-from-top entry animation. Any other mode is a plain start.
        // overridePendingTransition has to follow startActivity directly to apply to this
        // transition.
        if (mode == 4) {
            from.startActivityForResult(intent, 1);
        } else {
            from.startActivity(intent);
            if (mode == 3) {
                from.overridePendingTransition(ResourceIds.AnimIds.activity_open_from_top, ResourceIds.AnimIds.menu_fade_out);
            }
        }
    }

    public static void openSelectCity(Activity from, int mode, City city) {
        Intent intent = new Intent(from, SelectCityActivity.class);
        if (city != null) {
            intent.putExtra("CITY", city);
        }
        intent.putExtra("STATUS", mode);

        // Same mode rule as openSelectCinema: mode 4 waits for a result under request code 2, and
        // other modes start plainly.
        if (mode == 4) {
            from.startActivityForResult(intent, 2);
        } else {
            from.startActivity(intent);
        }
    }

    public static void openBindNewMobile(Activity from) {
        startActivity(from, BindNewMobileActivity.class);
    }

    public static void openCheckOldMobile(Activity from) {
        startActivity(from, CheckOldMobileActivity.class);
    }

    public static void openUpdateName(Activity from) {
        startActivity(from, UpdateNameActivity.class);
    }

    public static void openCardRechargeSuccess(Activity from, MemberCard card) {
        Intent intent = new Intent(from, CardRechargeSuccessActivity.class);
        if (card != null) {
            intent.putExtra("CARD", card);
        }
        from.startActivity(intent);
        // Finishing the caller removes it from the back stack, so pressing back on the success
        // screen does not return to it. The CARD extra is left out when card is null.
        from.finish();
    }

    public static void openSeat(Activity from, ShowInfo show, String cinemaId) {
        Intent intent = new Intent(from, SeatActivity.class);
        intent.putExtra("SHOW_INFO", show);
        from.startActivity(intent);
    }

    public static void openOrderConfirm(Activity from, Order order, ArrayList<Seat> select) {
        Intent intent = new Intent(from, OrderConfirmActivity.class);
        intent.putExtra("ORDER", order);
        intent.putExtra("SELECT_SEAT", select);
        from.startActivity(intent);
    }

    public static void openGoods(Activity from, String showId, List<OrderGoods> orderGoods) {
        Intent intent = new Intent(from, GoodsActivity.class);
        if (orderGoods != null) {
            // The goods list is sent as a JSON string from JsonUtil.toJson, so the receiver has to
            // parse it back. It is omitted for a null list, while SHOW_ID is always put.
            intent.putExtra("GOODS", JsonUtil.toJson(orderGoods));
        }
        intent.putExtra("SHOW_ID", showId);
        // Request code 3 identifies the goods screen's result to the caller.
        from.startActivityForResult(intent, 3);
    }

    public static void openOrderPayment(Activity from, Order order) {
        Intent intent = new Intent(from, OrderPaymentActivity.class);
        intent.putExtra("ORDER", order);
        from.startActivity(intent);
    }

    public static void openOrderDetail(Activity from, Order order) {
        Intent intent = new Intent(from, OrderDetailActivity.class);
        intent.putExtra("ORDER", order);
        from.startActivity(intent);
    }

    public static void openOrderPaySuccess(Activity from, Order order) {
        Intent intent = new Intent(from, OrderPaySuccessActivity.class);
        intent.putExtra("ORDER", order);
        from.startActivity(intent);
    }

    public static void openStagePreview(Activity from, String name, int index, String data) {
        Intent intent = new Intent(from, StagePreviewActivity.class);
        intent.putExtra("MOVIE_NAME", name);
        // Here "STATUS" carries an int index, and DATA is passed as a plain string.
        intent.putExtra("STATUS", index);
        intent.putExtra("DATA", data);
        from.startActivity(intent);
    }

    public static void openCardRecharge(Activity from, MemberCard card) {
        Intent intent = new Intent(from, CardRechargeActivity.class);
        intent.putExtra("CARD", card);
        from.startActivity(intent);
    }

    public static void openMovieDetail(Activity from, String movieId, String movieName, boolean promo) {
        Intent intent = new Intent(from, MovieDetailActivity.class);
        intent.putExtra("MOVIE_ID", movieId);
        intent.putExtra("MOVIE_NAME", movieName);
        intent.putExtra("STATUS", promo);
        from.startActivity(intent);
    }

    public static void openVideoPlayer(Activity from, String url) {
        Intent intent = new Intent(from, VideoFullScreenPlayActivity.class);
        intent.putExtra("MOVIE_VIDEO_URL", url);
        from.startActivity(intent);
    }

    public static void openCardDetail(Activity from, MemberCard card) {
        Intent intent = new Intent(from, CardDetailActivity.class);
        intent.putExtra("CARD", card);
        from.startActivity(intent);
    }

    public static void openCardAccount(Activity from, String cardNum, String cinemaId) {
        Intent intent = new Intent(from, CardAccountActivity.class);
        intent.putExtra("CARD_NUM", cardNum);
        intent.putExtra("CARD_CINAME_ID", cinemaId);
        from.startActivity(intent);
    }

    public static void openPromotionDetail(Activity from, PromotionData promotion) {
        Intent intent = new Intent(from, PromotionDetailActivity.class);
        intent.putExtra("PROMOTION_DETAIL", promotion);
        from.startActivity(intent);
    }

    /**
     * 打开DebugMessageListActivity
     */
    public static void openDebugMessages(Context from) {
        Intent intent = new Intent(from, DebugMessageListActivity.class);
        // NEW_TASK is required when starting an activity from a non-Activity Context, which this
        // method accepts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        from.startActivity(intent);
    }

    /**
     * 打开 DebugCancelDialogActivity
     */
    public static void openDebugCancelDialog(Context from) {
        Intent intent = new Intent(from, DebugCancelDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        from.startActivity(intent);

        // The static DebugSettings.enabled flag is set only after the start request, and nothing
        // here clears it again.
        DebugSettings.enabled = true;
    }

    /**
     * 拨打电话
     */
    public static void dial(Context from, String number) {
        // Spaces and hyphens are stripped before the tel: URI is built; for example, "12 34-56"
        // becomes "tel:123456". number must not be null. ACTION_DIAL only opens the dialer with
        // the number filled in and places no call.
        number = number.replace(" ", "");
        number = number.replace("-", "");
        Uri uri = Uri.parse("tel:" + number);
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        from.startActivity(intent);
    }

}
