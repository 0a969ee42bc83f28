/*
 * Decides host capabilities from the os.name property, matched case-insensitively on "mac". A
 * missing property counts as not macOS, which turns iOS support off.
 */
package ge.devtool.app.storage

/** Facts about the machine the program runs on. */
object HostOs {
    /** iOS devices and simulators are reachable only from macOS (Xcode's tools). */
    val supportsIos: Boolean get() = isMac()

    fun isMac(): Boolean = System.getProperty("os.name").orEmpty().lowercase().contains("mac")
}
