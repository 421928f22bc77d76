package unnamed;

/**
 * {@link Throwable} whose stack trace is never filled in and which carries an int kind.
 */
public final class CodedThrowable extends Throwable {
    public final int kind;

    public CodedThrowable(String message, int kind) {
        super(message);
        this.kind = kind;
    }

    @Override
    public final Throwable fillInStackTrace() {
        // Returning this without calling super skips stack capture. The kind and the switch do not
        // change the result.
        synchronized(this) {
            switch(this.kind) {
                case 0:
                    break;
                default:
                    break;
            }

            return this;
        }
    }
}
