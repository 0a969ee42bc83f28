package app.setup

/**
 * Sealed, so a when over these three cases needs no else.
 */
sealed class PipelineAttachment {
    data class Existing(val flowId: String) : PipelineAttachment()
    data class InlineAttached(val pipelineId: String, val inlineId: String) : PipelineAttachment()
    data class InlineAttachedToChain(val chainId: String, val inlineId: String) : PipelineAttachment()
}
