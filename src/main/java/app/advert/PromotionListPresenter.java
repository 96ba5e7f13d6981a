/*
 * Requests one cinema's promotion adverts for the promotion list screen, passing this presenter
 * itself as the response target of the request.
 */
package app.advert;

import app.net.ApiRequests;

import com.jalladex.custom.ui.activity.PromotionListActivity;

/**
 * 优惠活动列表顶部的广告（促销类广告）
 */
public class PromotionListPresenter extends AdvertRepository
{
    /** 促销类广告，首页横幅广告为1 */
    private static final int PROMOTION_TYPE = 2;

    public PromotionListPresenter(PromotionListActivity activity)
    {
        // The activity goes to AdvertRepository unchanged; this class keeps no state of its own.
        super(activity);
    }

    /**
     * 获取影院的促销广告
     */
    public void loadPromotions(String cinemaId)
    {
        ApiRequests.advertList(cinemaId, PROMOTION_TYPE, this);
    }
}
