/*
 * Tests for the library setup screen: which interceptor version the Android snippet shows, how
 * versions come from a local properties file and from a loopback HTTP service, which platforms are
 * listed, and that only one guide section is open at a time. Each test points the code at its own
 * temporary home folder through the devtool.home property. When a test needs a service, it also
 * points the code at a local server through devtool.versions.url. setUp and tearDown set and clear
 * both properties so no test sees another test's settings.
 */
package app.setup

import androidx.compose.foundation.layout.Column
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.sun.net.httpserver.HttpServer
import ge.devtool.app.libraries.LibraryVersionLookup
import ge.devtool.app.libraries.LibraryVersions
import java.io.File
import java.net.InetSocketAddress
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test

class LibrarySetupScreenTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * JUnit 4 builds a new instance for every test, so each test gets its own empty temporary home
     * folder.
     */
    private val home: File = Files.createTempDirectory("devtool").toFile()
    private var server: HttpServer? = null

    @Before
    fun setUp() {
        System.setProperty("devtool.home", home.path)
        // Each test starts without a versions URL, so only tests that call serve reach a service.
        System.clearProperty("devtool.versions.url")
    }

    @After
    fun tearDown() {
        // If this test started a loopback server, it is stopped with no delay.
        server?.stop(0)
        System.clearProperty("devtool.home")
        System.clearProperty("devtool.versions.url")
    }

    /**
     * Takes the defaults and derives both the interceptor and the Android version from the
     * argument; for example "9.8.7" gives androidInterceptor "9.8.7" and android "7.7.9.8.7".
     */
    private fun versions(interceptor: String) = LibraryVersions.defaults().copy(androidInterceptor = interceptor, android = "7.7.$interceptor")

    /** Serves [current] and [latest] on loopback, or answers 500 when they are null. */
    private fun serve(current: LibraryVersions?, latest: LibraryVersions?) {
        // Port 0 lets the system pick a free port, which is read back below to build the service
        // URL.
        server = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
            // Registers /current and /latest. Each one answers its versions in properties format
            // with status 200, or answers 500 with an empty body when its value is null.
            for ((path, v) in listOf("current" to current, "latest" to latest)) {
                createContext("/$path") { ex ->
                    val body = v?.toProperties()?.let { p -> java.io.StringWriter().also { p.store(it, null) }.toString() }.orEmpty().toByteArray()
                    ex.sendResponseHeaders(if (v == null) 500 else 200, body.size.toLong().coerceAtLeast(1))
                    ex.responseBody.use { it.write(body) }
                }
            }
            start()
        }
        System.setProperty("devtool.versions.url", "http://localhost:${server!!.address.port}")
    }

    private fun interceptorSnippet(version: String) = "httpinterceptor.auto\") version \"$version\""

    private fun showScreen() = rule.setContent { Column { LibrarySetupScreen() } }

    @Test
    fun androidInterceptorSnippetShowsTheKnownVersion() {
        // Writes the known versions file that the screen reads, while no service is configured.
        File(home, "library-versions.properties").writer().use { versions("9.8.7").toProperties().store(it, null) }
        showScreen()
        rule.onNodeWithText(interceptorSnippet("9.8.7"), substring = true).assertExists()
    }

    @Test
    fun snippetsFollowTheServiceCurrentThenLatest() {
        serve(versions("2.0.0"), versions("3.0.0"))
        showScreen()
        // The test waits up to five seconds for the latest version, 3.0.0, to appear in place of
        // the current one, 2.0.0.
        rule.waitUntil(5_000) { rule.onAllNodesWithText(interceptorSnippet("3.0.0"), substring = true).fetchSemanticsNodes().isNotEmpty() }
        // After that, the lookup's known versions also report the latest value.
        assertEquals("3.0.0", LibraryVersionLookup.knownOrFallback().androidInterceptor)
    }

    @Test
    fun knownVersionsStayWhenTheServiceFails() = runBlocking {
        File(home, "library-versions.properties").writer().use { versions("4.4.4").toProperties().store(it, null) }
        // Both endpoints answer 500, so current() has to keep the 4.4.4 from the file.
        serve(null, null)
        assertEquals("4.4.4", LibraryVersionLookup.current().androidInterceptor)
        // With the server stopped, latest() finds no listener at all and still has to return the
        // file's value.
        server?.stop(0)
        assertEquals("4.4.4", LibraryVersionLookup.latest().androidInterceptor)
    }

    @Test
    fun iosIsHiddenUnlessSupported() {
        val items = InterceptorSetupGuides.getSetupGuides()
        // Without iOS support only Android and Flutter remain, in that order; with it, all three
        // guides are kept.
        assertEquals(listOf(SetupPlatform.Android, SetupPlatform.Flutter), filterVisible(items, iosVisible = false).map { it.kind })
        assertEquals(3, filterVisible(items, iosVisible = true).size)
    }

    @Test
    fun oneSectionOpenAtATime() {
        rule.setContent { platformSwitcher("b", "d", InterceptorSetupGuides.getSetupGuides()) }
        // The arrow marks a section as closed (▸) or open (▾). Opening Manual setup closes
        // Options, and clicking an open header closes it, which leaves no ▾ anywhere.
        rule.onNodeWithText("Options ▸").performClick()
        rule.onNodeWithText("Options ▾").assertExists()
        rule.onNodeWithText("Manual setup ▸").performClick()
        rule.onNodeWithText("Manual setup ▾").assertExists()
        rule.onNodeWithText("Options ▸").assertExists()
        rule.onNodeWithText("Manual setup ▾").performClick()
        assertTrue(rule.onAllNodesWithText("▾", substring = true).fetchSemanticsNodes().isEmpty())
    }
}
