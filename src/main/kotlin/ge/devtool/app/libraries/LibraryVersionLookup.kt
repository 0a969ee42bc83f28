/*
 * Fetches library versions over HTTP from a configured base URL and caches each complete answer as
 * a properties file under the settings home. Lookups fall back in order: fresh answer, then cached
 * file, then built-in defaults. A failed fetch is logged, not thrown.
 */
package ge.devtool.app.libraries

import ge.devtool.app.storage.AppLogger
import ge.devtool.app.storage.Settings
import java.io.File
import java.net.HttpURLConnection
import java.net.URI
import java.util.Properties
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Asks the versions service (setting `versions.url`) for the library versions and keeps the last
 * answer on disk. When the service can't be reached, the versions already known stay in force.
 */
object LibraryVersionLookup {
    private val cache: File get() = File(Settings.home, "library-versions.properties")

    /** The versions last fetched, else [LibraryVersions.defaults]. */
    fun knownOrFallback(): LibraryVersions = runCatching {
        // A missing file, a read or parse failure, or a file lacking any of the six keys all yield
        // the defaults.
        cache.takeIf { it.isFile }?.reader()?.use { r -> LibraryVersions.fromProperties(Properties().apply { load(r) }) }
    }.getOrNull() ?: LibraryVersions.defaults()

    /** The versions the guides currently recommend. */
    suspend fun current(): LibraryVersions = fetch("current")

    /** The newest published versions. */
    suspend fun latest(): LibraryVersions = fetch("latest")

    private suspend fun fetch(which: String): LibraryVersions = withContext(Dispatchers.IO) {
        val base = Settings.value("versions.url") ?: return@withContext knownOrFallback()
        try {
            // Trailing slashes are stripped before appending, so a base ending in "/v/" still
            // requests ".../v/latest" rather than ".../v//latest".
            val conn = URI("${base.trimEnd('/')}/$which").toURL().openConnection() as HttpURLConnection
            conn.connectTimeout = 3_000
            conn.readTimeout = 3_000
            // HttpURLConnection throws from inputStream on an error status, and an incomplete
            // answer raises an error, so both reach the catch and leave the cache untouched.
            val versions = conn.inputStream.reader().use { r -> LibraryVersions.fromProperties(Properties().apply { load(r) }) }
                ?: error("incomplete versions from $base/$which")
            // home may not exist yet, hence mkdirs. A failure while writing also lands in the
            // catch, which then returns the cached or default versions instead of the fetched
            // ones.
            cache.parentFile.mkdirs()
            cache.writer().use { versions.toProperties().store(it, null) }
            versions
        } catch (e: Exception) {
            AppLogger.w("LibraryVersions", "Couldn't fetch the $which versions", e)
            knownOrFallback()
        }
    }
}
