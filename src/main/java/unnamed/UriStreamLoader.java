package unnamed;

import android.net.Uri;

import java.io.IOException;

// Loads a Uri model, or a String parsed to one, through the inner Uri loader.
public final class UriStreamLoader implements ModelLoader {
    public final ModelLoader inner;
    // Which kind of loader this is; callers pass 0.
    public final int variant;

    public UriStreamLoader(ModelLoader inner, int variant) {
        this.inner = inner;
        this.variant = variant;
    }

    @Override
    public Object load(Object model) throws IOException {
        return inner.load(model instanceof String ? Uri.parse((String) model) : (Uri) model);
    }
}
