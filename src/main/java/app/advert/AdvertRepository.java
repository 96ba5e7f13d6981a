/*
 * Holds the advert list for a cinema. loadAdverts sends an advert-list request with promotion type
 * 1 and this object as its callback. On a successful reply, onResponse replaces the list and
 * broadcasts ADVERT_CHANGED, so readers should call getAdverts after that broadcast. Before then
 * it returns an empty list, and a failed reply keeps the previous list.
 */
package app.advert;

import android.content.Context;

import app.config.AppConfig;
import app.net.ApiRequests;
import app.net.HttpResult;
import app.net.SignedRequest;
import app.util.JsonUtil;

import com.google.gson.reflect.TypeToken;
import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.net.entity.Advert;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理广告信息的仓库。
 *
 */
public class AdvertRepository implements SignedRequest.ResponseCallback
{
    private static class AdvertListToken extends TypeToken<List<Advert>>{}


    protected List<Advert> adverts = new ArrayList<Advert>();

    public AdvertRepository(Context context)
    {
    }

    /**
     * 获取广告列表
     *
     * @param cinemaId
     */
    public void loadAdverts(String cinemaId)
    {
        //广告列表数据
        ApiRequests.advertList(cinemaId,1,this);
    }


    @Override
    public void onResponse(String url, HttpResult result)
    {
        if (result.isSuccess()){
            // The list is replaced as a whole, so a list reference taken earlier from getAdverts
            // keeps the old contents.
            adverts =  JsonUtil.fromJsonType(result.data, new AdvertListToken().getType());
            AppContext.getInstance().getEventBus().sendBroadcast(AppConfig.BroadcastActions.ADVERT_CHANGED,0,null);
        }
    }

    public List<Advert> getAdverts(){
        return adverts;
    }
}
