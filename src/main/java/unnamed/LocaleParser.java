/*
 * Parses a language tag with ICU's ULocale.Builder into a new ParsedLocale whose locale stays null
 * and whose builder holds the result. The parsed flag is set only when the tag is accepted.
 */
package unnamed;

import android.icu.util.ULocale;
import java.text.ParseException;

public abstract class LocaleParser {
    public static ParsedLocale parseLanguageTag(String languageTag) {
        ParsedLocale parsedLocale = new ParsedLocale();
        parsedLocale.locale = null;
        parsedLocale.builder = null;
        parsedLocale.parsed = false;
        ULocale.Builder builder = new ULocale.Builder();
        parsedLocale.builder = builder;
        try {
            builder.setLanguageTag(languageTag);
            parsedLocale.parsed = true;
            return parsedLocale;
        } catch (RuntimeException e) {
            // The builder rejects a malformed tag with a runtime exception. It is rethrown
            // undeclared as a checked ParseException that keeps its message, with 7 as the error
            // offset.
            throw sneakyThrow(new ParseException(e.getMessage(), 7));
        }
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
        throw (T) th;
    }
}
