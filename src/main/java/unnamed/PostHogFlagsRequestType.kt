/*
 * Gson type token that keeps PostHogFlagsRequest's full type available at runtime for
 * deserialization.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package unnamed

import com.google.gson.reflect.TypeToken
import com.posthog.internal.PostHogFlagsRequest

class PostHogFlagsRequestType : TypeToken<PostHogFlagsRequest>()
