/*
 * Tests for running units on a device, for counting finished steps, and for the editor's helper
 * classes. Run tests start work on background threads through ActionDispatcher, so they poll with
 * waitFor instead of relying on Compose idling. Helper tests drive the classes directly with an
 * injected clock, latches and chosen dispatchers: entry de-duplication, tab drop index,
 * throttling, the app-files loader, and the toolbar in its wide and narrow layouts.
 */
package app.setup

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.dp
import ge.devtool.app.model.ConnectedDevice
import ge.devtool.app.model.DevicePlatform
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

class EditorTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * Polls every 20 ms for up to 10 s and fails with "timed out". The tests use it for state
     * changed on background threads.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) { check(System.currentTimeMillis() < end) { "timed out" }; Thread.sleep(20) }
    }

    /**
     * Refreshes device stubs and starts the SDK stub before selecting the phone, so a run has a
     * device to send steps to.
     */
    private fun dispatcherOnPhone(): ActionDispatcher {
        Stubs.freshDevices()
        Stubs.startSdk()
        return ActionDispatcher(Stubs.example()).apply {
            selectDevice(ConnectedDevice("R5CW30ABCDE", DevicePlatform.ANDROID, "Galaxy S23", "device", true))
        }
    }

    @Test
    fun runSendsEachStepToTheDevice() {
        val d = dispatcherOnPhone()
        d.actions.onRun("login")
        // The mode is EDITING right after the call. DONE only arrives once the run finishes.
        assertEquals(EditorMode.EDITING, d.unitMode("login"))
        waitFor { d.unitMode("login") == EditorMode.DONE }
        val done = d.items.getValue("login")
        // All five login steps ran and each note carries the success mark. A confirmed DONE run
        // counts all five as done.
        assertEquals(5, done.items.size)
        assertTrue(done.notes.all { it.startsWith("✅") })
        assertEquals(5, countDoneItems(done, d.unitMode("login")))

        d.handlers.onRun("logout")
        waitFor { d.unitMode("logout") == EditorMode.DONE }
        val failed = d.items.getValue("logout")
        // Logout fails at its tap on Logout. The last note carries the failure mark, the run is
        // not confirmed, and only two items count as done.
        assertTrue(failed.notes.last().startsWith("❌ tap: \"Logout\""))
        assertFalse(failed.confirmed)
        assertEquals(2, countDoneItems(failed, EditorMode.DONE))

        // Clear removes the unit's record and returns its mode to Default.
        d.clear("logout")
        assertNull(d.items["logout"])
        assertEquals(EditorMode.Default, d.unitMode("logout"))
    }

    @Test
    fun stepHoldsBetweenStepsAndStopEndsTheRun() {
        val d = dispatcherOnPhone()
        d.handlers.onStep("login")
        waitFor { d.items["login"]?.notes?.size == 1 }
        // The 200 ms pause checks that no second step runs until step is called.
        Thread.sleep(200)
        assertEquals(1, d.items.getValue("login").items.size)
        d.step("login")
        waitFor { d.items["login"]?.notes?.size == 2 }
        // Stop ends the run in REVIEW rather than DONE, with two steps counted.
        d.stop()
        waitFor { d.unitMode("login") == EditorMode.REVIEW }
        assertEquals(2, countDoneItems(d.items["login"], EditorMode.REVIEW))
        d.reset("login")
        assertEquals(EditorMode.Default, d.unitMode("login"))
    }

    @Test
    fun countDoneItemsRules() {
        // A null detail counts zero.
        assertEquals(0, countDoneItems(null, EditorMode.DONE))
        // In EDITING, a success note counts even with leading spaces, and a failure note does not,
        // giving 1.
        assertEquals(1, countDoneItems(StepDetail(0, emptyList(), listOf("  ✅ a", "❌ b"), false), EditorMode.EDITING))
        val four = StepDetail(3, listOf("a", "b", "c", "d"), emptyList(), true)
        // With four items and a first field of 3, EDITING counts 3. REVIEW and a confirmed DONE
        // count all 4, and an unconfirmed DONE counts 3.
        assertEquals(3, countDoneItems(four, EditorMode.EDITING))
        assertEquals(4, countDoneItems(four, EditorMode.REVIEW))
        assertEquals(4, countDoneItems(four, EditorMode.DONE))
        assertEquals(3, countDoneItems(four.copy(confirmed = false), EditorMode.DONE))
    }

    @Test
    fun emitUniqueEntrySkipsNamesAlreadySubmitted() {
        // The slot already holds a local tap, so only back is emitted, as auth/back.
        val slot = ActionBarSlot().apply { addLocal("tap") }
        val out = mutableListOf<String>()
        emitUniqueEntry(slot, "auth", "tap", out::add)
        emitUniqueEntry(slot, "auth", "back", out::add)
        assertEquals(listOf("auth/back"), out)
    }

    @Test
    fun findIndexPicksTheSlotThatMovesTheTab() {
        // Three adjacent tabs, each 100 wide in a row 300 wide. Tab B is the one being dragged.
        val rects = mapOf("A" to Rect(0f, 0f, 100f, 30f), "B" to Rect(100f, 0f, 200f, 30f), "C" to Rect(200f, 0f, 300f, 30f))
        val row = Rect(0f, 0f, 300f, 30f)
        // packedValue packs x and y into one Long, the form findIndex takes.
        fun at(x: Float, y: Float = 10f) = Offset(x, y).packedValue
        // x=20 over A gives 0 and x=290 near C's right edge gives 3. x=120 over B itself gives
        // null, and so does y=80, which lies outside the row.
        assertEquals(0, findIndex(listOf("A", "B", "C"), "B", rects, row, at(20f)))
        assertEquals(3, findIndex(listOf("A", "B", "C"), "B", rects, row, at(290f)))
        assertNull(findIndex(listOf("A", "B", "C"), "B", rects, row, at(120f)))
        assertNull(findIndex(listOf("A", "B", "C"), "B", rects, row, at(20f, 80f)))
    }

    @Test
    fun actionThrottleRules() {
        var now = 1_000L
        // The clock lambda reads now, so the test moves time by assigning to it. The window is
        // 3000 ms.
        val throttle = ActionThrottle(3_000L) { now }
        val free = ActionThrottle.ThrottleGuard(paused = false, loading = false, disabled = false)
        // A loading guard is refused and does not open the window, which is why the free acquire
        // at the same time still succeeds.
        assertFalse(throttle.tryAcquire(ActionThrottle.ThrottleGuard(paused = false, loading = true, disabled = false)))
        assertTrue(throttle.tryAcquire(free))
        // 3999 is 2999 ms after the acquire at 1000, so it is refused. 4000 is exactly 3000 ms
        // later and passes.
        now = 3_999L
        assertFalse(throttle.tryAcquire(free))
        now = 4_000L
        assertTrue(throttle.tryAcquire(free))
    }

    @Test
    fun appFilesLoaderRules() {
        // The gate holds the fetch for a, so b and c are requested while a is still running.
        val gate = CountDownLatch(1)
        val calls = mutableListOf<String>()
        // Unconfined starts launches on the caller's thread. The fetch records each id, blocks on
        // a, throws for bad, and returns an unsorted list that includes a dot-file.
        val loader = AppFilesLoader(
            AppFilesDevice("s", DevicePlatform.ANDROID, false), CoroutineScope(Dispatchers.Unconfined), Dispatchers.IO, { false },
        ) { _, id -> synchronized(calls) { calls += id }; if (id == "a") gate.await(); if (id == "bad") error("no folder"); listOf("b.txt", "a.txt", ".hidden") }
        fun update(id: String, running: Boolean = false, force: Boolean = false) = loader.update(AppIdSet(null, id, null), "", running, force)
        // b is superseded by c before a finishes, so only a and c ever reach the fetch.
        update("a")
        update("b")
        update("c")
        gate.countDown()
        waitFor { synchronized(calls) { calls.toList() } == listOf("a", "c") }
        // The stored files are sorted and the dot-file is dropped.
        waitFor { loader.files.value == listOf("a.txt", "b.txt") }
        // Repeating c does not fetch, and neither does force while running. Only force when not
        // running refetches, moving the call count from 2 to 3.
        update("c")
        update("c", running = true, force = true)
        Thread.sleep(100)
        assertEquals(2, calls.size)
        update("c", force = true)
        waitFor { calls.size == 3 }
        // A throwing fetch leaves an empty list, not the previous files.
        update("bad")
        waitFor { calls.size == 4 && loader.files.value.isEmpty() }
        // With no id in the set, the fallback string is passed to the fetch instead.
        loader.update(AppIdSet(null, null, null), "fallback", false, false)
        waitFor { calls.size == 5 && calls.last() == "fallback" }
        val held = CountDownLatch(1)
        // With the predicate returning true, an update made while x is still fetching is dropped
        // rather than queued, so y never reaches the fetch.
        val skipped = AppFilesLoader(AppFilesDevice("s", DevicePlatform.ANDROID, false), CoroutineScope(Dispatchers.Unconfined), Dispatchers.IO, { true }) { _, id ->
            synchronized(calls) { calls += id }; held.await(); emptyList()
        }
        skipped.update(AppIdSet(null, "x", null), "", false, false)
        skipped.update(AppIdSet(null, "y", null), "", false, false)
        held.countDown()
        Thread.sleep(200)
        assertEquals(listOf("fallback", "x"), calls.takeLast(2))
    }

    @Test
    fun wideAndCompactToolbarsOfferTheSameActions() {
        val used = mutableListOf<String>()
        // Only Clear, Mutation and coverage selection record anything, which makes the order of
        // use visible.
        val callbacks = ToolbarCallbacks(
            onRun = {}, onStop = {}, onClear = { used += "Clear" }, onMutation = { used += "Mutation" },
            deviceTarget = DeviceTarget(ConnectedDevice("s", DevicePlatform.ANDROID, "s", "device", true), DialogTheme.Mode.NONE),
            coverage = CoverageTarget("all"), onCoverageSelected = { used += "Coverage" },
        )
        val actions = ActionState(false, {}, false, {}, null)
        val width = androidx.compose.runtime.mutableStateOf(800)
        // The width is held in state so the same composition can be narrowed. At 800 dp the
        // actions are visible buttons, and the coverage button shows its current value.
        rule.setContent { Box(Modifier.width(width.value.dp)) { EditorToolbar(null, false, true, true, callbacks, actions) } }
        listOf("Coverage: all", "Mutation", "Clear").forEach { rule.onNodeWithText(it).performClick() }
        // At 400 dp the actions sit in the panels menu, which the test reopens before each pick.
        width.value = 400
        rule.waitForIdle()
        for (label in listOf("Coverage", "Mutation", "Clear")) {
            rule.onNodeWithTag("editor.panelsMenu").performClick()
            rule.onNodeWithText(label).performClick()
        }
        // Both layouts must fire the same three callbacks in the same order.
        assertEquals(listOf("Coverage", "Mutation", "Clear", "Coverage", "Mutation", "Clear"), used)
    }
}
