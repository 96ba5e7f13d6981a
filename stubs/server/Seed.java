/*
 * The seed file's shape (stubs/server/seed.json), read by Gson when the replacement API server
 * starts. Days are given relative to the day the server runs ("days": [0, 1] = today and
 * tomorrow), so the catalogue always has shows to sell. Money is in yuan, as strings.
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Seed {
	String service_phone;
	List<PayType> pay_types = new ArrayList<>();
	String splash_img; // under img/
	Pop pop;
	Version version;
	List<City> cities = new ArrayList<>();
	List<Cinema> cinemas = new ArrayList<>();
	List<Film> films = new ArrayList<>();
	List<ShowPlan> shows = new ArrayList<>();
	List<Goods> goods = new ArrayList<>();
	List<Promotion> promotions = new ArrayList<>();
	List<Advert> adverts = new ArrayList<>();
	List<Coupon> coupons = new ArrayList<>();
	List<Card> cards = new ArrayList<>();
	List<User> users = new ArrayList<>();
	List<PastOrder> orders = new ArrayList<>();

	static class PayType { String pay_code, pay_name; }

	static class Pop { String img, promotion_id; }

	/** The latest app version; url empty = nothing to download. */
	static class Version { String version, desc, url, size, current_version_status; }

	static class City { String id, name, pinyin, hot_city, lng, lat; }

	static class Cinema {
		String id, city_id, name, address, phone, notice, subway, bus_line, coordinate, district_code, label;
		String can_sell_minutes, handle_fee, platform_num;
		int photos;
		List<Map<String, String>> features = new ArrayList<>();
		List<Hall> halls = new ArrayList<>();
	}

	/** rows x cols seats; a gangway after seat number "aisle" (0 = none); love seats in pairs on "love_row". */
	static class Hall { String id, name; int rows, cols, aisle, love_row; }

	static class Film {
		String id, name, desc, length, type, country, director, cast, format, score;
		int release_in_days, stills;
		boolean trailer;
	}

	/**
	 * A film's shows in one hall: each time on each day offset. Ids without '-' (show ids are "<id>-<date>-<time>").
	 * promo_num set: "price" is a promotion's, at most promo_num tickets a user; orders without it pay origi_price;
	 * promo_pay_type: the order's promo_pay_type under the promotion. lianchang: the films of a linked show (连场),
	 * one after the other, sold as one show (film_id the first).
	 */
	static class ShowPlan {
		String id, cinema_id, film_id, hall_id, language, media, price, origi_price, promo_desc, promo_num, promo_pay_type;
		List<Integer> days = new ArrayList<>();
		List<String> times = new ArrayList<>();
		List<String> lianchang = new ArrayList<>();
	}

	static class Goods { String id, cinema_id, name, price; }

	static class Promotion {
		String id, name, desc, status;
		List<String> cinema_ids = new ArrayList<>();
		int start_in_days, end_in_days;
	}

	static class Advert { String id, type, promotion_id; List<String> cinema_ids = new ArrayList<>(); }

	/** A coupon code worth "value" yuan, usable once; cinema_id empty = any cinema; mobile = its owner. */
	static class Coupon { String code, value, cinema_id, mobile; }

	static class Card {
		String card_num, password, cinema_id, balance, level, discount, integral, valid_time, recharge, lowest_recharge;
		String user_id; // bound to this user at start
		boolean is_default;
		List<Map<String, String>> transactions = new ArrayList<>(); // {type, time, status, sum}
	}

	static class User { String user_id, mobile, password_md5, nickname, gender, birthday; }

	/** A paid order from before the server started. */
	static class PastOrder {
		String order_num, user_id, show, time, card_num, phone;
		int day;
		List<String> seats = new ArrayList<>();
		Map<String, Integer> goods = new LinkedHashMap<>();
	}
}
