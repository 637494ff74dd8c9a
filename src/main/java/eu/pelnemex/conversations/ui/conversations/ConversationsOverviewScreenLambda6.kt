package eu.pelnemex.conversations.ui.conversations

import androidx.compose.ui.graphics.GraphicsLayerScope

// Shifts the layer horizontally by a fraction of its own width.
internal class ConversationsOverviewScreenLambda6(
    private val fraction: Float
) : (GraphicsLayerScope) -> Unit {
    /**
     * Runs in the draw phase, so a changing fraction moves the layer without a new layout.
     */
    override fun invoke(scope: GraphicsLayerScope) {
        // For example, a 400 px wide layer with fraction -0.5 is drawn 200 px to the left.
        scope.translationX = scope.size.width * fraction
    }
}
