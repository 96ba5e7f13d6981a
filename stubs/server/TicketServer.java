/*
 * A small working replacement for the cinema's API server (AppConfig.ApiUrls), which can't be had
 * here. It runs on the JDK's HTTP server on 127.0.0.1, keeps its state in memory, loaded at start
 * from a seed file (stubs/server/seed.json, or the path in system property server.seed), and does
 * the real work for every path ApiRequests calls: catalogue and shows, accounts, sessions and SMS
 * codes, seats held and sold once, orders priced from the show and the goods, coupons used once,
 * member-card payments and history. Port: system property server.port (0 = a free one).
 *
 * Requests are GET with the parameters in the query, not URL-encoded (seat_info and content are),
 * plus the common ones (source, group, pver, session_id, client_id, city_id and the signature under
 * the empty key); the avatar upload is a POST form. Replies: {"status":1,"data":...} or
 * {"status":0,"msg":...,"errcode":...} (205 = not signed in). The server also answers the picture
 * URLs it hands out (img/..., a solid-coloured PNG unless it is an uploaded avatar), the log-on captcha
 * pictures (captcha/<client_id>.png), the promotion pages (promo/<id>.html) and the payment
 * providers' notice (pay/notify).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public class TicketServer {
	/** The picture at img/<path> that no one uploaded: one solid colour, its hue from the path, so that pictures show and tell apart. */
	static byte[] picture(String path) throws IOException {
		BufferedImage img = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 256f, 0.45f, 0.85f));
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.dispose();
		return Store.png(img);
	}

	private final Map<String, Function<Req, Object>> routes = new HashMap<>();
	final Catalog catalog;
	final Store store;

	/** A request's parameters: the query's as sent (raw), the POSTed form's decoded. */
	static class Req {
		final TreeMap<String, String> query = new TreeMap<>();
		final Map<String, String> form = new HashMap<>();

		/** The parameter, "" when absent. */
		String get(String key) {
			String v = query.get(key);
			return v != null ? v : form.getOrDefault(key, "");
		}

		/** Whether the signature is the one the app makes when its versionName is this version. */
		boolean signedWithVersion(String version) {
			String sign = query.get("");
			if (sign == null) return false;
			TreeMap<String, String> params = new TreeMap<>(query);
			params.put("", version);
			StringBuilder sb = new StringBuilder();
			params.forEach((k, v) -> sb.append(sb.length() == 0 ? "" : "&").append(k).append('=').append(v));
			return Json.md5(Json.md5(Json.urlDecode(sb.toString())) + "").equals(sign);
		}
	}

	private TicketServer(int port, Seed seed) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		catalog = new Catalog(seed, "http://127.0.0.1:" + http.getAddress().getPort() + "/");
		store = new Store(catalog);
		Store s = store;
		Catalog c = catalog;
		routes.put("app/init", s::appInit);
		routes.put("app/update", s::appUpdate);
		routes.put("advert/list", c::advertList);
		routes.put("movie/coming", c::movieComing);
		routes.put("movie/movie-info", c::movieInfo);
		routes.put("movie/movie-poster-imgs", c::moviePosters);
		routes.put("cinema/list", c::cinemaList);
		routes.put("cinema/cinema-info", c::cinemaInfo);
		routes.put("cinema/play-info", s::playInfo);
		routes.put("cinema/cinema-goods", c::cinemaGoods);
		routes.put("city/list", c::cityList);
		routes.put("promo/promo-list", c::promoList);
		routes.put("play/seat", s::playSeat);
		routes.put("order/create", s::orderCreate);
		routes.put("order/unfinished-order", s::orderUnfinished);
		routes.put("order/cancel-my-order", s::orderCancel);
		routes.put("order/movie-ticket-orders", s::orders);
		routes.put("order/get-my-order-result", s::orderResult);
		routes.put("order/get-transaction", s::transactions);
		routes.put("discount/list", s::discountList);
		routes.put("ticket/buy", s::ticketBuy);
		routes.put("card/user-bind-card", s::cardBind);
		routes.put("card/get-user-cinema-card", s::cardListOf);
		routes.put("card/unbind-user-cinema-card", s::cardUnbind);
		routes.put("user/set-default-card", s::setDefaultCard);
		routes.put("deposit/card", s::depositCard);
		routes.put("deposit/get-deposit-result", s::depositResult);
		routes.put("user/send-message", s::sendMessage);
		routes.put("user/reg", s::register);
		routes.put("user/login", s::login);
		routes.put("user/logout", s::logout);
		routes.put("user/user-info", s::userInfo);
		routes.put("user/forget-pd", s::forgetPassword);
		routes.put("user/change-pd", s::changePassword);
		routes.put("user/set-phone", s::setPhone);
		routes.put("user/update-user-info", s::updateUserInfo);
		routes.put("user/add-suggestion", s::addSuggestion);
		routes.put("user/get-suggestion-list", s::suggestionList);
		ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "ticket-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts a server on 127.0.0.1 (port 0 = a free one) with the state in the seed file. */
	public static TicketServer start(int port, String seedPath) throws IOException {
		String json = new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8);
		return new TicketServer(port, Json.GSON.fromJson(json, Seed.class));
	}

	/** "http://127.0.0.1:<port>/", the app's api.base.url. */
	public String baseUrl() {
		return catalog.baseUrl;
	}

	/** The code in the captcha picture this client was last given, as its user reads it off the picture (null if none). */
	public String captcha(String clientId) {
		synchronized (store) {
			return store.captchas.get(clientId);
		}
	}

	/** The code last texted to this mobile, as its user reads it off the SMS (null if none). */
	public String sms(String mobile) {
		synchronized (store) {
			Store.Code c = store.codes.get(mobile);
			return c == null ? null : c.code;
		}
	}

	/** Starts a server from the system properties server.port (default 0) and server.seed. */
	public static void main(String[] args) throws Exception {
		TicketServer server = start(Integer.getInteger("server.port", 0), System.getProperty("server.seed", "stubs/server/seed.json"));
		System.out.println(server.baseUrl());
		Thread.currentThread().join();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath().substring(1);
			Req req = new Req();
			parse(ex.getRequestURI().getRawQuery(), req.query, false);
			if (ex.getRequestMethod().equals("POST")) {
				parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), req.form, true);
			}
			if (path.startsWith("img/")) {
				String name = path.substring(4);
				byte[] pic;
				synchronized (store) {
					pic = store.pictures.get(name);
				}
				if (pic == null) pic = picture(name);
				send(ex, 200, pic[0] == (byte) 0x89 ? "image/png" : "image/jpeg", pic);
			} else if (path.startsWith("captcha/") && path.endsWith(".png")) {
				byte[] pic;
				synchronized (store) {
					pic = store.captchaPicture(Json.urlDecode(path.substring(8, path.length() - 4)));
				}
				send(ex, 200, "image/png", pic);
			} else if (path.startsWith("media/") || path.startsWith("download/")) {
				send(ex, 200, "application/octet-stream", new byte[0]);
			} else if (path.startsWith("promo/") && path.endsWith(".html")) {
				Seed.Promotion p = catalog.promotion(path.substring(6, path.length() - 5));
				if (p == null) send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
				else send(ex, 200, "text/html; charset=utf-8", catalog.promotionPage(p).getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("pay/notify")) {
				String answer;
				synchronized (store) {
					store.sweep();
					answer = store.payNotify(req);
				}
				send(ex, 200, "text/plain; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
			} else {
				Function<Req, Object> route = routes.get(path);
				Map<String, Object> reply;
				if (route == null) {
					reply = Json.obj("status", 0, "msg", "接口不存在", "errcode", 404);
				} else {
					try {
						synchronized (store) {
							store.sweep();
							reply = Json.obj("status", 1, "data", route.apply(req));
						}
					} catch (Store.ApiError e) {
						reply = Json.obj("status", 0, "msg", e.getMessage(), "errcode", e.code);
						if (e.codeUrl != null) reply.put("codeurl", e.codeUrl);
					}
				}
				send(ex, route == null ? 404 : 200, "application/json; charset=utf-8", Json.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "application/json; charset=utf-8",
					Json.GSON.toJson(Json.obj("status", 0, "msg", "服务器错误", "errcode", 500)).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** key=value&...; the query's values stay as sent, a form's are decoded. */
	private static void parse(String s, Map<String, String> into, boolean decode) {
		if (s == null || s.isEmpty()) return;
		for (String part : s.split("&")) {
			int eq = part.indexOf('=');
			String k = eq < 0 ? part : part.substring(0, eq), v = eq < 0 ? "" : part.substring(eq + 1);
			into.put(decode ? Json.urlDecode(k) : k, decode ? Json.urlDecode(v) : v);
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
