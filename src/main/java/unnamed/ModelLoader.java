package unnamed;

import java.io.IOException;

/**
 * Loads the data behind a model, such as the InputStream behind a Uri.
 */
public interface ModelLoader {
    Object load(Object model) throws IOException;
}
