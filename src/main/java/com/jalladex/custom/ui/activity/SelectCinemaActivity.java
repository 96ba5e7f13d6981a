/*
 * Lists the cinemas of one city and handles a pick according to mode, read from the "STATUS" extra
 * with 1 as default. In mode 4 the picked cinema and the city go back to the caller as the
 * activity result; in other modes they become the current city and cinema in AppContext and the
 * session preferences, after which mode 1 opens the main screen and modes 2 and 3 send a
 * "CHANGE_CINEMA" local broadcast. The list loads through ApiRequests.cinemaList with
 * cinemaDataCallback, and reloads when a different city comes back for request code 2.
 */
package com.jalladex.custom.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.entity.City;
import com.jalladex.custom.net.entity.CinemaData;
import com.jalladex.custom.ui.BaseActivity;

import app.res.ResourceIds.AnimIds;
import app.res.ResourceIds.LayoutIds;
import app.res.ResourceIds.StringIds;
import app.res.ResourceIds.ViewIds;
import app.net.ApiRequests;
import app.net.SignedRequest;
import app.order.view.CinemaAdapter;
import app.util.IntentNavigator;

public class SelectCinemaActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    CinemaAdapter cinemaAdapter;
    private View tagLayout;
    private TextView tagText;
    private ImageView tagIcon;
    private ListView cinemaListView;
    /**
     * Selection mode; the code branches on the values 1 to 4, and 4 means the picked cinema is
     * returned to the caller.
     */
    int mode;
    City city;
    private String cinemaId;

    @Override
    protected int getLayoutId() {
        return LayoutIds.activity_select_cinema;
    }

    @Override
    protected void initViews() {
        tagLayout = findViewById(ViewIds.select_cinema_tag_layout);
        tagText = (TextView) findViewById(ViewIds.select_cinema_tag_text);
        tagIcon = (ImageView) findViewById(ViewIds.select_cinema_tag_icon);
        cinemaListView = (ListView) findViewById(ViewIds.select_cinema_listview);

    }

    @Override
    protected void onExtraInit() {
        super.onExtraInit();
        tagLayout.setBackgroundColor(ThemeColors.getColor(2));
        if (mode == 4) {
            tagText.setTextColor(ThemeColors.getColor(11));
        } else {
            tagText.setTextColor(ThemeColors.getColor(16));
        }
    }

    @Override
    protected void initData() {

        Intent intent = getIntent();
        mode = intent.getIntExtra("STATUS", 1);
        // city is dereferenced without a null check, so callers have to pass "CITY".
        city = (City) intent.getSerializableExtra("CITY");
        cinemaId = intent.getStringExtra("CINEMA_ID");
        cinemaAdapter = new CinemaAdapter(this, mode);
        // The incoming "CINEMA_ID" string is handed to the adapter as its selected id.
        cinemaAdapter.setSelectedId(cinemaId);
        cinemaListView.setAdapter(cinemaAdapter);
        cinemaListView.setOnItemClickListener(this);
        showDefaultProgress();
        ApiRequests.cinemaList(null, city.id, cinemaDataCallback);

        tagText.setText(city.name);
        // Only in mode 4 does the city tag show its icon and react to clicks.
        if (mode == 4) {
            tagIcon.setVisibility(View.VISIBLE);
            tagLayout.setOnClickListener(new CinemaSearchClickListener(this));
        }
    }

    @Override
    protected void bindListeners() {
        navBar.setHomeAsUp(this);
        if (mode != 4) {
            navBar.setTitle(StringIds.select_cinema_title);
        } else {
            navBar.setTitle(StringIds.select_cinema_title_card);
        }

        navBar.setHomeBackListener(new BackClickListener(this));
    }

    @Override
    public void onReceive(String action, int notifyID, Bundle data) {
        super.onReceive(action, notifyID, data);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        CinemaData cinema = (CinemaData) cinemaAdapter.getItem(position);
        if (mode == 4) {
            // In mode 4 the CinemaData object itself, not an id string, is put under the
            // "CINEMA_ID" key together with the city.
            Intent param = new Intent();
            param.putExtra("CINEMA_ID", (CinemaData) cinemaAdapter.getItem(position));
            param.putExtra("CITY", city);
            this.setResult(RESULT_OK, param);
        } else {

            // Updates both the in-memory app state and the stored session preferences.
            AppContext.getInstance().appInfo.currentCity = city;
            AppContext.getInstance().appInfo.cinemaData = cinema;
            AppContext.getInstance().sessionPrefs.setCity(city);
            AppContext.getInstance().sessionPrefs.setCinema(cinema);

            if (mode == 1) {
                IntentNavigator.openMain(this);
            } else if (mode == 2 || mode == 3) {
                sendLocalBroadcast("CHANGE_CINEMA", 0, null);
            }
        }

        // Every pick closes this screen, whatever the mode.
        finish();
    }

    @Override
    public void onBackPressed() {

        // Modes 3 and 4 just close; other modes reopen city selection with the same mode and city
        // before closing.
        if (mode == 4 || mode == 3) {
            // do nothing
        } else {
            IntentNavigator.openSelectCity(this, mode, city);
        }
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Mode 3 uses its own close animation, applied right after super.finish.
        if (mode == 3) {
            overridePendingTransition(AnimIds.menu_fade_in, AnimIds.activity_close_from_top);
        }
    }

    @Override
    public void onRetryAction(String action) {
        super.onRetryAction(action);
        showDefaultProgress();
        // 调用重新请求数据
        ApiRequests.cinemaList(null, city.id, cinemaDataCallback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 with RESULT_OK counts as a city change; the list is cleared and
        // fetched again only when the returned city id differs from the current one, so choosing
        // the same city keeps the loaded list.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            // 切换城市
            String cid = city.id;
            city = (City) data.getSerializableExtra("CITY");
            if (!cid.equals(city.id)) {
                tagText.setText(city.name);
                showDefaultProgress();
                // clear 原始cinemas
                cinemaAdapter.clearCinemas();
                cinemaAdapter.notifyDataSetChanged();
                ApiRequests.cinemaList(null, city.id, cinemaDataCallback);
            }
        }
    }

    private SignedRequest.ResponseCallback cinemaDataCallback = new CinemaListResponseCallback(this);

}
