package app.setup

/**
 * Non-composable throttle: fires at most once per [intervalMillis].
 * A blocked guard returns false without recording the action.
 */
class ActionThrottle(
    private val intervalMillis: Long = 3_000L,
    private val clock: () -> Long = { monotonicMillis() },
) {
    private var lastFiredAt: Long? = null

    /** All blocking conditions evaluated before consuming the throttle slot. */
    class ThrottleGuard(
        private val paused: Boolean,
        private val loading: Boolean,
        private val disabled: Boolean,
    ) {
        fun isBlocked(): Boolean = paused || loading || disabled
    }

    /** Returns true if the action should proceed. */
    fun tryAcquire(guard: ThrottleGuard): Boolean {
        // Checked before the clock so a blocked call never starts a new interval.
        if (guard.isBlocked()) return false
        val now = clock()
        val last = lastFiredAt
        // With the 3000 ms default, firing at 1000 blocks calls until 4000; the first call always
        // passes.
        if (last != null && now - last < intervalMillis) return false
        lastFiredAt = now
        return true
    }

    companion object
}

/**
 * nanoTime is monotonic, so wall-clock changes cannot shift the interval.
 */
private fun monotonicMillis(): Long = System.nanoTime() / 1_000_000L
