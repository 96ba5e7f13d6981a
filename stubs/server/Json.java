/*
 * Small helpers of the replacement API server: building JSON objects, URL coding, MD5 and money
 * (kept in fen, written in yuan the way the app formats prices, "35" or "37.5").
 */
package server;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

class Json {
	static final Gson GSON = new Gson();

	/** An object from key, value pairs, in that order. */
	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static String urlEncode(String s) {
		return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
	}

	static String urlDecode(String s) {
		try {
			return URLDecoder.decode(s == null ? "" : s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/** Lowercase hex MD5, as the app's HashUtil.hash. */
	static String md5(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Yuan ("35", "37.50") to fen; -1 when it is no amount. */
	static long fen(String yuan) {
		try {
			return new BigDecimal(yuan.trim()).movePointRight(2).longValueExact();
		} catch (RuntimeException e) {
			return -1;
		}
	}

	static String yuan(long fen) {
		return BigDecimal.valueOf(fen).movePointLeft(2).stripTrailingZeros().toPlainString();
	}
}
