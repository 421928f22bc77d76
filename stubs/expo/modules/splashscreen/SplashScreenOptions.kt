/* Stand-in for expo-splash-screen's options: how long, in milliseconds, the splash takes to fade out. */
package expo.modules.splashscreen

class SplashScreenOptions(val duration: Long = 400L)
