/*
 * Stand-in for the Expo modules runtime's ModuleRegistry, the native modules a runtime exposes.
 * The project only passes it along, so it holds nothing.
 */
package io.github.expo.modules.v2.modules

open class ModuleRegistry
