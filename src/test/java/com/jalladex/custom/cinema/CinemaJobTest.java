package com.jalladex.custom.cinema;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.jalladex.custom.AppTestBase;
import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.entity.City;
import com.jalladex.custom.net.entity.CinemaData;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import app.res.ResourceIds;
import app.util.IntentNavigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CinemaJobTest extends AppTestBase {
	/** What choosing the city and cinema leaves behind (SelectCinemaActivity). */
	static Activity chooseCinema(String cityId, String cityName, String cinemaId) {
		City city = new City();
		city.id = cityId;
		city.name = cityName;
		CinemaData cinema = new CinemaData();
		cinema.id = cinemaId;
		AppContext app = AppContext.getInstance();
		app.appInfo.currentCity = city;
		app.appInfo.cinemaData = cinema;
		app.sessionPrefs.setCity(city);
		app.sessionPrefs.setCinema(cinema);
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void explore() {
		Activity from = chooseCinema("1", "北京", "101");
		IntentNavigator.openCinemaDetail(from);
		Activity detail = next(from);
		View root = detail.getWindow().getDecorView();
		waitFor(() -> texts(root).contains("地址："));
		System.out.println("TEXTS " + texts(root));
		IntentNavigator.openPromotionList(from);
		Activity list = next(from);
		View lroot = list.getWindow().getDecorView();
		waitFor(() -> texts(lroot).contains("周二半价日"));
		System.out.println("TEXTS " + texts(lroot));
	}
}
