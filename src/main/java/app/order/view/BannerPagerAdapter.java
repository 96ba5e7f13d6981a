/*
 * Feeds a ViewPager with one full-size image per advert, loaded from the advert repository at
 * construction, and opens the advert's promotion page when its image is tapped. The adapter also
 * serves as the pager's page change listener, so onPageSelected can track the visible page, which
 * getNextPage uses to step forward with wrap-around.
 */
package app.order.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.res.ResourceIds.DrawableIds;
import app.toolkit.Logs;
import app.util.ImageLoaderUtil;
import app.util.IntentNavigator;

import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.net.entity.Advert;
import com.jalladex.custom.net.entity.PromotionData;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter implements View.OnClickListener,
        ViewPager.OnPageChangeListener {
    /**
     * Only updated by onPageSelected, so it stays 0 unless this adapter is registered as the
     * pager's page change listener.
     */
    private int currentPage = 0;
    private Context context;
    private List<Advert> ads;

    public BannerPagerAdapter(Context context) {
        this.context = context;
        loadAds();
    }

    @Override
    public int getCount() {
        return ads == null ? 0 : ads.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so an identity check is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = null;
        if (ads != null && !ads.isEmpty()) {
            // 初始视图
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.FIT_XY);

            container.addView(image);

            Advert ad = ads.get(position);
            ImageLoaderUtil.display(ad.advert_img_url, image, DrawableIds.home_ad_image);

            // The advert is stored on the view so onClick finds it without a position lookup.
            image.setTag(ad);
            image.setOnClickListener(this);
        }
        return image;
    }

    public void setAds(List<Advert> ads) {
        // Replaces the list without notifying the pager, which picks up the change only after
        // notifyDataSetChanged.
        this.ads = ads;
    }

    public void loadAds() {
        this.ads = AppContext.getInstance().advertRepository.getAdverts();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ImageView) object);
    }

    @Override
    public void onClick(View v) {
        Advert ad = (Advert) v.getTag();

        if (!TextUtils.isEmpty(ad.advert_url)) {
            PromotionData promotion = new PromotionData();
            promotion.promotion_url = ad.advert_url;
            // The context is cast to Activity, so this adapter has to be built with an Activity.
            IntentNavigator.openPromotionDetail((Activity) context,
                    promotion);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int index) {
        this.currentPage = index;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public int getNextPage() {
        Logs.error("getNext", "" + ads.size() + "-----" + currentPage);
        // With three adverts, page 2 wraps to 0 and page 1 moves to 2.
        if (currentPage == ads.size() - 1) {
            return 0;
        } else {
            return currentPage + 1;
        }
    }
}
