package unnamed;

import java.util.HashMap;

/**
 * Told of the broadcast a BroadcastCleanupReceiver gets. Change INSTANCES only under LOCK.
 */
public abstract class RegistrationManager {
    public static final Object LOCK = new Object();
    public static final HashMap<Object, RegistrationManager> INSTANCES = new HashMap<>();

    public abstract void onBroadcast();
}
