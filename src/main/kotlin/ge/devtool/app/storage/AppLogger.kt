/*
 * Writes warnings to standard error as "W/tag: message", adding the throwable's toString in
 * parentheses when one is given.
 */
package ge.devtool.app.storage

/** The program's log, written to standard error. */
object AppLogger {
    fun w(tag: String, msg: String, e: Throwable? = null) {
        System.err.println("W/$tag: $msg" + (e?.let { " ($it)" } ?: ""))
    }
}
