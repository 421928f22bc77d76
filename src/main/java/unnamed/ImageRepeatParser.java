/*
 * Reads a repeat mode from a React Native ReadableMap, mapping "no-repeat", "repeat", "space" and
 * "round" to RepeatMode values. A missing key, a non-string value, null or any other text returns
 * null, so the caller decides the default.
 */
package unnamed;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;

public abstract class ImageRepeatParser {
    public static RepeatMode parseRepeatMode(ReadableMap map, String key) {
        if (map.hasKey(key) && map.getType(key) == ReadableType.String) {
            String value = map.getString(key);
            if (value != null) {
                switch (value) {
                    case "no-repeat":
                        return RepeatMode.NoRepeat;
                    case "repeat":
                        return RepeatMode.Repeat;
                    case "space":
                        return RepeatMode.Space;
                    case "round":
                        return RepeatMode.Round;
                }
            }
        }
        return null;
    }
}
