/*
 * A KeyedProvider fixed to the Kotlin class object of ProvidedValue.
 */
package unnamed;

import kotlin.jvm.internal.Reflection;

public final class ClassKeyedProvider extends KeyedProvider {
    public ClassKeyedProvider() {
        super(Reflection.getOrCreateKotlinClass(ProvidedValue.class));
    }
}
