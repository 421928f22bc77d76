package unnamed

import com.posthog.internal.PostHogFlagsRequest

/**
 * The subclass keeps PostHogFlagsRequest as a generic supertype argument that stays readable at
 * runtime.
 */
class PostHogFlagsRequestType : TypeToken<PostHogFlagsRequest>()
