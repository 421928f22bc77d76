/* Stand-in for React Native's native feature-flag store: it keeps the provider that overrides it. */
package com.facebook.react.internal.featureflags

object ReactNativeFeatureFlagsCxxInterop {
  @JvmStatic var provider: Any? = null

  @JvmStatic fun override(provider: Any) {
    this.provider = provider
  }
}
