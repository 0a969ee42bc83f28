/*
 * Holds the six version strings the snippets print and converts them to and from
 * java.util.Properties, the format of both the service answer and the disk cache. The key names in
 * toProperties and fromProperties must stay identical, or a cached file reads back as null.
 */
package ge.devtool.app.libraries

import java.util.Properties

/** The versions of the instrumentation libraries and HTTP interceptors that the snippets show. */
data class LibraryVersions(
    val android: String,
    val ios: String,
    val flutter: String,
    val androidInterceptor: String,
    val iosInterceptor: String,
    val flutterInterceptor: String,
) {
    fun toProperties(): Properties = Properties().also { p ->
        p["android"] = android; p["ios"] = ios; p["flutter"] = flutter
        p["androidInterceptor"] = androidInterceptor; p["iosInterceptor"] = iosInterceptor
        p["flutterInterceptor"] = flutterInterceptor
    }

    companion object {
        /** The versions this build was made with, shown until the versions service answers. */
        fun defaults(): LibraryVersions = LibraryVersions("1.4.0", "1.4.0", "1.4.0", "1.2.0", "1.2.0", "1.2.0")

        /** Reads the six keys; null when any is missing. */
        fun fromProperties(p: Properties): LibraryVersions? {
            val v = listOf("android", "ios", "flutter", "androidInterceptor", "iosInterceptor", "flutterInterceptor")
                .map { p.getProperty(it)?.trim()?.takeIf(String::isNotEmpty) ?: return null }
            return LibraryVersions(v[0], v[1], v[2], v[3], v[4], v[5])
        }
    }
}
