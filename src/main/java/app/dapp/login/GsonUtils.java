/*
 * Wraps one shared Gson instance so that parse and serialise failures print a stack trace and
 * return null or an empty string instead of throwing; callers must check for those values.
 */
package app.dapp.login;

import com.google.gson.Gson;

public class GsonUtils {
    public static Gson gson = new Gson();

    public static <T> T fromJson(String str, Class<T> cls) {
        try {
            return (T) gson.fromJson(str, (Class) cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String toJson(Object obj) {
        try {
            return gson.toJson(obj);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
