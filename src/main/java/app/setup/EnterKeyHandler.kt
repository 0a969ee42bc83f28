package app.setup

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.isMetaPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

// Cmd/Ctrl+Enter runs the attached existing flow.
internal class EnterKeyHandler(
    private val attachment: FlowRef,
    private val dispatcher: ActionDispatcher,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean = handleEnterKey(event)

    /**
     * Any other key, a key-up, or no attached existing flow returns false, so the event keeps
     * propagating.
     */
    private fun handleEnterKey(event: KeyEvent): Boolean {
        val metaOrCtrl = event.isMetaPressed || event.isCtrlPressed
        val isEnter =
            event.key == Key.Enter || event.key == Key.NumPadEnter
        if (!metaOrCtrl ||
            !isEnter ||
            event.type != KeyEventType.KeyDown ||
            attachment !is FlowRef.UnitRef
        ) {
            return false
        }
        // The smart cast on attachment gives unitId. The event is consumed only after run is
        // dispatched.
        dispatcher.actions.onRun.invoke(attachment.unitId)
        return true
    }
}
