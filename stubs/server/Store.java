/*
 * The replacement API server's state and rules, held in memory and loaded from the seed: users,
 * sessions, SMS codes and log-on captchas, orders holding or selling seats, coupons, member cards with their
 * balances and history, deposits and feedback. Each public-facing method answers one API path with
 * the reply's "data", or throws ApiError for a {"status":0} reply.
 */
package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

class Store {
	/** An unpaid order holds its seats this long (the app counts down 900 s from order_create_time). */
	static final long HOLD_SECONDS = 15 * 60;
	static final long CODE_SECONDS = 10 * 60;
	static final int MAX_SEATS = 4;
	/** Wrong passwords for a mobile from a client before its password log-ons need the captcha. */
	static final int CAPTCHA_AFTER = 3;
	/**
	 * These fixed partner and seller values go into every Alipay payload, whereas real Alipay
	 * orders carry the merchant's own assigned partner id and seller account.
	 */
	static final String ALIPAY_PARTNER = "2088000000000001", ALIPAY_SELLER = "pay@tickets.example";
	static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	static final DateTimeFormatter NUM_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

	/** A {"status":0} reply; errcode 205 = not signed in; codeUrl: a new captcha picture to show (codeurl). */
	static class ApiError extends RuntimeException {
		final int code;
		String codeUrl;

