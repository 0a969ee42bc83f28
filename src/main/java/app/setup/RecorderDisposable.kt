/*
 * Releases the held recorder session, if there is one, when the effect is disposed.
 */
package app.setup

import androidx.compose.runtime.DisposableEffectResult

internal class RecorderDisposable(
    private val session: PanelState?,
) : DisposableEffectResult {
    override fun dispose() {
        session?.release()
    }
}
