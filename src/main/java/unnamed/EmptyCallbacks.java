/*
 * Callback base class whose text-change and result hooks do nothing, leaving subclasses to
 * override either one.
 */
package unnamed;

public abstract class EmptyCallbacks {
    public void onTextChanged(int i, CharSequence charSequence) {
    }

    public void onResult(CallbackResult result) {
    }
}
