package unnamed;

import java.io.IOException;

/**
 * A value that encodes itself through an EncodingVisitor; tagless leaves out its tag, not its length.
 */
public abstract class EncodableNode implements EncodableElement {
    // Bytes encodeTo writes.
    public abstract int computeSize(boolean tagless);

    public abstract boolean isEmpty();

    // Equality of content.
    public abstract boolean matches(EncodableNode other);

    public abstract void encodeTo(EncodingVisitor visitor, boolean tagless) throws IOException;

    // The form visitors encode; a node already plain is its own.
    public EncodableNode toPlainForm() {
        return this;
    }

    @Override
    public EncodableNode toNode() {
        return this;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof EncodableNode && matches((EncodableNode) other);
    }

    @Override
    public abstract int hashCode();
}
