/*
 * Stand-in for the Expo modules runtime's AsyncContext, which runs module calls against the
 * JavaScript context it wraps. It keeps what it is given.
 */
package io.github.expo.modules.v2.async

/** bridge: the project's bridge to the React context. */
class AsyncContext(val bridge: Any)
