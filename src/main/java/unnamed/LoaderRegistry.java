package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The loaders of the image pipeline, one for each pair of model and data class.
 */
public final class LoaderRegistry {
    public final Map<List<Class<?>>, ModelLoader> loaders = new HashMap<>();

    public void register(Class<?> model, Class<?> data, ModelLoader loader) {
        loaders.put(List.of(model, data), loader);
    }

    /**
     * The loader registered for the pair, or null when there is none.
     */
    public ModelLoader loaderFor(Class<?> model, Class<?> data) {
        return loaders.get(List.of(model, data));
    }
}