		ApiError(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	static class User {
		String id, mobile, pwd, nickname, gender, birthday, head, defaultCard;
		long mobileCheckedAt; // when set-phone type 1 confirmed the old mobile
	}

	static class Code { String code; long time; }

	static class Card {
		String num, pwd, cinemaId, level, discount, validTime, recharge, userId;
		long balance, lowest, integral;
		List<Map<String, String>> history = new ArrayList<>();
	}

	static class Coupon {
		String code, cinemaId, mobile, heldBy; // heldBy: the order it is paying for (online, not yet paid) or paid
		long value;
		boolean used;
	}

	static class Order {
		String id, num, userId, phone, status = "3", payCode = "", cardNum = "", tradeNo = "", serial1 = "", serial2 = "", qrcode = "";
		Catalog.Show show;
		List<Catalog.SeatDef> seats = new ArrayList<>();
		List<Map<String, String>> goods = new ArrayList<>();
		long tickets, goodsSum, fee, created, due;
		boolean promo; // bought at the show's promotion price

		long total() {
			return tickets + goodsSum + fee;
		}
	}

	static class Deposit { String id, cardNum, userId, tradeNo = "", status = "3"; long amount; }

	final Catalog cat;
	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, String> sessions = new HashMap<>(); // session id -> user id
	final Map<String, Code> codes = new HashMap<>(); // mobile -> last code sent to it
	final Map<String, Integer> wrongPasswords = new HashMap<>(); // client_id + mobile -> wrong passwords since the last log-on
	final Map<String, String> captchas = new HashMap<>(); // client_id -> the code in the captcha picture it was last given
	final Map<String, Card> cards = new LinkedHashMap<>();
	final Map<String, Coupon> coupons = new LinkedHashMap<>();
	final List<Order> orders = new ArrayList<>();
	final Map<String, Deposit> deposits = new LinkedHashMap<>();
	final List<Map<String, Object>> suggestions = new ArrayList<>();
	final Map<String, byte[]> pictures = new HashMap<>(); // uploaded avatars, by path under img/
	final Random random = new Random();
	int nextId = 1;

	Store(Catalog cat) {
		this.cat = cat;
		Seed seed = cat.seed;
		for (Seed.User su : seed.users) {
			User u = new User();
			u.id = su.user_id;
			u.mobile = su.mobile;
			u.pwd = su.password_md5;
			u.nickname = su.nickname;
			u.gender = su.gender;
			u.birthday = su.birthday;
			u.head = cat.img("head/default.png");
			users.put(u.id, u);
		}
		for (Seed.Card sc : seed.cards) {
			Card c = new Card();
			c.num = sc.card_num;
			c.pwd = sc.password;
			c.cinemaId = sc.cinema_id;
			c.level = sc.level;
			c.discount = sc.discount;
			c.validTime = sc.valid_time;
			c.recharge = sc.recharge;
			c.balance = Json.fen(sc.balance);
			c.lowest = Json.fen(sc.lowest_recharge);
			c.integral = Long.parseLong(sc.integral);
			c.userId = sc.user_id;
			c.history.addAll(sc.transactions);
			if (sc.user_id != null && sc.is_default) users.get(sc.user_id).defaultCard = c.num;
			cards.put(c.num, c);
		}
		for (Seed.Coupon sc : seed.coupons) {
			Coupon c = new Coupon();
			c.code = sc.code;
			c.cinemaId = sc.cinema_id == null ? "" : sc.cinema_id;
			c.mobile = sc.mobile;
			c.value = Json.fen(sc.value);
			coupons.put(c.code, c);
		}
		for (Seed.PastOrder po : seed.orders) {
			Catalog.Show s = cat.show(cat.seed.shows.stream().filter(p -> p.id.equals(po.show)).findFirst().get(),
					Catalog.today().plusDays(po.day), po.time);
			Order o = newOrder(users.get(po.user_id), s, po.phone);
			o.num = po.order_num;
			for (String id : po.seats) o.seats.add(cat.seat(s.hall, id));
			po.goods.forEach((id, n) -> addGoods(o, cat.goods(id), n));
			price(o);
			o.created = s.start.minusDays(1).atZone(ZoneId.systemDefault()).toEpochSecond();
			if (po.card_num != null) {
				o.cardNum = po.card_num;
				o.due = due(o, cards.get(po.card_num), List.of());
				cards.get(po.card_num).history.add(tx("消费", o.created, -o.due));
			}
			markPaid(o, po.card_num != null ? "card" : "coupon");
		}
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static Map<String, String> tx(String type, long time, long sum) {
		Map<String, String> m = new LinkedHashMap<>();
		m.put("type", type);
		m.put("time", LocalDateTime.ofInstant(Instant.ofEpochSecond(time), ZoneId.systemDefault()).format(MINUTE));
		m.put("status", "成功");
		m.put("sum", (sum > 0 ? "+" : "") + Json.yuan(sum));
		return m;
	}

	static ApiError fail(String msg) {
		return new ApiError(1, msg);
	}

	static boolean isMobile(String s) {
		return s.matches("1\\d{10}");
	}

	/** Unpaid orders past their 15 minutes are cancelled: their seats and coupons are free again. */
	void sweep() {
		for (Order o : orders) {
			if (o.status.equals("3") && now() - o.created >= HOLD_SECONDS) cancel(o);
		}
	}

	void cancel(Order o) {
		o.status = "4";
		for (Coupon c : coupons.values()) if (o.num.equals(c.heldBy)) c.heldBy = null;
	}

	// ---- accounts ----

	User user(TicketServer.Req r) {
		User u = userOrNull(r);
		if (u == null) throw new ApiError(205, "登录已过期，请重新登录");
		return u;
	}

	User userOrNull(TicketServer.Req r) {
		return users.get(sessions.get(r.get("session_id")));
	}

	User byMobile(String mobile) {
		for (User u : users.values()) if (u.mobile.equals(mobile)) return u;
		return null;
	}

	String newSession(User u) {
		String sid = Json.md5(u.id + ":" + System.nanoTime() + ":" + random.nextLong());
		sessions.put(sid, u.id);
		return sid;
	}

	void dropSessions(User u) {
		sessions.values().removeIf(u.id::equals);
	}

	User newUser(String mobile, String pwd) {
		User u = new User();
		u.id = String.valueOf(10001 + users.size());
		while (users.containsKey(u.id)) u.id = String.valueOf(Long.parseLong(u.id) + 1);
		u.mobile = mobile;
		u.pwd = pwd;
		u.nickname = mobile.substring(0, 3) + "****" + mobile.substring(7);
		u.gender = "1";
		u.birthday = "";
		u.head = cat.img("head/default.png");
		users.put(u.id, u);
		return u;
	}

	/** The last code sent to this mobile, used once, within 10 minutes. */
	void checkCode(String mobile, String code) {
		Code c = codes.get(mobile);
		if (c == null || !c.code.equals(code) || now() - c.time > CODE_SECONDS) throw fail("验证码错误或已过期");
		codes.remove(mobile);
	}

	Map<String, Object> userJson(User u) {
		long balance = 0;
		int cardCount = 0, couponCount = 0, paid = 0, unpaid = 0;
		for (Card c : cards.values()) {
			if (u.id.equals(c.userId)) {
				balance += c.balance;
				cardCount++;
			}
		}
		for (Coupon c : coupons.values()) if (u.mobile.equals(c.mobile) && !c.used) couponCount++;
		for (Order o : orders) {
			if (!o.userId.equals(u.id)) continue;
			if (o.status.equals("1")) paid++;
			if (o.status.equals("3")) unpaid++;
		}
		return Json.obj("user_id", u.id, "user_type", "1", "gender", u.gender, "birthday", u.birthday,
				"nickname", Json.urlEncode(u.nickname), "mobile", u.mobile, "head_img", u.head, "blance", Json.yuan(balance),
				"card_num", String.valueOf(cardCount), "coupon_num", String.valueOf(couponCount),
				"no_comment_order", String.valueOf(paid), "no_pay_order", String.valueOf(unpaid));
	}

	Object sendMessage(TicketServer.Req r) {
		String mobile = r.get("mobile"), type = r.get("type");
		if (!isMobile(mobile)) throw fail("请输入正确的手机号");
		if (type.equals("1") && byMobile(mobile) != null) throw fail("该手机号已注册");
		if (type.equals("2") && byMobile(mobile) == null) throw fail("该手机号未注册");
		Code c = new Code();
		c.code = String.format("%06d", random.nextInt(1000000));
		c.time = now();
		codes.put(mobile, c);
		return Json.obj(); // the code goes by SMS only (TicketServer.sms), never in the reply
	}

	Object register(TicketServer.Req r) {
		String mobile = r.get("mobile"), pwd = r.get("password");
		if (!isMobile(mobile)) throw fail("请输入正确的手机号");
		if (byMobile(mobile) != null) throw fail("该手机号已注册");
		if (pwd.isEmpty()) throw fail("请输入密码");
		checkCode(mobile, r.get("code"));
		User u = newUser(mobile, pwd.toLowerCase());
		return Json.obj("session_id", newSession(u), "user_data", userJson(u));
	}

	/** A refusal that gives the client a new captcha picture (codeurl); the client's last one is void. */
	ApiError captcha(String client, String msg) {
		captchas.put(client, String.format("%04d", random.nextInt(10000)));
		ApiError e = fail(msg);
		e.codeUrl = cat.baseUrl + "captcha/" + Json.urlEncode(client) + ".png?n=" + nextId++;
		return e;
	}

	/**
	 * By password (MD5 hex), or by a code sent to the mobile (quick log-on, which signs up a new mobile).
	 * After CAPTCHA_AFTER wrong passwords for a mobile, a password log-on from that client also needs the
	 * code of its captcha picture (each used once); the empty log-on gives a new picture.
	 */
	Object login(TicketServer.Req r) {
		String mobile = r.get("user_name"), pwd = r.get("user_password"), code = r.get("code"), client = r.get("client_id");
		User u = byMobile(mobile);
		if (!pwd.isEmpty()) {
			String key = client + "/" + mobile;
			int wrong = wrongPasswords.getOrDefault(key, 0);
			if (wrong >= CAPTCHA_AFTER) {
				String drawn = captchas.remove(client);
				if (code.isEmpty()) throw captcha(client, "请输入图片验证码");
				if (!code.equals(drawn)) throw captcha(client, "图片验证码错误");
			}
			if (u == null || !u.pwd.equals(pwd.toLowerCase())) {
				wrongPasswords.put(key, ++wrong);
				throw wrong >= CAPTCHA_AFTER ? captcha(client, "手机号或密码错误") : fail("手机号或密码错误");
			}
			wrongPasswords.remove(key);
		} else if (!code.isEmpty()) {
			checkCode(mobile, code);
			if (u == null) u = newUser(mobile, "");
		} else {
			throw captcha(client, "请输入手机号和密码");
		}
		return Json.obj("session_id", newSession(u), "user_data", userJson(u));
	}

	/** The client's captcha picture: its code in seven-segment digits, drawn with rectangles (no fonts needed). */
	byte[] captchaPicture(String client) throws IOException {
		String code = captchas.getOrDefault(client, "");
		BufferedImage img = new BufferedImage(24 * 4 + 8, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.setColor(new Color(0x33, 0x33, 0x99));
		// segments a-g (top, upper right, lower right, bottom, lower left, upper left, middle) of each digit
		int[][] rects = {{3, 4, 10, 3}, {13, 7, 3, 11}, {13, 21, 3, 11}, {3, 32, 10, 3}, {0, 21, 3, 11}, {0, 7, 3, 11}, {3, 18, 10, 3}};
		String[] lit = {"abcdef", "bc", "abdeg", "abcdg", "bcfg", "acdfg", "acdefg", "abc", "abcdefg", "abcdfg"};
		for (int i = 0; i < code.length(); i++) {
			int x = 8 + 24 * i;
			for (char seg : lit[code.charAt(i) - '0'].toCharArray()) {
				int[] rc = rects[seg - 'a'];
				g.fillRect(x + rc[0], rc[1], rc[2], rc[3]);
			}
		}
		g.dispose();
		return png(img);
	}

	/** The picture as PNG bytes. */
	static byte[] png(BufferedImage img) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	Object logout(TicketServer.Req r) {
		sessions.remove(r.get("session_id"));
		return Json.obj();
	}

	Object userInfo(TicketServer.Req r) {
		return Json.obj("user_data", userJson(user(r)));
	}

	Object forgetPassword(TicketServer.Req r) {
		User u = byMobile(r.get("mobile"));
		if (u == null) throw fail("该手机号未注册");
		if (r.get("password").isEmpty()) throw fail("请输入新密码");
		checkCode(u.mobile, r.get("code"));
		u.pwd = r.get("password").toLowerCase();
		dropSessions(u);
		return Json.obj();
	}

	Object changePassword(TicketServer.Req r) {
		User u = user(r);
		if (!u.pwd.equals(r.get("old_pswd").toLowerCase())) throw fail("原密码错误");
		if (r.get("new_pswd").isEmpty()) throw fail("请输入新密码");
		u.pwd = r.get("new_pswd").toLowerCase();
		dropSessions(u);
		return Json.obj("session_id", newSession(u));
	}

	/** type 1: confirm the current mobile with a code; type 2 (within 10 minutes after): bind a new one. */
	Object setPhone(TicketServer.Req r) {
		User u = user(r);
		String mobile = r.get("mobile");
		if (r.get("type").equals("1")) {
			if (!mobile.equals(u.mobile)) throw fail("手机号与当前绑定的不一致");
			checkCode(mobile, r.get("code"));
			u.mobileCheckedAt = now();
		} else if (r.get("type").equals("2")) {
			if (now() - u.mobileCheckedAt > CODE_SECONDS) throw fail("请先验证原手机号");
			if (!isMobile(mobile)) throw fail("请输入正确的手机号");
			if (byMobile(mobile) != null) throw fail("该手机号已被使用");
			checkCode(mobile, r.get("code"));
			u.mobile = mobile;
			u.mobileCheckedAt = 0;
		} else {
			throw fail("参数错误");
		}
		return Json.obj("user_data", userJson(u));
	}

	/** type 2: nickname (URL-encoded content); type 1: avatar, POSTed as head_img (Base64 picture). */
	Object updateUserInfo(TicketServer.Req r) {
		User u = user(r);
		if (r.get("type").equals("2")) {
			String name = Json.urlDecode(r.get("content")).trim();
			if (name.isEmpty()) throw fail("昵称不能为空");
			if (name.length() > 20) throw fail("昵称不能超过20个字");
			u.nickname = name;
		} else if (r.get("type").equals("1")) {
			byte[] pic;
			try {
				pic = Base64.getMimeDecoder().decode(r.get("head_img"));
			} catch (IllegalArgumentException e) {
				pic = new byte[0];
			}
			if (pic.length == 0) throw fail("头像上传失败");
			String path = "head/" + u.id + "-" + nextId++ + (pic[0] == (byte) 0x89 ? ".png" : ".jpg");
			pictures.put(path, pic);
			u.head = cat.img(path);
		} else {
			throw fail("参数错误");
		}
		return Json.obj("user_data", userJson(u));
	}

	/** Feedback, from a signed-in user or else from the device (client_id); content is URL-encoded. */
	Object addSuggestion(TicketServer.Req r) {
		String content = Json.urlDecode(r.get("content")).trim();
		if (content.isEmpty()) throw fail("请填写反馈内容");
		User u = userOrNull(r);
		String id = String.valueOf(nextId++);
		suggestions.add(Json.obj("id", id, "user_id", u == null ? "" : u.id, "client_id", r.get("client_id"),
				"contact", r.get("contact"), "content", content, "deviceinfo", r.get("deviceinfo"),
				"create_time", LocalDateTime.now().format(MINUTE), "reply", ""));
		return Json.obj("id", id);
	}

	Object suggestionList(TicketServer.Req r) {
		User u = userOrNull(r);
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> s : suggestions) {
			if (u != null ? u.id.equals(s.get("user_id")) : r.get("client_id").equals(s.get("client_id"))) {
				Map<String, Object> m = new LinkedHashMap<>(s);
				m.remove("client_id");
				list.add(0, m);
			}
		}
		return Json.obj("suggestion_data", list);
	}

	// ---- seats and orders ----

	/** Seat id -> "1" sold or "2" held by an unpaid order (except the orders of the user skipped). */
	Map<String, String> taken(String showId, String skipUser) {
		Map<String, String> m = new HashMap<>();
		for (Order o : orders) {
			if (!o.show.id.equals(showId) || (o.status.equals("3") && o.userId.equals(skipUser))) continue;
			if (o.status.equals("1") || o.status.equals("3")) for (Catalog.SeatDef s : o.seats) m.put(s.id, o.status.equals("1") ? "1" : "2");
		}
		return m;
	}

	Object playSeat(TicketServer.Req r) {
		Catalog.Show s = cat.show(r.get("show_id"));
		if (s == null) throw fail("场次不存在");
		Map<String, String> taken = taken(s.id, null);
		boolean promo = s.plan.promo_num != null;
		List<Object> linkedFilms = new ArrayList<>();
		for (String id : s.plan.lianchang) linkedFilms.add(Json.obj("movie_name", cat.film(id).name));
		List<Object> seatData = new ArrayList<>();
		List<Catalog.SeatDef> seats = cat.seats(s.hall);
		for (Catalog.SeatDef d : seats) {
			seatData.add(List.of(d.id, d.type, taken.getOrDefault(d.id, "0"), String.valueOf(d.x), String.valueOf(d.y),
					d.name, d.relation, String.valueOf(d.priority)));
		}
		Map<String, Object> play = Json.obj("cinema_id", s.cinema.id, "cinema_name", s.cinema.name,
				"max_x", String.valueOf(s.hall.rows), "max_y", String.valueOf(cat.gridColumns(s.hall)), "hall_name", s.hall.name,
				"language", s.plan.language, "media", s.plan.media, "total_seat", String.valueOf(seats.size()), "seat_data", seatData,
				"price", Json.yuan(s.price), "origi_price", Json.yuan(s.origiPrice), "movie_img_url", cat.img("film/" + s.film.id + ".png"),
				"movie_name", s.film.name, "play_date", s.date.format(Catalog.DATE), "play_type", s.plan.media,
				"start_time", s.time, "end_time", s.endTime, "is_lianchang", lianchang(s), "is_member_only", "0", "lianchang_movie", linkedFilms,
				"promo_id", promo ? s.plan.id : "", "promo_rule_id", promo ? "1" : "", "promo_num", promo ? s.plan.promo_num : "",
				"handle_fee", Json.yuan(fee(s)));
		// the caller's session if it is still valid, else empty (the app then signs the user out)
		// and whether the show's cinema sells goods (the app's goods row)
		return Json.obj("play_data", play, "session_id", userOrNull(r) == null ? "" : r.get("session_id"),
				"have_goods", cat.cinemaJson(s.cinema).get("have_goods"));
	}

	/** "1" for a linked show (连场). */
	static String lianchang(Catalog.Show s) {
		return s.plan.lianchang.isEmpty() ? "0" : "1";
	}

	static long fee(Catalog.Show s) {
		return Json.fen(s.cinema.handle_fee);
	}

	boolean onSale(Catalog.Show s) {
		return LocalDateTime.now().isBefore(s.start.minusMinutes(Long.parseLong(s.cinema.can_sell_minutes)));
	}

	Order newOrder(User u, Catalog.Show s, String phone) {
		Order o = new Order();
		o.id = String.valueOf(nextId++);
		o.num = LocalDateTime.now().format(NUM_TIME) + String.format("%04d", Integer.parseInt(o.id) % 10000);
		o.userId = u.id;
		o.show = s;
		o.phone = phone;
		o.created = now();
		orders.add(o);
		return o;
	}

	void addGoods(Order o, Seed.Goods g, int n) {
		Map<String, String> m = new LinkedHashMap<>();
		m.put("id", g.id);
		m.put("name", g.name);
		m.put("price", g.price);
		m.put("num", String.valueOf(n));
		o.goods.add(m);
	}

	/** A ticket's price: the promotion's only for an order made under it. */
	static long unit(Order o) {
		return o.show.plan.promo_num == null || o.promo ? o.show.price : o.show.origiPrice;
	}

	void price(Order o) {
		o.tickets = unit(o) * o.seats.size();
		o.fee = fee(o.show) * o.seats.size();
		o.goodsSum = 0;
		for (Map<String, String> g : o.goods) o.goodsSum += Json.fen(g.get("price")) * Long.parseLong(g.get("num"));
	}

	/** Holds free seats for 15 minutes; a user's earlier unpaid order is cancelled by a new one. */
	Object orderCreate(TicketServer.Req r) {
		User u = user(r);
		Catalog.Show s = cat.show(r.get("show_id"));
		if (s == null) throw fail("场次不存在");
		if (!onSale(s)) throw fail("该场次已停止售票");
		Set<String> ids = new LinkedHashSet<>();
		for (String id : r.get("seat_ids").split(",")) if (!id.trim().isEmpty()) ids.add(id.trim());
		if (ids.isEmpty()) throw fail("请选择座位");
		if (ids.size() > MAX_SEATS) throw fail("每单最多可选" + MAX_SEATS + "个座位");
		List<Catalog.SeatDef> seats = new ArrayList<>();
		for (String id : ids) {
			Catalog.SeatDef d = cat.seat(s.hall, id);
			if (d == null) throw fail("座位不存在");
			if (!d.relation.isEmpty() && !ids.containsAll(List.of(d.relation.split(",")))) throw fail("情侣座需成对购买");
			seats.add(d);
		}
		if (!isMobile(r.get("phone"))) throw fail("请输入正确的手机号");
		Map<String, String> taken = taken(s.id, u.id);
		for (Catalog.SeatDef d : seats) if (taken.containsKey(d.id)) throw fail(d.name + "已被占用，请重新选座");
		List<Seed.Goods> goods = new ArrayList<>();
		List<Integer> counts = new ArrayList<>();
		for (String item : r.get("goods_info").split(",")) {
			if (item.trim().isEmpty()) continue;
			String[] p = item.trim().split("-");
			Seed.Goods g = cat.goods(p[0]);
			int n = p.length == 2 && p[1].matches("\\d{1,3}") ? Integer.parseInt(p[1]) : 0;
			if (g == null || !g.cinema_id.equals(s.cinema.id) || n <= 0) throw fail("卖品不存在");
			goods.add(g);
			counts.add(n);
		}
		boolean promo = s.plan.promo_num != null && !r.get("promo_id").isEmpty();
		if (promo) { // 700: the promotion is over for this user (its tickets already bought) or not this show's
			int n = seats.size();
			for (Order o : orders) if (o.promo && o.userId.equals(u.id) && o.status.equals("1") && o.show.plan == s.plan) n += o.seats.size();
			if (!r.get("promo_id").equals(s.plan.id) || n > Integer.parseInt(s.plan.promo_num))
				throw new ApiError(700, "特惠活动每人限购" + s.plan.promo_num + "张，您已无特惠资格，将按原价购买");
		}
		for (Order o : orders) if (o.userId.equals(u.id) && o.status.equals("3")) cancel(o);
		Order o = newOrder(u, s, r.get("phone"));
		o.promo = promo;
		o.seats.addAll(seats);
		for (int i = 0; i < goods.size(); i++) addGoods(o, goods.get(i), counts.get(i));
		price(o);
		return orderCreateJson(o, u);
	}

	/** "1" when the cinema has member cards. */
	String allowMember(String cinemaId) {
		for (Card c : cards.values()) if (c.cinemaId.equals(cinemaId)) return "1";
		return "0";
	}

	Map<String, Object> orderCreateJson(Order o, User u) {
		return Json.obj("order_num", o.num, "total_price", Json.yuan(o.total()), "total_fee", Json.yuan(o.fee),
				"ticket_price", Json.yuan(o.tickets), "server_time", String.valueOf(now()), "order_create_time", String.valueOf(o.created),
				"is_member_only", "0", "allow_member", allowMember(o.show.cinema.id), "is_app_cardPay_verify", "1",
				"promo_pay_type", o.promo && o.show.plan.promo_pay_type != null ? o.show.plan.promo_pay_type : "",
				"warning", "", "nonmember_promo_warning", "", "bind_cards", cardList(u, o.show.cinema.id, true));
	}

	Order order(User u, String num) {
		for (Order o : orders) if (o.num.equals(num) && o.userId.equals(u.id)) return o;
		throw fail("订单不存在");
	}

	Order pending(User u, String num) {
		Order o = order(u, num);
		if (o.status.equals("1")) throw fail("订单已支付");
		if (!o.status.equals("3")) throw fail("订单已失效，请重新下单");
		return o;
	}

	Object orderUnfinished(TicketServer.Req r) {
		User u = user(r);
		return orderCreateJson(pending(u, r.get("order_num")), u);
	}

	Object orderCancel(TicketServer.Req r) {
		Order o = order(user(r), r.get("order_num"));
		if (o.status.equals("1")) throw fail("订单已支付，不能取消");
		cancel(o);
		return Json.obj("order_num", o.num, "order_status", o.status);
	}

	Map<String, Object> orderJson(Order o) {
		Catalog.Show s = o.show;
		List<String> names = new ArrayList<>();
		for (Catalog.SeatDef d : o.seats) names.add(d.name);
		boolean paid = o.status.equals("1");
		return Json.obj("id", o.id, "order_num", o.num, "order_status", o.status, "cinema_name", s.cinema.name,
				"hall_name", s.hall.name, "movie_id", s.film.id, "movie_name", s.film.name,
				"movie_img_url", cat.img("film/" + s.film.id + ".png"), "show_id", s.id, "start_date", s.date.format(Catalog.DATE),
				"start_time", s.time, "language", s.plan.language, "media", s.plan.media, "movie_format", s.film.format,
				"seat_info", String.join(",", names), "price", Json.yuan(s.price), "origi_price", Json.yuan(s.origiPrice),
				"ticket_price", Json.yuan(o.tickets), "total_ticket_price", Json.yuan(o.tickets), "total_money", Json.yuan(o.total()),
				"total_fee", Json.yuan(o.fee), "order_money", Json.yuan(o.total()), "order_fee", Json.yuan(o.fee),
				"order_create_time", String.valueOf(o.created), "server_time", String.valueOf(now()), "goods_info", o.goods,
				"have_goods", o.goods.isEmpty() ? "0" : "1", "card_num", o.cardNum, "qrcode", o.qrcode,
				"serial_number_1", o.serial1, "serial_number_2", o.serial2, "show_serial_number", paid ? "1" : "0",
				"is_app_cardPay_verify", "1", "allow_member", allowMember(s.cinema.id), "is_member_only", "0", "comment_status", "0");
	}

	/** order_status "0" (or none) = all the user's orders, newest first; else only that status. */
	Object orders(TicketServer.Req r) {
		User u = user(r);
		String status = r.get("order_status");
		List<Object> list = new ArrayList<>();
		for (Order o : orders) {
			if (o.userId.equals(u.id) && (status.isEmpty() || status.equals("0") || status.equals(o.status))) list.add(0, orderJson(o));
		}
		return Json.obj("order_data", list);
	}

	Object orderResult(TicketServer.Req r) {
		Order o = order(user(r), r.get("order_num"));
		String msg = o.status.equals("1") ? "出票成功" : o.status.equals("3") ? "等待支付" : o.status.equals("4") ? "订单已取消" : "出票失败";
		return Json.obj("order_status", o.status, "msg", msg, "message", msg, "qrcode", o.qrcode,
				"show_serial_number", o.status.equals("1") ? "1" : "0", "serial_number_1", o.serial1, "serial_number_2", o.serial2,
				"warning", "", "card_num", o.cardNum);
	}

	// ---- paying ----

	/** The coupon codes (comma-joined) for an order: each known, unused, not held by another order, valid in the cinema. */
	List<Coupon> coupons(Order o, String codes) {
		List<Coupon> list = new ArrayList<>();
		Set<String> seen = new HashSet<>();
		for (String code : codes.split(",")) {
			code = code.trim();
			if (code.isEmpty() || !seen.add(code)) continue;
			Coupon c = coupons.get(code);
			if (c == null) throw fail("券号" + code + "不存在");
			if (c.used) throw fail("券号" + code + "已使用");
			if (c.heldBy != null && !c.heldBy.equals(o.num)) throw fail("券号" + code + "正在被其他订单使用");
			if (!c.cinemaId.isEmpty() && !c.cinemaId.equals(o.show.cinema.id)) throw fail("券号" + code + "不能在本影院使用");
			list.add(c);
		}
		return list;
	}

	/** What is left to pay: tickets (at the card's discount), goods and fee, less the coupons. */
	long due(Order o, Card card, List<Coupon> cs) {
		long tickets = o.tickets;
		if (card != null) tickets = Math.round(unit(o) * Double.parseDouble(card.discount)) * o.seats.size();
		long due = tickets + o.goodsSum + o.fee;
		for (Coupon c : cs) due -= c.value;
		return Math.max(0, due);
	}

	Card card(String num, String cinemaId) {
		Card c = cards.get(num);
		if (c == null) throw fail("会员卡不存在");
		if (!c.cinemaId.equals(cinemaId)) throw fail("该会员卡不能在本影院使用");
		return c;
	}

	Object discountList(TicketServer.Req r) {
		Order o = pending(user(r), r.get("order_num"));
		List<Coupon> cs = coupons(o, r.get("quan_code"));
		Card card = r.get("card_num").isEmpty() ? null : card(r.get("card_num"), o.show.cinema.id);
		long due = due(o, card, cs), full = due(o, card, List.of());
		List<String> detail = new ArrayList<>();
		if (card != null) detail.add("会员价优惠" + Json.yuan(o.total() - full) + "元");
		if (!cs.isEmpty()) detail.add("优惠券抵扣" + Json.yuan(full - due) + "元");
		return Json.obj("discount_money", Json.yuan(due), "discount_detail", String.join("，", detail), "only_card_pay", "0",
				"card_balance", card == null ? "" : Json.yuan(card.balance), "show_can_use", card == null ? "0" : "1",
				"totFee", Json.yuan(o.fee));
	}

	void markPaid(Order o, String via) {
		o.status = "1";
		o.payCode = via;
		o.serial1 = String.format("%08d", random.nextInt(100000000));
		o.serial2 = String.format("%06d", random.nextInt(1000000));
		o.qrcode = o.num + "-" + o.serial1 + "-" + o.serial2;
		for (Coupon c : coupons.values()) {
			if (o.num.equals(c.heldBy)) c.used = true;
		}
	}

	/** By member card (number and password), by coupons covering the whole price, or online (stays unpaid). */
	Object ticketBuy(TicketServer.Req r) {
		User u = user(r);
		Order o = pending(u, r.get("order_num"));
		List<Coupon> cs = coupons(o, r.get("quan_code"));
		String payCode = r.get("pay_code");
		if (!r.get("card_num").isEmpty()) {
			Card card = cards.get(r.get("card_num"));
			if (card == null || !card.pwd.equals(r.get("card_pass"))) throw fail("会员卡号或密码错误");
			card(card.num, o.show.cinema.id);
			long due = due(o, card, cs);
			if (card.balance < due) throw fail("会员卡余额不足");
			card.balance -= due;
			card.history.add(tx("消费", now(), -due));
			o.cardNum = card.num;
			o.due = due;
			for (Coupon c : cs) c.heldBy = o.num;
			markPaid(o, "card");
		} else if (!cs.isEmpty() && due(o, null, cs) == 0) {
			for (Coupon c : cs) c.heldBy = o.num;
			markPaid(o, "coupon");
		} else if (payCode.equals("alipay") || payCode.equals("unionPay")) {
			long due = due(o, null, cs);
			if (!r.get("pay_money").isEmpty() && Json.fen(r.get("pay_money")) != due) throw fail("支付金额有误，请刷新后重试");
			for (Coupon c : coupons.values()) if (o.num.equals(c.heldBy)) c.heldBy = null;
			for (Coupon c : cs) c.heldBy = o.num;
			o.due = due;
			o.payCode = payCode;
			o.tradeNo = tradeNo();
			Map<String, Object> data = Json.obj("order_status", o.status, "order_num", o.num);
			data.put(payCode, payload(payCode, o.num, o.tradeNo, o.show.film.name + "电影票",
					o.show.cinema.name + " " + o.show.date.format(Catalog.DATE) + " " + o.show.time, due));
			return data;
		} else {
			throw fail(cs.isEmpty() ? "请选择支付方式" : "优惠券不足以支付，请选择支付方式");
		}
		return Json.obj("order_status", o.status, "order_num", o.num, "card_num", o.cardNum, "warning", "");
	}

	String tradeNo() {
		return LocalDateTime.now().format(NUM_TIME) + String.format("%07d", random.nextInt(10000000));
	}

	/** The providers' payload: Alipay's order (an object) or UnionPay's transaction number (a string). */
	Object payload(String payCode, String outTradeNo, String tradeNo, String subject, String body, long fen) {
		// The UnionPay transaction number here is made locally by tradeNo(), whereas real UnionPay
		// issues it from its own backend.
		if (payCode.equals("unionPay")) return tradeNo;
		Map<String, Object> a = Json.obj("partner", ALIPAY_PARTNER, "seller_id", ALIPAY_SELLER, "out_trade_no", outTradeNo,
				"subject", subject, "body", body, "total_fee", Json.yuan(fen), "notify_url", cat.baseUrl + "pay/notify");
		StringBuilder sb = new StringBuilder();
		a.forEach((k, v) -> sb.append(sb.length() == 0 ? "" : "&").append(k).append("=\"").append(v).append('"'));
		// The sign is Json.md5 of the joined fields only, with no key added, unlike Alipay's MD5
		// signing, which hashes the fields with the merchant's secret key appended.
		a.put("sign", Json.md5(sb.toString()));
		a.put("sign_type", "MD5");
		return a;
	}

	/** The providers' notice that an online payment went through (out_trade_no or UnionPay's number, total_fee in yuan). */
	String payNotify(TicketServer.Req r) {
		String no = r.get("out_trade_no"), amount = r.get("total_fee");
		for (Order o : orders) {
			if ((o.num.equals(no) || o.tradeNo.equals(no)) && o.status.equals("3") && !o.payCode.isEmpty() && Json.fen(amount) == o.due) {
				markPaid(o, o.payCode);
				return "success";
			}
		}
		for (Deposit d : deposits.values()) {
			if ((d.id.equals(no) || d.tradeNo.equals(no)) && d.status.equals("3") && Json.fen(amount) == d.amount) {
				Card c = cards.get(d.cardNum);
				c.balance += d.amount;
				c.history.add(tx("充值", now(), d.amount));
				d.status = "1";
				return "success";
			}
		}
		return "fail";
	}

	// ---- member cards ----

	Map<String, Object> cardJson(Card c, User u, String cinemaId) {
		Seed.Cinema cinema = cat.cinema(c.cinemaId);
		return Json.obj("card_num", c.num, "card_recharge", c.recharge, "balance", Json.yuan(c.balance), "level", c.level,
				"valid_time", c.validTime, "integral", String.valueOf(c.integral), "cinema_name", cinema.name, "cinema_id", c.cinemaId,
				"default_card", c.num.equals(u.defaultCard) ? "1" : "0", "show_can_use", c.cinemaId.equals(cinemaId) ? "1" : "0",
				"lowest_recharge", Json.yuan(c.lowest), "card_platform_cinema_num", cinema.platform_num);
	}

	/** The user's cards, the default first; onlyThere: just those of that cinema. */
	List<Object> cardList(User u, String cinemaId, boolean onlyThere) {
		List<Object> list = new ArrayList<>();
		for (Card c : cards.values()) {
			if (!u.id.equals(c.userId) || (onlyThere && !c.cinemaId.equals(cinemaId))) continue;
			if (c.num.equals(u.defaultCard)) list.add(0, cardJson(c, u, cinemaId));
			else list.add(cardJson(c, u, cinemaId));
		}
		return list;
	}

	Card bound(User u, String num) {
		Card c = cards.get(num);
		if (c == null || !u.id.equals(c.userId)) throw fail("您未绑定该会员卡");
		return c;
	}

	Object cardBind(TicketServer.Req r) {
		User u = user(r);
		Card c = cards.get(r.get("card_num"));
		if (c == null || !c.pwd.equals(r.get("card_pass"))) throw fail("会员卡号或密码错误");
		if (!c.cinemaId.equals(r.get("cinema_id"))) throw fail("该会员卡不属于所选影院");
		if (c.userId != null) throw fail(c.userId.equals(u.id) ? "您已绑定该会员卡" : "该会员卡已被其他用户绑定");
		c.userId = u.id;
		if (u.defaultCard == null) u.defaultCard = c.num;
		return Json.obj("card_data", List.of(cardJson(c, u, c.cinemaId)));
	}

	/** show_id (optional): cards usable for that show's cinema say show_can_use "1". */
	Object cardListOf(TicketServer.Req r) {
		Catalog.Show s = cat.show(r.get("show_id"));
		return Json.obj("card_data", cardList(user(r), s == null ? "" : s.cinema.id, false));
	}

	Object cardUnbind(TicketServer.Req r) {
		User u = user(r);
		Card c = bound(u, r.get("card_num"));
		c.userId = null;
		if (c.num.equals(u.defaultCard)) u.defaultCard = null;
		return Json.obj();
	}

	Object setDefaultCard(TicketServer.Req r) {
		User u = user(r);
		u.defaultCard = bound(u, r.get("card_num")).num;
		return Json.obj();
	}

	/** A recharge is an online payment: unpaid until the provider's notice. */
	Object depositCard(TicketServer.Req r) {
		User u = user(r);
		Card c = bound(u, r.get("card_num"));
		if (!"1".equals(c.recharge)) throw fail("该会员卡不支持充值");
		long amount = Json.fen(r.get("recharge_value"));
		if (amount <= 0) throw fail("请输入充值金额");
		if (amount < c.lowest) throw fail("单次充值不能低于" + Json.yuan(c.lowest) + "元");
		String payCode = r.get("pay_code");
		if (!payCode.equals("alipay") && !payCode.equals("unionPay")) throw fail("请选择支付方式");
		Deposit d = new Deposit();
		d.id = "D" + LocalDateTime.now().format(NUM_TIME) + String.format("%04d", nextId++ % 10000);
		d.cardNum = c.num;
		d.userId = u.id;
		d.amount = amount;
		d.tradeNo = tradeNo();
		deposits.put(d.id, d);
		Map<String, Object> data = Json.obj("order_id", d.id, "order_num", d.id, "order_status", d.status);
		data.put(payCode, payload(payCode, d.id, d.tradeNo, "会员卡充值", cat.cinema(c.cinemaId).name + " " + c.num, amount));
		return data;
	}

	Object depositResult(TicketServer.Req r) {
		Deposit d = deposits.get(r.get("order_id"));
		if (d == null || !d.userId.equals(user(r).id)) throw fail("充值订单不存在");
		String msg = d.status.equals("1") ? "充值成功" : "充值处理中";
		return Json.obj("order_status", d.status, "message", msg, "msg", msg, "card_num", d.cardNum, "balance", Json.yuan(cards.get(d.cardNum).balance));
	}

	/** The card's history, newest first, in groups by month: transaction_data [{month, list [{type, time, status, sum}]}]. */
	Object transactions(TicketServer.Req r) {
		Card c = bound(user(r), r.get("card_num"));
		List<Map<String, String>> all = new ArrayList<>(c.history);
		all.sort((a, b) -> b.get("time").compareTo(a.get("time")));
		Map<String, List<Object>> months = new LinkedHashMap<>();
		for (Map<String, String> t : all) {
			String ym = t.get("time").substring(0, 7);
			months.computeIfAbsent(ym.substring(0, 4) + "年" + ym.substring(5) + "月", k -> new ArrayList<>()).add(t);
		}
		List<Object> groups = new ArrayList<>();
		months.forEach((m, list) -> groups.add(Json.obj("month", m, "list", list)));
		return Json.obj("card_num", c.num, "balance", Json.yuan(c.balance), "transaction_data", groups);
	}

	// ---- app start and the schedule ----

	/**
	 * The update on offer. The app's versionName goes out under the empty key and the signature then
	 * overwrites it, so the version isn't in the query; but it is in the signature. The signature
	 * made with the latest version in its place matches when the app already runs that version:
	 * then there is nothing to update (url ""). Otherwise the latest version is offered (its url
	 * from the seed; an empty url there means no update).
	 */
	Map<String, Object> updateInfo(TicketServer.Req r) {
		Seed.Version v = cat.seed.version;
		boolean current = r.signedWithVersion(v.version);
		String url = current || v.url.isEmpty() ? "" : v.url.startsWith("http") ? v.url : cat.baseUrl + v.url;
		return Json.obj("desc", v.desc, "version", v.version, "url", url, "size", v.size,
				"current_version_status", current ? "1" : v.current_version_status);
	}

	Object appInit(TicketServer.Req r) {
		Seed seed = cat.seed;
		User u = userOrNull(r);
		Map<String, Object> pop = seed.pop == null ? Json.obj()
				: Json.obj("pop_img_url", cat.img(seed.pop.img), "pop_url", cat.promotionUrl(seed.pop.promotion_id));
		return Json.obj("service_phone", seed.service_phone, "pay_data", seed.pay_types,
				"splash_img_url", seed.splash_img == null ? "" : cat.img(seed.splash_img), "pop_data", pop,
				"user_data", u == null ? Json.obj() : userJson(u), "update_data", updateInfo(r));
	}

	Object appUpdate(TicketServer.Req r) {
		return updateInfo(r);
	}

	Map<String, Object> showJson(Catalog.Show s) {
		int total = s.hall.rows * s.hall.cols, free = total - taken(s.id, null).size();
		String level = free * 2 > total ? "0" : free * 5 > total ? "1" : "2";
		return Json.obj("movie_id", s.film.id, "movie_name", s.film.name, "start_time", s.time, "end_time", s.endTime,
				"show_date", s.date.format(Catalog.DATE), "show_id", s.id, "hall_name", s.hall.name, "price", Json.yuan(s.price),
				"origi_price", Json.yuan(s.origiPrice), "media", s.plan.media, "language", s.plan.language,
				"is_sale", onSale(s) ? "1" : "0", "movie_img_url", cat.img("film/" + s.film.id + ".png"),
				"is_all_sold", free == 0 ? "1" : "0", "is_lianchang", lianchang(s), "start_date", s.date.format(Catalog.DATE),
				"is_member_only", "0", "promo_desc", s.plan.promo_desc == null ? "" : s.plan.promo_desc, "remain_seat_type", level);
	}

	/**
	 * The cinema's films with their shows by day (today and the next days). remain_seat_type:
	 * 0 more than half the seats free, 1 more than a fifth, 2 fewer.
	 */
	Object playInfo(TicketServer.Req r) {
		Seed.Cinema c = cat.cinemaOf(r);
		List<Object> films = new ArrayList<>();
		for (Seed.Film f : cat.seed.films) {
			List<Catalog.Show> shows = cat.shows(c.id, f.id);
			if (shows.isEmpty()) continue;
			Map<String, List<Object>> byDay = new LinkedHashMap<>();
			boolean promo = false;
			for (Catalog.Show s : shows) {
				byDay.computeIfAbsent(s.date.format(Catalog.DATE), k -> new ArrayList<>()).add(showJson(s));
				promo |= s.price < s.origiPrice;
			}
			films.add(Json.obj("movie_id", f.id, "movie_name", f.name, "movie_format", f.format, "movie_desc", f.desc,
					"movie_img_url", cat.img("film/" + f.id + ".png"), "shows", byDay, "days", new ArrayList<>(byDay.keySet()),
					"movie_score", f.score, "is_new", f.release_in_days > -7 ? "1" : "0", "promotion_type", promo ? "1" : "0",
					"sort", String.valueOf(films.size() + 1)));
		}
		return Json.obj("today", Catalog.today().format(Catalog.DATE), "cinema_data", cat.cinemaJson(c), "movie_data", films);
	}
}
