/*
 * Passes a received broadcast on to each manager in RegistrationManager.INSTANCES, walking the map
 * under RegistrationManager.LOCK. It unregisters through the Context given at construction, so it
 * has to be registered on that same Context.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.atomic.AtomicReference;

// Notifies every registered manager once, then unregisters itself.
public final class BroadcastCleanupReceiver extends BroadcastReceiver {
    public static final AtomicReference CURRENT = new AtomicReference<>();
    public final Context context;

    public BroadcastCleanupReceiver(Context context) {
        this.context = context;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        synchronized (RegistrationManager.LOCK) {
            for (RegistrationManager manager : RegistrationManager.INSTANCES.values()) {
                manager.onBroadcast();
            }
        }
        // Uses the stored context, not the context passed in; unregistering a receiver that this
        // Context never registered throws IllegalArgumentException.
        this.context.unregisterReceiver(this);
    }
}
