package app.json;

import org.json.JSONObject;

/**
 * 常用json常量
 */
public class JsonConstants {

    /**
     * 空json串
     */
    public static final String EMPTY_JSON;

    static {
        // Serialized form of an empty JSONObject, "{}", built once when the class loads.
        EMPTY_JSON = new JSONObject().toString();
    }
}
