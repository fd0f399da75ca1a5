package one.widebox.superar.utils;

import org.apache.commons.lang.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * String checks and the date form the app and the server exchange, e.g. "2015-04-01 00:00:00".
 */
public class StringHelper {
    public static final String DATE_LOG_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static boolean isBlank(String s) {
        return StringUtils.isBlank(s);
    }

    public static boolean isNotBlank(String s) {
        return StringUtils.isNotBlank(s);
    }

    public static String trim(String s) {
        return StringUtils.trim(s);
    }

    /**
     * Returns null for a blank or unreadable text.
     */
    public static Date parseDateLogTime(String text) {
        if (isBlank(text)) {
            return null;
        }
        try {
            return new SimpleDateFormat(DATE_LOG_TIME_PATTERN).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
