/*
 * Looks each setting up first as a system property, then as an environment variable: versions.url
 * reads devtool.versions.url, then DEVTOOL_VERSIONS_URL. home is recomputed on every read, so a
 * changed property takes effect at once.
 */
package ge.devtool.app.storage

import java.io.File

/**
 * The program's settings: system property `devtool.<name>`, else environment variable
 * `DEVTOOL_<NAME>` (dots become underscores), else unset.
 */
object Settings {
    fun value(name: String): String? =
        System.getProperty("devtool.$name") ?: System.getenv("DEVTOOL_" + name.uppercase().replace('.', '_'))

    /** Where the program keeps what it remembers between starts (`devtool.home`, else ~/.devtool). */
    val home: File get() = File(value("home") ?: (System.getProperty("user.home") + "/.devtool"))
}
