/*
 * Full-screen poster browser. The poster list arrives as JSON in the launching intent, and each
 * page is a PhotoView loading the original poster. The nav bar shows the movie name and a position
 * indicator that is updated on every page change. In landscape the nav bar is hidden, a photo tap
 * toggles it, and showing it posts hideControlsTask three seconds later. The adapter and the
 * listeners share the activity's posters, currentPosition and isLandscape fields.
 */
package com.jalladex.custom.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import app.res.ResourceIds;
import app.util.ImageLoaderUtil;
import app.util.JsonUtil;

import com.jalladex.custom.net.entity.PosterData;
import com.jalladex.custom.ui.BaseActivity;
import com.jalladex.custom.ui.widget.navigation.NavBarMenuItem;
import com.jalladex.custom.ui.widget.navigation.NavBarMenuListener;
import com.jalladex.custom.ui.widget.photoview.PhotoView;
import com.jalladex.custom.ui.widget.photoview.PhotoViewAttacher;

import java.lang.reflect.Type;
import java.util.List;

public class StagePreviewActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    
    private ViewPager pager;
    private String movieName;
	private List<PosterData> posters;
	/**
	 * Zero-based index of the page shown; the indicator displays it plus one.
	 */
	private int currentPosition = 0;
    private PosterPagerAdapter adapter;
    NavBarMenuItem pageIndicator;
    
    @Override
    protected int getLayoutId() {
        return ResourceIds.LayoutIds.activity_stage_preview;
    }
    
    @Override
    protected void initViews() {
        pager = (ViewPager)findViewById(ResourceIds.ViewIds.stage_preview_pager);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        movieName = intent.getStringExtra("MOVIE_NAME");
        currentPosition = intent.getIntExtra("STATUS", 0);
        String data = intent.getStringExtra("DATA");
        Type type = new PosterListTypeToken(this).getType();
        // The poster list comes as JSON in the DATA extra, and its size is the adapter's page
        // count.
        posters = JsonUtil.fromJsonType(data, type);
        adapter = new PosterPagerAdapter();
        pager.setAdapter(adapter);
        pager.setCurrentItem(currentPosition);
        // The listener is attached after the initial jump, so that jump never reaches
        // onPageSelected; updatePageIndicator in bindListeners sets the first indicator text
        // instead.
        pager.setOnPageChangeListener(this);
    }
    
    @Override
    protected void bindListeners() {
        navBar.setHomeAsUp(this);
        navBar.setTitle(movieName);
        navBar.setNavBarMenuListener(menuListener);
        updatePageIndicator(); 
    } 

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        updatePageIndicator();        
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        
    }
    
    private class PosterPagerAdapter extends PagerAdapter implements PhotoViewAttacher.OnPhotoTapListener{

        @Override
        public int getCount() {
            return posters.size();
        }

        /**
         * These View-typed overloads are the older PagerAdapter signatures and do no work; pages
         * are built and removed by the ViewGroup overloads below.
         */
        @Override
        public void startUpdate(View container) {
            
        }

        @Override
        public Object instantiateItem(View container, int position) {
            return null;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            
        }

        @Override
        public void finishUpdate(View container) {
            
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the PhotoView itself as the page key, so an identity check
            // matches each page to its view.
            return view == object;
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new PhotoView is made for each page, loaded from the poster's original_poster_url
            // and set to report taps to onPhotoTap.
            PhotoView  view = new PhotoView(StagePreviewActivity.this);
            ImageLoaderUtil.display(posters.get(position).original_poster_url, view, ResourceIds.DrawableIds.home_poster_image);
            container.addView(view);
            view.setOnPhotoTapListener(this);
            return view;
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            PhotoView view = (PhotoView)object;
            container.removeView(view);
        }

        @Override
        public void onPhotoTap(View view, float x, float y) {
            // Taps only matter in landscape: a visible nav bar is hidden, and a hidden one is
            // shown with hideControlsTask posted to run 3000 ms later.
            if(isLandscape){
                if(navBar.getVisibility() == View.VISIBLE)
                    navBar.setVisibility(View.GONE);
                else {
                    navBar.setVisibility(View.VISIBLE);
                    hideHandler.postDelayed(hideControlsTask, 3000);
                }
            }

        }
    
    }
    
    
    public void updatePageIndicator(){
        // For example, currentPosition 0 with five posters shows 1/5.
        pageIndicator.setText((currentPosition + 1) + "/" + adapter.getCount());
        navBar.refreshIcons(); 
    }
    
    
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics); 
        // Landscape means width exceeds height, as with 1920x1080 pixels; a square screen counts
        // as portrait.
        if(metrics.widthPixels > metrics.heightPixels){
           isLandscape = true;
           navBar.setVisibility(View.GONE);
        }else {
            isLandscape = false;
            // Returning to portrait cancels any pending hideControlsTask so the nav bar stays
            // visible.
            hideHandler.removeCallbacks(hideControlsTask);
            navBar.setVisibility(View.VISIBLE);
        }
    }
    
    private final Handler hideHandler = new Handler();
    /**
     * Only onConfigurationChanged updates this; while it is false, photo taps leave the nav bar
     * alone.
     */
    private boolean isLandscape = false;
    
    
    private NavBarMenuListener menuListener = new StagePreviewNavigationCallback(this);    
    
    private Runnable hideControlsTask = new StagePreviewHideNavTask(this);  

}
