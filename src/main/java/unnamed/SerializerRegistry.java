package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Binds classes to their encoders; a class looks up its encoder in encoders, kept in registration
 * order.
 */
public class SerializerRegistry {
    public final Map<Class<?>, FieldEncoder> encoders = new LinkedHashMap<>();

    public SerializerRegistry register(Class<?> type, FieldEncoder encoder) {
        encoders.put(type, encoder);
        return this;
    }
}
