/*
 * Wraps a DeviceController so that disposing the effect closes it.
 */
package app.setup

import androidx.compose.runtime.DisposableEffectResult

class ConnectionDisposer(
  private val controller: DeviceController,
) : DisposableEffectResult {
  override fun dispose() = controller.close()
}
