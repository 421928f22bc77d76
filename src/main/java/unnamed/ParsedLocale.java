package unnamed;

import android.icu.util.ULocale;

/**
 * What LocaleParser makes of a language tag.
 */
public final class ParsedLocale {
    public ULocale locale; // the built locale; parseLanguageTag leaves it null
    public ULocale.Builder builder; // holds the tag
    public boolean parsed; // true once the tag was accepted
}
