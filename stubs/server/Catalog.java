/*
 * The replacement API server's catalogue: cities, cinemas, halls, films, goods, promotions and
 * the shows, computed from the seed's show plans for today and the next days. A show's id says
 * which plan, day and time it is ("t1-20250601-1930"), so any show can be found again from its id.
 * Pictures are URLs under the server itself (img/...), which answers them with a solid-coloured picture.
 */
package server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Catalog {
	/** Shows are sold for today and the next DAYS - 1 days. */
	static final int DAYS = 3;
	static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	static final DateTimeFormatter ID_DATE = DateTimeFormatter.ofPattern("yyyyMMdd");

	final Seed seed;
	final String baseUrl;

	Catalog(Seed seed, String baseUrl) {
		this.seed = seed;
		this.baseUrl = baseUrl;
	}

	static class Show {
		String id, time, endTime;
		Seed.ShowPlan plan;
		Seed.Cinema cinema;
		Seed.Film film;
		Seed.Hall hall;
		LocalDate date;
		LocalDateTime start;
		long price, origiPrice; // fen
	}

	/** A seat of a hall: row x (1..rows), grid column y (a gangway takes a column). */
	static class SeatDef {
		String id, name, type, relation = "";
		int x, y, priority;
	}

	String img(String path) {
		return baseUrl + "img/" + path;
	}

	String promotionUrl(String promotionId) {
		return baseUrl + "promo/" + promotionId + ".html";
	}

	static LocalDate today() {
		return LocalDate.now();
	}

	Seed.City city(String id) {
		for (Seed.City c : seed.cities) if (c.id.equals(id)) return c;
		return null;
	}

	Seed.Cinema cinema(String id) {
		for (Seed.Cinema c : seed.cinemas) if (c.id.equals(id)) return c;
		return null;
	}

	Seed.Film film(String id) {
		for (Seed.Film f : seed.films) if (f.id.equals(id)) return f;
		return null;
	}

	Seed.Goods goods(String id) {
		for (Seed.Goods g : seed.goods) if (g.id.equals(id)) return g;
		return null;
	}

	Seed.Promotion promotion(String id) {
		for (Seed.Promotion p : seed.promotions) if (p.id.equals(id)) return p;
		return null;
	}

	LocalDate releaseDate(Seed.Film f) {
		return today().plusDays(f.release_in_days);
	}

	/** The show with this id, on any day its plan has (past days too, for old orders). */
	Show show(String id) {
		if (id == null) return null;
		String[] p = id.split("-");
		if (p.length != 3) return null;
		for (Seed.ShowPlan plan : seed.shows) {
			if (!plan.id.equals(p[0])) continue;
			LocalDate date;
			try {
				date = LocalDate.parse(p[1], ID_DATE);
			} catch (RuntimeException e) {
				return null;
			}
			for (String t : plan.times) {
				if (t.replace(":", "").equals(p[2]) && plan.days.contains((int) (date.toEpochDay() - today().toEpochDay()))) {
					return show(plan, date, t);
				}
			}
		}
		return null;
	}

	Show show(Seed.ShowPlan plan, LocalDate date, String time) {
		Show s = new Show();
		s.plan = plan;
		s.date = date;
		s.time = time;
		s.id = plan.id + "-" + date.format(ID_DATE) + "-" + time.replace(":", "");
		s.cinema = cinema(plan.cinema_id);
		s.film = film(plan.film_id);
		for (Seed.Hall h : s.cinema.halls) if (h.id.equals(plan.hall_id)) s.hall = h;
		LocalTime t = LocalTime.parse(time);
		// a show before 6 o'clock belongs to the evening of its day, so it starts the next morning
		s.start = LocalDateTime.of(t.getHour() < 6 ? date.plusDays(1) : date, t);
		long minutes = 0;
		for (Seed.Film f : films(s)) minutes += Long.parseLong(f.length);
		s.endTime = s.start.plusMinutes(minutes).toLocalTime().toString();
		s.price = Json.fen(plan.price);
		s.origiPrice = Json.fen(plan.origi_price);
		return s;
	}

	/** The films of the show: a linked show's (连场) in order, else its one film. */
	List<Seed.Film> films(Show s) {
		List<Seed.Film> list = new ArrayList<>();
		for (String id : s.plan.lianchang) list.add(film(id));
		if (list.isEmpty()) list.add(s.film);
		return list;
	}

	/** The shows on sale in a cinema (film null = every film), from today on, by day and time. */
	List<Show> shows(String cinemaId, String filmId) {
		List<Show> list = new ArrayList<>();
		for (int d = 0; d < DAYS; d++) {
			LocalDate date = today().plusDays(d);
			for (Seed.ShowPlan plan : seed.shows) {
				if (!plan.cinema_id.equals(cinemaId) || (filmId != null && !plan.film_id.equals(filmId)) || !plan.days.contains(d)) continue;
				for (String t : plan.times) list.add(show(plan, date, t));
			}
		}
		list.sort((a, b) -> a.start.compareTo(b.start));
		return list;
	}

	/** The seats of a hall. Priority: lower is better (two thirds back, in the middle). */
	List<SeatDef> seats(Seed.Hall hall) {
		List<SeatDef> list = new ArrayList<>();
		int bestRow = Math.max(1, Math.round(hall.rows * 2 / 3f));
		for (int r = 1; r <= hall.rows; r++) {
			for (int n = 1; n <= hall.cols; n++) {
				SeatDef s = new SeatDef();
				s.id = hall.id + "-" + r + "-" + n;
				s.name = r + "排" + n + "号";
				s.x = r;
				s.y = hall.aisle > 0 && n > hall.aisle ? n + 1 : n;
				s.priority = 2 * Math.abs(r - bestRow) + Math.abs(2 * n - hall.cols - 1);
				s.type = "1";
				int mate = n % 2 == 1 ? n + 1 : n - 1;
				if (r == hall.love_row && mate <= hall.cols && (hall.aisle == 0 || Math.min(n, mate) != hall.aisle)) {
					s.type = "3";
					int first = Math.min(n, mate);
					s.relation = hall.id + "-" + r + "-" + first + "," + hall.id + "-" + r + "-" + (first + 1);
				}
				list.add(s);
			}
		}
		return list;
	}

	SeatDef seat(Seed.Hall hall, String seatId) {
		for (SeatDef s : seats(hall)) if (s.id.equals(seatId)) return s;
		return null;
	}

	int gridColumns(Seed.Hall hall) {
		return hall.cols + (hall.aisle > 0 && hall.aisle < hall.cols ? 1 : 0);
	}

	// ---- entities as the app reads them ----

	Map<String, Object> cityJson(Seed.City c) {
		return Json.obj("id", c.id, "name", c.name, "pinyin", c.pinyin, "hot_city", c.hot_city, "lng", c.lng, "lat", c.lat);
	}

	Map<String, Object> cinemaJson(Seed.Cinema c) {
		List<String> photos = new ArrayList<>();
		for (int i = 1; i <= c.photos; i++) photos.add(img("cinema/" + c.id + "-" + i + ".png"));
		boolean hasGoods = false;
		for (Seed.Goods g : seed.goods) hasGoods |= g.cinema_id.equals(c.id);
		return Json.obj("id", c.id, "name", c.name, "address", c.address, "phone", c.phone, "feature_info", c.features,
				"photo", photos, "notice", c.notice, "coordinate", c.coordinate, "subway", c.subway, "bus_line", c.bus_line,
				"district_code", c.district_code, "can_sell_minutes", c.can_sell_minutes, "is_app_aes_encrypt", "0",
				"label", c.label, "have_goods", hasGoods ? "1" : "0");
	}

	Map<String, Object> filmJson(Seed.Film f, boolean withStills) {
		Map<String, Object> m = Json.obj("movie_id", f.id, "movie_name", f.name, "movie_show_date", releaseDate(f).format(DATE),
				"movie_length", f.length, "movie_type", f.type, "movie_cast", f.cast, "movie_director", f.director,
				"movie_country", f.country, "movie_desc", f.desc, "movie_img_url", img("film/" + f.id + ".png"),
				"movie_trailer_url", f.trailer ? baseUrl + "media/" + f.id + ".mp4" : "", "movie_format", f.format);
		if (withStills) m.put("poster_data", stills(f));
		return m;
	}

	List<Object> stills(Seed.Film f) {
		List<Object> list = new ArrayList<>();
		for (int i = 1; i <= f.stills; i++) {
			list.add(Json.obj("small_poster_url", img("still/" + f.id + "-" + i + "-s.png"),
					"original_poster_url", img("still/" + f.id + "-" + i + ".png")));
		}
		return list;
	}

	Map<String, Object> goodsJson(Seed.Goods g) {
		return Json.obj("goods_id", g.id, "goods_name", g.name, "goods_price", g.price, "img_url", img("goods/" + g.id + ".png"));
	}

	Map<String, Object> promotionJson(Seed.Promotion p) {
		return Json.obj("id", p.id, "promotion_name", p.name, "promotion_desc", p.desc,
				"promotion_img_url", img("promotion/" + p.id + ".png"), "promotion_url", promotionUrl(p.id),
				"promotion_status", p.status, "start_date", today().plusDays(p.start_in_days).format(DATE),
				"end_date", today().plusDays(p.end_in_days).format(DATE));
	}

	/** A promotion's page; its button asks the app (window.promo) to switch to the promotion's cinema. */
	String promotionPage(Seed.Promotion p) {
		StringBuilder links = new StringBuilder();
		for (String id : p.cinema_ids) {
			Seed.Cinema c = cinema(id);
			Seed.City city = city(c.city_id);
			Map<String, Object> arg = Json.obj("city_id", city.id, "city_name", Json.urlEncode(city.name),
					"cinema_id", c.id, "cinema_name", Json.urlEncode(c.name));
			links.append("<p><button onclick='window.promo.action(").append(Json.GSON.toJson(Json.GSON.toJson(arg)).replace("'", "&#39;"))
					.append(")'>去").append(c.name).append("购票</button></p>\n");
		}
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + p.name + "</title></head><body>\n<h1>"
				+ p.name + "</h1>\n<img src=\"" + img("promotion/" + p.id + ".png") + "\" alt=\"\">\n<p>" + p.desc + "</p>\n<p>活动时间："
				+ today().plusDays(p.start_in_days).format(DATE) + " 至 " + today().plusDays(p.end_in_days).format(DATE) + "</p>\n"
				+ links + "</body></html>\n";
	}

	// ---- catalogue paths ----

	Object cityList(TicketServer.Req r) {
		List<Object> list = new ArrayList<>();
		for (Seed.City c : seed.cities) list.add(cityJson(c));
		return Json.obj("all_city", list);
	}

	/** A city's cinemas; movie_id given: those showing that film. */
	Object cinemaList(TicketServer.Req r) {
		List<Object> list = new ArrayList<>();
		for (Seed.Cinema c : seed.cinemas) {
			if (!c.city_id.equals(r.get("city_id"))) continue;
			if (r.get("movie_id").isEmpty() || !shows(c.id, r.get("movie_id")).isEmpty()) list.add(cinemaJson(c));
		}
		return Json.obj("cinema_data", list);
	}

	Seed.Cinema cinemaOf(TicketServer.Req r) {
		Seed.Cinema c = cinema(r.get("cinema_id"));
		if (c == null) throw Store.fail("影院不存在");
		return c;
	}

	Seed.Film filmOf(TicketServer.Req r) {
		Seed.Film f = film(r.get("movie_id"));
		if (f == null) throw Store.fail("影片不存在");
		return f;
	}

	Object cinemaInfo(TicketServer.Req r) {
		return Json.obj("cinema_data", cinemaJson(cinemaOf(r)));
	}

	Object movieInfo(TicketServer.Req r) {
		return Json.obj("movie_data", filmJson(filmOf(r), true));
	}

	Object moviePosters(TicketServer.Req r) {
		return Json.obj("poster_data", stills(filmOf(r)));
	}

	/** Films not yet released, the soonest first. */
	Object movieComing(TicketServer.Req r) {
		List<Seed.Film> films = new ArrayList<>();
		for (Seed.Film f : seed.films) if (f.release_in_days > 0) films.add(f);
		films.sort((a, b) -> a.release_in_days - b.release_in_days);
		List<Object> list = new ArrayList<>();
		for (Seed.Film f : films) list.add(filmJson(f, false));
		return Json.obj("movie_data", list);
	}

	/** data is the list itself: the cinema's adverts of that promotion_type. */
	Object advertList(TicketServer.Req r) {
		List<Object> list = new ArrayList<>();
		for (Seed.Advert a : seed.adverts) {
			if (a.cinema_ids.contains(r.get("cinema_id")) && (r.get("promotion_type").isEmpty() || a.type.equals(r.get("promotion_type")))) {
				list.add(Json.obj("advert_img_url", img("advert/" + a.id + ".png"), "advert_url", promotionUrl(a.promotion_id)));
			}
		}
		return list;
	}

	/** The cinema's promotions that have not ended. */
	Object promoList(TicketServer.Req r) {
		Seed.Cinema c = cinemaOf(r);
		List<Object> list = new ArrayList<>();
		for (Seed.Promotion p : seed.promotions) {
			if (p.cinema_ids.contains(c.id) && p.end_in_days >= 0) list.add(promotionJson(p));
		}
		return Json.obj("promotion_data", list);
	}

	/** The goods of the show's cinema (show_id), else of cinema_id. */
	Object cinemaGoods(TicketServer.Req r) {
		Show s = show(r.get("show_id"));
		String cinemaId = s != null ? s.cinema.id : r.get("cinema_id");
		List<Object> list = new ArrayList<>();
		for (Seed.Goods g : seed.goods) if (g.cinema_id.equals(cinemaId)) list.add(goodsJson(g));
		return Json.obj("goods_data", list);
	}
}
