/*
 * Talks to an SDK running inside the device's app over a TCP line protocol. connect finds the
 * local port and opens the socket with a 15 s read timeout. request sends one line and blocks for
 * one reply, and step, screen and answers are built on it. record turns the connection into a
 * stream of pushed STEP lines, which ends only when the socket closes or a read fails.
 */
package app.setup

import ge.devtool.app.model.DevicePlatform
import ge.devtool.app.storage.Settings
import java.io.Closeable
import java.net.Socket

/**
 * A connection to the in-app SDK inside the app on a device: Android through an adb forward to
 * its port 7755, iOS simulators on this machine's port (setting `sdk.ios.port`, else 7756).
 * One request line, one reply line (`OK ...` or `ERR why`).
 */
class InAppSdk private constructor(private val socket: Socket) : Closeable {
    /**
     * The reader and writer are made once per socket and kept, so buffered input isn't lost
     * between requests. Kotlin's bufferedReader and bufferedWriter default to UTF-8.
     */
    private val reader = socket.getInputStream().bufferedReader()
    private val writer = socket.getOutputStream().bufferedWriter()

    fun request(line: String): String {
        writer.write(line + "\n")
        // Without the flush the line would stay in the buffer, and the read below would wait out
        // the timeout.
        writer.flush()
        // End of stream throws IllegalStateException. A peer that never answers gives a socket
        // timeout after the read timeout.
        return reader.readLine() ?: error("the in-app SDK closed the connection")
    }

    /** Runs one flow step: null when it passed, else why it failed. */
    fun step(step: String): String? = request("STEP $step").let { if (it.startsWith("OK")) null else it.removePrefix("ERR ") }

    /** The texts visible on the device's screen. */
    fun screen(): List<String> = request("SCREEN").removePrefix("OK").split('|').map { it.trim() }.filter { it.isNotEmpty() }

    /** Starts recording, then streams each step done on the device to [onStep] until [close]. */
    fun record(onReady: () -> Unit, onStep: (String) -> Unit) {
        // Any reply that doesn't start with OK throws IllegalStateException before anything is
        // streamed.
        check(request("RECORD").startsWith("OK")) { "the in-app SDK can't record" }
        // From here there is no read timeout, so long pauses between steps on the device don't end
        // the recording.
        socket.soTimeout = 0
        onReady()
        while (true) {
            // A failed read, such as the one that close from another thread causes, or end of
            // stream ends the loop. Lines that don't start with STEP are skipped.
            val line = runCatching { reader.readLine() }.getOrNull() ?: return
            if (line.startsWith("STEP ")) onStep(line.removePrefix("STEP "))
        }
    }

    override fun close() = socket.close()

    companion object {
        fun connect(serial: String, platform: DevicePlatform): InAppSdk {
            val port = when (platform) {
                // With tcp:0, adb picks a free local port, and the command's output is parsed as
                // that port. Output that isn't a number throws NumberFormatException.
                DevicePlatform.ANDROID -> DeviceTools.run("adb", "-s", serial, "forward", "tcp:0", "tcp:7755").trim().toInt()
                DevicePlatform.IOS -> Settings.value("sdk.ios.port")?.toInt() ?: 7756
            }
            // The host setting defaults to localhost.
            return InAppSdk(Socket(Settings.value("sdk.host") ?: "localhost", port).apply { soTimeout = 15_000 })
        }

        /** True when the app's in-app SDK answers on the device. */
        fun answers(serial: String, platform: DevicePlatform): Boolean =
            runCatching { connect(serial, platform).use { it.request("HELLO").startsWith("OK") } }.getOrDefault(false)
    }
}
