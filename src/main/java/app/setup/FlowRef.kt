/*
 * Points at a flow: a unit by its id, or an inline flow or chain plus a parameter key.
 */
package app.setup

/**
 * Sealed, so a when over these three cases needs no else.
 */
sealed class FlowRef {
    data class UnitRef(val unitId: String) : FlowRef()
    data class InlineRef(val inlineId: String, val paramKey: String) : FlowRef()
    data class ChainRef(val chainId: String, val paramKey: String) : FlowRef()
}
