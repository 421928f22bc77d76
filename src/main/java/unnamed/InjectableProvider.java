/*
 * Marker interface extending javax.inject.Provider without adding members.
 */
package unnamed;

import javax.inject.Provider;

public interface InjectableProvider extends Provider {
}
