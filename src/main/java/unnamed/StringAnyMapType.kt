/*
 * Gson type token keeping Map<String, Any?>'s generic arguments at runtime.
 */
package unnamed

import com.google.gson.reflect.TypeToken

class StringAnyMapType : TypeToken<Map<String, Any?>>()
