/*
 * Wraps one shared Gson instance for converting objects to and from JSON, plus an org.json lookup
 * of a single top-level field. The two fromJson variants treat empty input differently.
 */
package app.util;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json工具类封装处理json
 *
 */
public class JsonUtil {
	private static final Gson gson = new Gson();

	public static String toJson(Object src) {
		return gson.toJson(src);
	}

	public static <T> T fromJson(String json, Class<T> classOfT) {
		T result = null;
		try {
			// Empty or null json yields a fresh instance from the class's no-argument constructor
			// rather than null. Any failure, whether in parsing or in construction, is printed and
			// gives null.
			result = TextUtils.isEmpty(json) ? classOfT.newInstance() : gson.fromJson(json, classOfT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 采用Type的方式，这里Type声明成这样使用：Type type = new
	 * TypeToken<T>(){}.getType();这样的方式可以取得正确的Type对象
	 */
	@SuppressWarnings("unchecked")
	public static <T> T fromJsonType(String json, Type typeOfT) {

		// Unlike fromJson, empty input gives null here, and parse errors are not caught.
		return TextUtils.isEmpty(json) ? null : (T) gson.fromJson(json, typeOfT);
	}

	public static String getJsonField(String json, String key) {
		String result = null;
		try {
			JSONObject obj = new JSONObject(json);
			// Gives null when the key is absent or the text is not a valid JSON object.
			result = obj.has(key) ? obj.getString(key) : null;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}
