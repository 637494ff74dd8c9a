/*
 * Renders a set of quick-reply buttons: QuickResponsesRow picks a centered Column or a centered
 * wrapping FlowRow from the orientation and draws one QuickResponseButton per response. Every
 * button gets the same two callbacks. A tap passes the response's value string to onClick, and a
 * long press calls onLongClick with no arguments. An empty response list draws nothing.
 */
package eu.pelnemex.conversations.ui.conversation.messages

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import eu.pelnemex.conversations.entities.QuickResponses

private val BUTTON_TEXT_SIZE = 15.sp

@Composable
fun QuickResponseButton(
    response: QuickResponses.Response,
    onLongClick: () -> Unit,
    onClick: (String) -> Unit,
) {
    val context = LocalContext.current
    val fgColor = Color(response.getColor(context))
    // Only the background is made translucent (alpha about 0.47), so the text and border keep the
    // full-strength foreground color against it.
    val bgColor = Color(response.getBackgroundColor(context)).copy(alpha = 0.47058824f)
    val shape = RoundedCornerShape(10.dp)
    // Keyed on response and onClick, so recompositions reuse the same lambda until one of them
    // changes; it sends the same value text the button shows.
    val quickResponseOnClick = remember(response, onClick) { { onClick(response.value) } }
    // Modifier order matters: the outer 5dp padding spaces buttons apart, the clip makes the
    // rectangle background follow the 10dp rounded corners, and the inner padding comes after the
    // click handler, so the clickable area includes it.
    Text(
        text = response.value,
        color = fgColor,
        fontSize = BUTTON_TEXT_SIZE,
        modifier = Modifier
            .padding(5.dp)
            .clip(shape)
            .background(bgColor, shape = RectangleShape)
            .then(
                Modifier.border(
                    width = 2.dp,
                    color = fgColor,
                    shape = shape,
                )
            )
            .then(
                Modifier.messageContentClickable(
                    onClick = quickResponseOnClick,
                    onLongClick = onLongClick,
                )
            )
            .padding(horizontal = 25.dp, vertical = 15.dp),
    )
}

@Composable
fun QuickResponsesRow(
    responses: QuickResponses,
    onLongClick: () -> Unit,
    onClick: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val responseList = responses.responses
    // Returning early emits no layout, so no padding space is reserved when there are no
    // responses.
    if (responseList.isEmpty()) {
        return
    }

    // Both branches use the same full-width padded container.
    val boxModifier = Modifier
        .fillMaxWidth()
        .padding(top = 15.dp, start = 8.dp, end = 8.dp, bottom = 5.dp)

    // Any orientation other than VERTICAL goes to FlowRow, which wraps buttons onto new lines when
    // they exceed the width.
    if (responses.orientation == QuickResponses.Orientation.VERTICAL) {
        Column(
            modifier = boxModifier,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            responseList.forEach { response ->
                QuickResponseButton(
                    response = response,
                    onLongClick = onLongClick,
                    onClick = onClick,
                )
            }
        }
    } else {
        FlowRow(
            modifier = boxModifier,
            horizontalArrangement = Arrangement.Center,
        ) {
            responseList.forEach { response ->
                QuickResponseButton(
                    response = response,
                    onLongClick = onLongClick,
                    onClick = onClick,
                )
            }
        }
    }
}
