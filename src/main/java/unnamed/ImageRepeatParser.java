package unnamed;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;

public abstract class ImageRepeatParser {
    /**
     * Returns null when the key is missing, not a string, or not one of the four exact,
     * case-sensitive values.
     */
    public static RepeatMode parseRepeatMode(ReadableMap rm, String key) {
        if (rm.hasKey(key) && rm.getType(key) == ReadableType.String) {
            String string = rm.getString(key);
            if (string != null) {
                switch (string) {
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
