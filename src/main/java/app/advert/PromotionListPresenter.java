package app.advert;

import app.config.AppConfig;
import app.net.ApiRequests;
import app.net.HttpResult;
import app.net.SignedRequest;
import app.util.JsonUtil;

import com.google.gson.reflect.TypeToken;
import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.net.entity.Advert;
import com.jalladex.custom.ui.activity.PromotionListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠活动列表顶部的广告（促销类广告）
 */
public class PromotionListPresenter implements SignedRequest.ResponseCallback
{
    /** 促销类广告，首页横幅广告为1 */
    private static final int PROMOTION_TYPE = 2;

    private static class AdvertListToken extends TypeToken<List<Advert>>{}

    final PromotionListActivity activity;

    private List<Advert> adverts = new ArrayList<Advert>();

    public PromotionListPresenter(PromotionListActivity activity)
    {
        this.activity = activity;
    }

    /**
     * 获取影院的促销广告
     */
    public void loadPromotions(String cinemaId)
    {
        ApiRequests.advertList(cinemaId, PROMOTION_TYPE, this);
    }

    @Override
    public void onResponse(String url, HttpResult result)
    {
        if (result.isSuccess() && !activity.isFinishing()) {
            adverts = JsonUtil.fromJsonType(result.data, new AdvertListToken().getType());
            // 通知页面重新加载广告（BaseActivity收到后调用loadAdverts）
            AppContext.getInstance().getEventBus().sendBroadcast(AppConfig.BroadcastActions.ADVERT_CHANGED, 0, null);
        }
    }

    public List<Advert> getAdverts()
    {
        return adverts;
    }
}
