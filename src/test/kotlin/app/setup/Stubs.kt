/*
 * Helpers shared by the setup tests. They provide an empty device state folder, restart the
 * external SDK process, and copy the example folder into a new temporary project.
 */
package app.setup

import java.io.File

/** Test helper: a fresh device state folder and the in-app SDK stand-in on DEVTOOL_SDK_PORT. */
object Stubs {
    private var sdk: Process? = null

    /**
     * The path comes from DEVTOOL_DEVICE_STATE, and any old contents are deleted before the folder
     * is recreated.
     */
    fun freshDevices(): File = File(System.getenv("DEVTOOL_DEVICE_STATE")).apply { deleteRecursively(); mkdirs() }

    /** (Re)starts the SDK stand-in, so its app starts not running. */
    fun startSdk() {
        // The old process is killed and awaited first, so the new one starts only after it has
        // exited.
        sdk?.let { it.destroy(); it.waitFor() }
        // Error output is merged into standard output. A shutdown hook kills the process when the
        // JVM exits. The call then blocks until the process prints its first line, which must
        // contain "listening", or the test fails with that line.
        sdk = ProcessBuilder("python3", "stubs/inapp-sdk").redirectErrorStream(true).start()
            .also { p -> Runtime.getRuntime().addShutdownHook(Thread { p.destroy() }) }
            .also { p -> p.inputStream.bufferedReader().readLine().let { check(it.orEmpty().contains("listening")) { it.orEmpty() } } }
    }

    /** A copy of the example project. */
    fun example(): Project = Project(kotlin.io.path.createTempDirectory("project").toFile().also { File("example").copyRecursively(it) })
}
