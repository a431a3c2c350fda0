/*
 * A thin wrapper over fastjson's JSON class, behind one shared instance, that turns parse failures
 * into a logged null.
 */
package util;

import com.alibaba.fastjson.JSON;

/**
 * Objects to JSON text and back (fastjson).
 */
public class JsonMapper {
    public static final JsonMapper instance = new JsonMapper();

    public static JsonMapper getInstance() {
        return instance;
    }

    public String toJson(Object value) {
        return JSON.toJSONString(value);
    }

    /** Returns null for empty or unreadable text. */
    public <T> T fromJson(String json, Class<T> type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return JSON.parseObject(json, type);
        } catch (RuntimeException e) {
            Logger.error("fromJson " + type.getSimpleName(), e);
            return null;
        }
    }
}
