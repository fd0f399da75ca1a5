package one.widebox.superar.components;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import one.widebox.superar.utils.StringHelper;

/**
 * JSON of the requests and answers. Dates travel in StringHelper's "yyyy-MM-dd HH:mm:ss" form, as
 * the server writes them.
 */
public class JsonHelper {
    private static final Gson GSON = new GsonBuilder().setDateFormat(StringHelper.DATE_LOG_TIME_PATTERN).create();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> tClass) {
        return GSON.fromJson(json, tClass);
    }
}
