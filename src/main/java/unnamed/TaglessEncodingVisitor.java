/*
 * Visitor over a byte buffer that encodes nodes in plain form, calling encodeTo with the flag
 * true, for single nodes, node arrays and element arrays, whose elements are converted to nodes
 * first. self returns this typed as the subclass, so chained calls keep that type.
 */
package unnamed;

import java.io.IOException;

public final class TaglessEncodingVisitor extends EncodingVisitor {
    public TaglessEncodingVisitor(int offset, byte[] buffer) {
        super(offset, buffer);
    }

    @Override // unnamed.EncodingVisitor
    public final TaglessEncodingVisitor self() {
        return this;
    }

    @Override // unnamed.EncodingVisitor
    public final void visitAll(EncodableNode[] nodes) throws IOException {
        for (EncodableNode node : nodes) {
            node.toPlainForm().encodeTo(this, true);
        }
    }

    @Override // unnamed.EncodingVisitor
    public final void visitChildren(EncodableElement[] elements) throws IOException {
        for (EncodableElement element : elements) {
            element.toNode().toPlainForm().encodeTo(this, true);
        }
    }

    @Override // unnamed.EncodingVisitor
    public final void visitOne(EncodableNode node) throws IOException {
        node.toPlainForm().encodeTo(this, true);
    }
}
