/*
 * Thin static helpers over fastjson that turn objects into JSON text and JSON text into maps or
 * lists of maps, plus a converter from key=value map text into JSON.
 */
package cn.com.cyroza.admin.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.List;
import java.util.Map;

public final class JsonUtil {

    private JsonUtil() {
    }

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    public static Map<String, Object> json2Map(String json) {
        return JSON.parseObject(json);
    }

    public static List<Map<String, Object>> Json2ListMap(String json) {
        return JSON.parseObject(json, new TypeReference<List<Map<String, Object>>>() {
        });
    }

    /**
     * Map文本转为JSON文本, 如 "{one=30,two=70}" 转为 {"one":30,"two":70}
     */
    public static String toJsonStr(String str) {
        // The true flag keeps insertion order, so keys come out in input order.
        JSONObject json = new JSONObject(true);
        // Strips one leading and one trailing brace; text without braces passes through unchanged.
        String body = str.trim().replaceAll("^\\{|\\}$", "");
        for (String entry : body.split(",")) {
            // The limit of 2 keeps later equals signs in the value, so "a=b=c" gives key a and
            // value "b=c"; entries with no equals sign are dropped.
            String[] pair = entry.split("=", 2);
            if (pair.length == 2) {
                String value = pair[1].trim();
                // Values that look like integers or decimals become JSON numbers and the rest stay
                // strings, so "{one=30,x=abc}" gives {"one":30,"x":"abc"}.
                json.put(pair[0].trim(), value.matches("-?\\d+(\\.\\d+)?") ? JSON.parse(value) : value);
            }
        }
        return json.toJSONString();
    }
}
