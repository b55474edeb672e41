/*
 * Parses nested level-to-ratio text into an ordered map of maps with one regex; the outer and
 * inner keys keep the order they have in the text.
 */
package cn.com.cyroza.admin.util;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MapUtil {

    /**
     * Group 1 is the outer key's digits and group 2 the inner entries up to the first closing
     * brace, so inner maps cannot nest further.
     */
    private static final Pattern LEVEL = Pattern.compile("(\\d+)=\\{([^}]*)\\}");

    private MapUtil() {
    }

    /**
     * 层级比例文本转为Map, 如 "{1={1=60, 2=40}}" 转为 {1:{1:60, 2:40}}; 空文本得到空Map
     */
    public static Map<Integer, Map<Integer, Integer>> calcString2Map(String str) {
        Map<Integer, Map<Integer, Integer>> result = new LinkedHashMap<>();
        if (str == null) {
            return result;
        }
        // Spaces are removed first so that an entry such as "2= 40" still splits into two integer
        // parts.
        Matcher matcher = LEVEL.matcher(str.replace(" ", ""));
        while (matcher.find()) {
            Map<Integer, Integer> ratios = new LinkedHashMap<>();
            for (String entry : matcher.group(2).split(",")) {
                String[] pair = entry.split("=");
                if (pair.length == 2) {
                    // A part that is not numeric throws NumberFormatException; entries without
                    // exactly one equals sign are skipped.
                    ratios.put(Integer.valueOf(pair[0]), Integer.valueOf(pair[1]));
                }
            }
            // A repeated outer key replaces the earlier inner map but keeps the position it first
            // had in the LinkedHashMap.
            result.put(Integer.valueOf(matcher.group(1)), ratios);
        }
        return result;
    }
}
