package unnamed;

import kotlin.reflect.KClass;

/**
 * A provider known by the Kotlin class of what it provides.
 */
public abstract class KeyedProvider {
    public final KClass<?> key;

    protected KeyedProvider(KClass<?> key) {
        this.key = key;
    }
}
