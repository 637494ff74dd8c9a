/*
 * Turns a chat message into Compose text. TextMessageContent either shows a placeholder string or
 * builds a styled Android Spanned from the body, converts its spans into an AnnotatedString with
 * link and read-more annotations, and splits it at quote spans into segments. A single plain
 * segment goes to SingleSegmentText, which can enlarge emoji-only bodies; otherwise
 * MessageBodyColumn stacks plain MessageText and bar-marked QuoteBlock pieces. Every piece ends in
 * MessageText, which keeps its last text layout so taps reach one shared click handler. That
 * handler either raises the read-more count, which is stored per message uuid in ReadMoreClicks
 * and is a key of the body's remember, or opens the string as a URL.
 */
package eu.pelnemex.conversations.ui.conversation.messages

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.TypefaceSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.core.text.HtmlCompat
import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.entities.Conversational
import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.services.NotificationService
import eu.pelnemex.conversations.ui.text.MoyaLinkSpan
import eu.pelnemex.conversations.ui.text.QuoteSpan
import eu.pelnemex.conversations.ui.theme.MoyaColors
import eu.pelnemex.conversations.utils.FtsUtils
import eu.pelnemex.conversations.utils.GeoHelper
import eu.pelnemex.conversations.utils.Patterns
import eu.pelnemex.conversations.utils.StylingHelper
import eu.pelnemex.conversations.utils.ThemeHelper
import eu.pelnemex.conversations.utils.UIHelper
import eu.pelnemex.conversations.ui.conversation.messages.MessageBodyClamperKt.EXCESS_NEWLINES
import nu.bi.moya.R

/**
 * Code point ranges that the emoji-only check in SingleSegmentText accepts, alongside its
 * character-type, supplementary and whitespace tests; being internal, it is visible across the
 * module.
 */
internal val EMOJI_RANGES: List<IntRange> = listOf(
    0x1F300..0x1F6FF,
    0x2600..0x27BF,
    0x1F900..0x1F9FF,
)

/**
 * Width in dp of the quote bar, which is stretched to the full height of the quoted text.
 */
private const val QUOTE_BAR_WIDTH = 2f
/**
 * Horizontal gap in dp between the quote bar and the quoted text.
 */
private const val QUOTE_BAR_GAP = 8f
/**
 * Vertical spacing in dp between consecutive segments in MessageBodyColumn.
 */
private const val QUOTE_BLOCK_GAP = 4f

/**
 * Renders message segments in a Column: quoted segments as a [QuoteBlock], the others as
 * plain [MessageText].
 */
@Composable
private fun MessageBodyColumn(
    annotated: AnnotatedString,
    segments: List<MessageSegment>,
    baseTextStyle: TextStyle,
    onAnnotationClick: (String) -> Unit,
    modifier: Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(QUOTE_BLOCK_GAP.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Segment offsets index into annotated. subSequence keeps only the annotations inside the
        // range, shifted to start at zero, so each piece resolves taps against its own text.
        segments.forEach { segment ->
            val subText = annotated.subSequence(segment.start, segment.end)
            // A non-null colour marks a quote segment, and that colour is used for both the bar
            // and the text.
            if (segment.quoteColorArgb != null) {
                QuoteBlock(
                    annotated = subText,
                    barColor = Color(segment.quoteColorArgb),
                    baseTextStyle = baseTextStyle,
                    onAnnotationClick = onAnnotationClick,
                )
            } else {
                MessageText(
                    annotated = subText,
                    baseTextStyle = baseTextStyle,
                    onAnnotationClick = onAnnotationClick,
                )
            }
        }
    }
}

@Composable
private fun MessageText(
    annotated: AnnotatedString,
    baseTextStyle: TextStyle,
    onAnnotationClick: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The last layout is kept so taps can be mapped to the annotation under them.
    val layout = remember(annotated) { mutableStateOf<TextLayoutResult?>(null) }
    // Builds the tap-to-annotation lookup from the layout holder and the text. It is rebuilt only
    // when either of them changes, and its result is cast to a nullable String before
    // messageLinkTapGestures receives it.
    val annotationAt = remember(layout, annotated) {
        TextMessageContentExternalSyntheticLambda3(layout, 2, annotated)
    }
    // onTextLayout stores every new layout in the holder, so taps are resolved against the text as
    // it was last laid out.
    Text(
        text = annotated,
        modifier = modifier.messageLinkTapGestures({ annotationAt(it) as String? }, onAnnotationClick),
        style = baseTextStyle,
        onTextLayout = { layoutResult ->
            layout.value = layoutResult
        },
    )
}

@Composable
private fun QuoteBlock(
    annotated: AnnotatedString,
    barColor: Color,
    baseTextStyle: TextStyle,
    onAnnotationClick: (String) -> Unit,
) {
    // IntrinsicSize.Min sizes the row to its content, which lets the bar's fillMaxHeight match the
    // height of the quoted text rather than being unbounded.
    Row(
        modifier = Modifier.height(IntrinsicSize.Min),
        verticalAlignment = Alignment.Top,
    ) {
        Box(
            modifier = Modifier
                .width(QUOTE_BAR_WIDTH.dp)
                .fillMaxHeight()
                .background(barColor),
        )
        Spacer(modifier = Modifier.width(QUOTE_BAR_GAP.dp))
        // The quoted text takes the bar colour, replacing whatever colour the caller's style
        // carried.
        MessageText(
            annotated = annotated,
            baseTextStyle = baseTextStyle.copy(color = barColor),
            onAnnotationClick = onAnnotationClick,
        )
    }
}

@Composable
private fun SingleSegmentText(
    annotated: AnnotatedString,
    baseTextStyle: TextStyle,
    onAnnotationClick: (String) -> Unit,
) {
    // The trailing read-more ellipse is left out of the emoji check, so an emoji-only body
    // with an ellipse still gets emoji sizing.
    val readMoreStart = remember(annotated) {
        // Only the first read-more annotation is used; if there is none, the whole text is
        // examined.
        annotated.getStringAnnotations("moya.readMore", 0, annotated.text.length)
            .firstOrNull()?.start
    }
    val scaleSource = if (readMoreStart != null) {
        annotated.text.substring(0, readMoreStart)
    } else {
        annotated.text
    }
    val isOnlyEmojis = remember(scaleSource) {
        var emojiOnly = true
        // An empty body never counts as emoji-only, so it stays at 15sp.
        if (scaleSource.isEmpty()) {
            emojiOnly = false
        } else {
            var i = 0
            while (i < scaleSource.length) {
                val codePoint = scaleSource.codePointAt(i)
                val type = Character.getType(codePoint)
                // A code point ends the scan unless it is a surrogate or an OTHER_SYMBOL, lies in
                // EMOJI_RANGES, is supplementary, or is whitespace. Passing any one of these tests
                // is enough.
                if (type != Character.SURROGATE.toInt() &&
                    type != Character.OTHER_SYMBOL.toInt() &&
                    EMOJI_RANGES.none { range -> codePoint in range } &&
                    !Character.isSupplementaryCodePoint(codePoint) &&
                    !Character.isWhitespace(codePoint)
                ) {
                    emojiOnly = false
                    break
                }
                // Advances by one or two chars, so a surrogate pair is read as a single code
                // point.
                i += Character.charCount(codePoint)
            }
        }
        emojiOnly
    }
    val scaledFontSize = when {
        // Code points are counted, not chars, and whitespace counts too. Two supplementary emoji
        // with a space between them make three code points and get 40sp. Four emoji get 28sp. Text
        // with any failing character stays at 15sp.
        isOnlyEmojis && scaleSource.codePointCount(0, scaleSource.length) <= 3 -> 40
        isOnlyEmojis -> 28
        else -> 15
    }

    // Keep the read-more ellipse at 15sp when the body is scaled up for emojis.
    val renderAnnotated = if (readMoreStart != null && scaledFontSize != 15) {
        // Remembered per text and ellipse start. The 15sp style covers only the ellipse range and
        // overrides the enlarged base size there.
        remember(annotated, readMoreStart) {
            val end = annotated.text.length
            AnnotatedString.Builder().apply {
                append(annotated)
                addStyle(
                    SpanStyle(fontSize = 15.sp),
                    start = readMoreStart,
                    end = end,
                )
            }.toAnnotatedString()
        }
    } else {
        annotated
    }

    // The caller's style is kept except for its font size, which becomes the size chosen above.
    MessageText(
        annotated = renderAnnotated,
        baseTextStyle = baseTextStyle.copy(fontSize = scaledFontSize.sp),
        onAnnotationClick = onAnnotationClick,
    )
}

/**
 * Renders a text message body: a placeholder for deleted or undecryptable messages, otherwise
 * the formatted body as a single text or as a column of plain and quoted segments.
 */
@Composable
fun TextMessageContent(
    message: Message,
    bubbleColor: Long,
    highlightedTerm: List<String>,
    onTextLayout: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The order of cases sets priority: a deleted message shows a deletion text even if its
    // decryption also failed. A received message gets the neutral deletion text, and any other
    // status gets the deleted-by-you text.
    val placeholderRes = when {
        // Type 5 marks a deleted message
        message.type == 5 ->
            if (message.status != Message.STATUS_RECEIVED) R.string.message_deleted_by_you
            else R.string.message_deleted
        message.encryption == Message.ENCRYPTION_DECRYPTION_FAILED -> R.string.decryption_failed
        message.encryption == Message.ENCRYPTION_AXOLOTL_NOT_FOR_THIS_DEVICE -> R.string.not_encrypted_for_this_device
        else -> null
    }

    // Placeholders skip all body formatting and link handling, so nothing in them is tappable.
    if (placeholderRes != null) {
        Text(
            text = stringResource(placeholderRes),
            modifier = modifier,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyLarge.copy(
                fontSize = 15.sp,
                fontWeight = FontWeight.Normal,
                fontStyle = FontStyle.Italic,
            ),
        )
        return
    }

    val context = LocalContext.current
    val view = LocalView.current
    val isDark = ThemeHelper.isDarkMode(context)
    val textColor = MaterialTheme.colorScheme.onSurface
    val textColorArgb = textColor.toArgb()
    // The link colour also serves as a remember key of annotated, so a theme switch restyles links
    // without rebuilding the body.
    val linkColor = if (isDark) Color.White else MoyaColors.LinkBlue
    // Links open by wrapping the URL in a URLSpan and calling its onClick with the current view,
    // which starts a view intent for the URL; the lambda is remembered per view.
    val openLink = remember(view) {
        { url: String -> URLSpan(url).onClick(view) }
    }
    val uuid = message.uuid
    // Starts from the stored click count, so a recreated composable keeps its expansion. Without a
    // uuid nothing is stored and the count starts at 1.
    val count = remember(uuid) {
        mutableIntStateOf(if (uuid != null) ReadMoreClicks.count(uuid) else 1)
    }
    // Saves the click for messages that have a uuid and bumps the local state. count.intValue is a
    // remember key of body, so the bump rebuilds body with a larger cut.
    val addReadMore = remember(uuid) {
        {
            if (uuid != null) {
                ReadMoreClicks.increment(uuid)
            }
            val prior = count.intValue
            count.intValue = prior + 1
        }
    }

    // Formats the body into a Spanned; recomputed when the message, highlights, theme colours
    // or read-more count change.
    val mergedBody = message.mergedBody
    // The body's text, not its object, is the key, so a change in content rebuilds the formatting.
    val body: Spanned = remember(message.uuid, mergedBody.toString(), bubbleColor, isDark, textColorArgb, count.intValue, highlightedTerm) {
        val conversation = message.conversation
        var sb = mergedBody
        // An empty body skips every step and is returned unchanged.
        if (sb.isNotEmpty()) {
            if (conversation is Conversation && conversation.isEmailConversation) {
                // Decode HTML entities in e-mail bodies and normalise line endings
                val matcher = EmailBodyEntities.ENTITY.matcher(sb)
                var searchStart = 0
                // The search restarts just past each replacement, so decoded text is never decoded
                // again: "&amp;lt;" becomes "&lt;" and stays that way. Tokens that cannot be
                // decoded are skipped by resuming at the end of the match.
                while (searchStart <= sb.length && matcher.find(searchStart)) {
                    val token = matcher.group()
                    // Drops the token's first and last characters before reading it. For example,
                    // "&#65;" and "&#x41;" both become "A".
                    val inner = token.substring(1, token.length - 1)
                    val replacement: String? = when {
                        inner.startsWith("#") -> {
                            val codePoint = runCatching {
                                // A token with nothing after "#", or with characters that do not
                                // parse as digits, throws inside runCatching and yields null, so
                                // the token is left as written.
                                if (inner[1] == 'x' || inner[1] == 'X') {
                                    inner.substring(2).toInt(16)
                                } else {
                                    inner.substring(1).toInt()
                                }
                            }.getOrNull()
                            // Zero, negative values and values beyond the valid code point range
                            // are rejected, and the token stays in the text.
                            if (codePoint == null || codePoint <= 0 || !Character.isValidCodePoint(codePoint)) {
                                null
                            } else {
                                String(Character.toChars(codePoint))
                            }
                        }
                        else -> {
                            // Named entities are looked up in the local table first. Otherwise
                            // HtmlCompat parses the token on its own, and its result is used only
                            // if it differs from the token and is not empty.
                            EmailBodyEntities.NAMED[inner] ?: run {
                                val parsed = HtmlCompat.fromHtml(token, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
                                parsed.takeIf { it != token && it.isNotEmpty() }
                            }
                        }
                    }
                    searchStart = if (replacement == null) {
                        matcher.end()
                    } else {
                        // The edit is made in the builder the matcher reads from. Because
                        // find(int) resets the matcher before searching, the next search runs over
                        // the edited text and its new length.
                        sb.replace(matcher.start(), matcher.end(), replacement)
                        // For example, in "a &amp; b" the match at 2..7 becomes "&", and the
                        // search resumes at 3.
                        matcher.start() + replacement.length
                    }
                }
                // "a\r\nb" and a lone "a\rb" both become "a\nb". Resuming the search at crIndex is
                // fine because the character there is now '\n'.
                var crIndex = sb.indexOf('\r', 0)
                while (crIndex >= 0) {
                    if (crIndex + 1 < sb.length && sb[crIndex + 1] == '\n') {
                        sb.delete(crIndex, crIndex + 1)
                    } else {
                        sb.replace(crIndex, crIndex + 1, "\n")
                    }
                    crIndex = sb.indexOf('\r', crIndex)
                }
            }

            // A leading "/me " is replaced by the sender's name
            val substitituteMeCommand = message.body.trim().startsWith("/me ")
            val displayname = if (substitituteMeCommand) {
                UIHelper.getMessageDisplayName(message, context.contentResolver) ?: ""
            } else {
                ""
            }
            // If no display name is found, "/me waves" becomes " waves" and the bold-italic span
            // for the name is skipped.
            if (substitituteMeCommand) {
                sb = sb.replace(0, 4, "$displayname ")
            }
            // Cap global length
            if (sb.length > 4096) {
                sb = SpannableStringBuilder(sb, 0, 4096)
                sb.append("\u2026")
            }

            // Replace leading quote markup ('>' or '\u00BB') with QuoteSpan
            val quoteColor = if (isDark) textColorArgb else context.getColor(R.color.binu_dark_purple)
            val metrics = context.resources.displayMetrics
            // lastChar starts as '\n' so index 0 counts as a line start. quoteBegin is where the
            // current run of quoted lines began. quoteEnd is the marker position on the line being
            // read, or -1 when there is none. newLine is the first non-space character after that
            // marker.
            var lastChar = '\n'
            var quoteBegin = -1
            var quoteEnd = -1
            var newLine = -1
            var startIndex = 0
            // The loop runs one step past the end and reads a virtual '\n' there, so a quoted last
            // line still gets its marker removed.
            while (startIndex <= sb.length) {
                val nextChar = if (sb.length > startIndex) sb[startIndex] else '\n'
                if (quoteEnd == -1) {
                    if (lastChar == '\n') {
                        if (nextChar == '>' && UIHelper.isPositionFollowedByQuoteableCharacter(
                                sb,
                                startIndex,
                            ) ||
                            nextChar == '\u00BB' && !UIHelper.isPositionFollowedByQuote(sb, startIndex)
                        ) {
                            // Consecutive quoted lines extend one run; quoteBegin stays at the
                            // first marker.
                            if (quoteBegin == -1) {
                                quoteBegin = startIndex
                                quoteEnd = startIndex
                            } else {
                                quoteEnd = startIndex
                            }
                        } else if (quoteBegin >= 0) {
                            // The span ends before the newline that precedes the current line,
                            // leaving that newline outside; a run needs at least one character to
                            // get a span.
                            val end = startIndex - 1
                            if (quoteBegin >= 0 && quoteBegin < end && end <= sb.length) {
                                sb.setSpan(
                                    QuoteSpan(quoteColor, metrics),
                                    quoteBegin,
                                    end,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                                )
                            }
                            quoteBegin = -1
                        }
                    }
                } else {
                    // Records the first non-space character after the marker. Because '\n' is not
                    // a space, a line holding only spaces records its newline.
                    if (nextChar != ' ' && newLine == -1) {
                        newLine = startIndex
                    }
                    if (nextChar == '\n') {
                        if (newLine == -1) {
                            newLine = startIndex
                        }
                        // Removes the marker and the spaces after it. For "> hi\nbye" (if UIHelper
                        // accepts the marker), the delete spans 0..2, giving "hi\nbye", and the
                        // index moves back by 2 to stay on the same '\n'.
                        sb.delete(quoteEnd, newLine)
                        val skewed = newLine - quoteEnd
                        startIndex -= skewed
                        // A marker line with nothing after it would shrink to zero length, so a
                        // single space is put back to keep the quoted line.
                        if (startIndex == quoteEnd) {
                            sb.insert(startIndex, " ")
                            startIndex += 1
                        }
                        newLine = -1
                        quoteEnd = -1
                    }
                }
                lastChar = nextChar
                startIndex++
            }

            // Cap an open quote span the message ends inside of
            if (quoteBegin >= 0) {
                val end = sb.length
                if (quoteBegin >= 0 && quoteBegin < end && end <= sb.length) {
                    sb.setSpan(
                        QuoteSpan(quoteColor, metrics),
                        quoteBegin,
                        end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                    )
                }
            }
            // The span covers the substituted display name at the start of the text.
            if (substitituteMeCommand && displayname.isNotEmpty()) {
                sb.setSpan(
                    StyleSpan(Typeface.BOLD_ITALIC),
                    0,
                    displayname.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            }
            // Nick matches are bolded only in received messages of multi-user conversations, using
            // the pattern built for the conversation's account.
            if (conversation.mode == Conversational.MODE_MULTI &&
                message.status == Message.STATUS_RECEIVED &&
                conversation is Conversation
            ) {
                val matcher = NotificationService.generateNickHighlightPattern(conversation.account)
                    .matcher(sb)
                while (matcher.find()) {
                    sb.setSpan(
                        StyleSpan(Typeface.BOLD),
                        matcher.start(),
                        matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                    )
                }
            }

            // Formats each merged part on its own: b carries the end of the previous separator,
            // each call stops at the next separator's start, and the final call covers the part
            // after the last separator.
            var b = 0
            for (mergeSeparator in sb.getSpans(
                0,
                sb.length - 1,
                Message.MergeSeparator::class.java,
            )) {
                val start = sb.getSpanStart(mergeSeparator)
                StylingHelper.format(sb, b, start, textColorArgb)
                b = sb.getSpanEnd(mergeSeparator)
            }
            StylingHelper.format(sb, b, sb.length - 1, textColorArgb)

            // Check for search result highlights
            if (highlightedTerm.isNotEmpty()) {
                for (term in highlightedTerm) {
                    if (FtsUtils.isKeyword(term)) {
                        continue
                    }
                    val termLength = term.length
                    val s = sb.toString()
                    var start = StylingHelper.indexOfIgnoreCase(0, s, term)
                    while (start != -1) {
                        val end = start + termLength
                        sb.setSpan(
                            BackgroundColorSpan(
                                context.getColor(
                                    if (isDark) {
                                        R.color.blue_a100
                                    } else {
                                        R.color.blue_a200
                                    },
                                ),
                            ),
                            start,
                            end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                        )
                        sb.setSpan(
                            ForegroundColorSpan(
                                context.getColor(
                                    if (isDark) R.color.black87 else android.R.color.white,
                                ),
                            ),
                            start,
                            end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                        )
                        start = StylingHelper.indexOfIgnoreCase(end, s, term)
                    }
                }
            }

            // Each pass adds URLSpans for its pattern, prefixing the given scheme to matches that
            // lack it; the filters decide which xmpp and web matches qualify and how web matches
            // are rewritten.
            Linkify.addLinks(
                sb,
                Patterns.XMPP_PATTERN,
                "xmpp",
                XMPPURI_MATCH_FILTER,
                null,
            )
            Linkify.addLinks(
                sb,
                Patterns.AUTOLINK_WEB_URL,
                "http",
                WEBURL_MATCH_FILTER,
                WEBURL_TRANSFORM_FILTER,
            )
            Linkify.addLinks(sb, GeoHelper.GEO_URI, "geo")

            // Runs after the URL spans exist. Any MoyaLinkSpan left on the builder later takes
            // precedence over overlapping URL spans when annotations are built.
            message.getBodyWithMoyaLink(
                sb,
                UIHelper.getNavRegister(context),
                isDark,
            )

            // Collapse blank lines and cut long bodies behind a read-more ellipse
            message.uuid?.let { id ->
                val matcher = EXCESS_NEWLINES.matcher(sb)
                // The matcher is reset after every replacement because the text under it has
                // changed. Collapsing and cutting happen only for messages that have a uuid.
                while (matcher.find()) {
                    sb.replace(matcher.start(), matcher.end(), "\n\n")
                    matcher.reset(sb)
                }
                val readMoreCount = ReadMoreClicks.count(id)
                val hasEmojiOnly = message.bodyIsOnlyEmojis()
                val readMoreString = context.getString(R.string.ellipse_read_more)
                // The cut grows with each click. A plain body keeps 1000 characters after one
                // click and 2000 after two; an emoji-only body keeps 50 per click.
                val readMoreDivisor = if (hasEmojiOnly) 50 else 1_000
                val usable = readMoreDivisor * readMoreCount
                if (sb.length > usable) {
                    sb = SpannableStringBuilder(sb, 0, usable)
                    val s = sb.length
                    // ReadMoreSpan covers the whole appended string, while bold starts one
                    // character later. coerceAtMost keeps the bold start within bounds if the
                    // string is empty.
                    sb.append(readMoreString)
                    val span = ReadMoreSpan()
                    sb.setSpan(span, s, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    sb.setSpan(
                        StyleSpan(Typeface.BOLD),
                        (s + 1).coerceAtMost(sb.length),
                        sb.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                    )
                }
            }
        }
        // This may be a new builder created by one of the cuts above, not the one taken from the
        // message.
        sb
    }

    // Converts the formatted spans into an AnnotatedString with link and read-more annotations
    val annotated = remember(body, linkColor) {
        // Starts from plain text, and every style comes from mapping the Spanned's spans. Span
        // ends are clamped to the text and empty ranges are skipped.
        val text = body.toString()
        if (text.isNotEmpty()) {
            val linkStyle = SpanStyle(
                color = linkColor,
                textDecoration = TextDecoration.Underline,
            )
            AnnotatedString.Builder().apply {
                append(text)
                val length = text.length
                // Moya link ranges are collected first so that URL spans overlapping them can be
                // left out below.
                val moyaLinkRanges = mutableListOf<IntRange>()
                for (span in body.getSpans(0, length, MoyaLinkSpan::class.java)) {
                    val start = body.getSpanStart(span).coerceIn(0, length)
                    val end = body.getSpanEnd(span).coerceIn(0, length)
                    if (start < end) {
                        moyaLinkRanges.add(start until end)
                        addStyle(linkStyle, start, end)
                        addStringAnnotation("moya.messageLink", span.url, start, end)
                    }
                }

                // Only known span types map to styles. StyleSpans other than bold, italic and
                // bold-italic, and typefaces other than monospace, are dropped. Merge separators
                // shrink to 0.3em.
                for (span in body.getSpans(0, length, Any::class.java)) {
                    val style = when (span) {
                        is StyleSpan -> when (span.style) {
                            Typeface.BOLD -> SpanStyle(fontWeight = FontWeight.Bold)
                            Typeface.ITALIC -> SpanStyle(fontStyle = FontStyle.Italic)
                            Typeface.BOLD_ITALIC ->
                                SpanStyle(
                                    fontWeight = FontWeight.Bold,
                                    fontStyle = FontStyle.Italic,
                                )
                            else -> null
                        }
                        is StrikethroughSpan ->
                            SpanStyle(
                                textDecoration = TextDecoration.LineThrough,
                            )
                        is TypefaceSpan ->
                            if (span.family == "monospace") {
                                SpanStyle(fontFamily = FontFamily.Monospace)
                            } else {
                                null
                            }
                        is ForegroundColorSpan -> SpanStyle(color = Color(span.foregroundColor))
                        is BackgroundColorSpan -> SpanStyle(background = Color(span.backgroundColor))
                        is RelativeSizeSpan -> SpanStyle(fontSize = span.sizeChange.em)
                        is Message.MergeSeparator -> SpanStyle(fontSize = 0.3f.em)
                        else -> null
                    }
                    if (style != null) {
                        val start = body.getSpanStart(span).coerceIn(0, length)
                        val end = body.getSpanEnd(span).coerceIn(0, length)
                        if (start < end) {
                            addStyle(style, start, end)
                        }
                    }
                }

                // URL spans overlapping a Moya link are skipped; the Moya link wins
                for (span in body.getSpans(0, length, URLSpan::class.java)) {
                    val url = span.url ?: continue
                    val start = body.getSpanStart(span).coerceIn(0, length)
                    val end = body.getSpanEnd(span).coerceIn(0, length)
                    // A half-open overlap test: a Moya link at 5 until 10 and a URL at 8..12
                    // overlap because 8 < 10 and 5 < 12.
                    val overlapsMoyaLink = moyaLinkRanges.any { start < it.last + 1 && it.first < end }
                    if (start < end && !overlapsMoyaLink) {
                        addStyle(linkStyle, start, end)
                        addStringAnnotation("moya.messageLink", url, start, end)
                    }
                }

                // The annotation's item is empty; the click handler acts on the read-more tag.
                for (span in body.getSpans(0, length, ReadMoreSpan::class.java)) {
                    val start = body.getSpanStart(span).coerceIn(0, length)
                    val end = body.getSpanEnd(span).coerceIn(0, length)
                    if (start < end) {
                        addStringAnnotation("moya.readMore", "", start, end)
                    }
                }
            }.toAnnotatedString()
        } else {
            AnnotatedString("")
        }
    }

    // A string equal to the read-more tag expands the body; any other string is opened as a URL.
    val onAnnotationClick = remember(addReadMore, openLink) {
        { tag: String ->
            if (tag == "moya.readMore") {
                addReadMore()
            } else {
                openLink(tag)
            }
        }
    }

    // Split the body into segments at its quote spans; a body without quotes is one segment.
    val segments = remember(body) {
        // Quote spans are ordered by start, and the gaps before, between and after them become
        // plain segments.
        val sourceLength = body.length
        val quoteSpans = body.getSpans(0, sourceLength, QuoteSpan::class.java)
        val pieces = quoteSpans
            .map { span ->
                Triple(
                    body.getSpanStart(span).coerceIn(0, sourceLength),
                    body.getSpanEnd(span).coerceIn(0, sourceLength),
                    span.color,
                )
            }
            .filter { it.first < it.second }
            .sortedBy { it.first }
        // With no quotes, one segment covers the whole body and is not trimmed, so an empty body
        // still yields one segment.
        if (pieces.isEmpty()) {
            listOf(MessageSegment(0, sourceLength, quoteColorArgb = null))
        } else {
            val raw = buildList {
                var cursor = 0
                pieces.forEach { (start, end, color) ->
                    if (start > cursor) {
                        add(MessageSegment(cursor, start, quoteColorArgb = null))
                    }
                    // For example, with length 20 and a quote at 5..10, the segments are 0..5
                    // plain, 5..10 quote and 10..20 plain.
                    add(MessageSegment(start, end, quoteColorArgb = color))
                    cursor = end
                }
                if (cursor < sourceLength) {
                    add(MessageSegment(cursor, sourceLength, quoteColorArgb = null))
                }
            }
            // Leading and trailing newlines are dropped from every segment; the Column's
            // spacing separates them. Segments left empty are removed.
            raw.map { seg ->
                var s = seg.start
                var e = seg.end
                // If body[4] is '\n', the plain segment 0..5 is trimmed to 0..4.
                while (s < e && body[s] == '\n') s++
                while (e > s && body[e - 1] == '\n') e--
                if (s >= e) null else MessageSegment(s, e, seg.quoteColorArgb)
            }.filterNotNull()
        }
    }

    // Weight and style are reset so that only the body's own spans make text bold or italic.
    val baseTextStyle = MaterialTheme.typography.bodyLarge.copy(
        fontWeight = FontWeight.Normal,
        fontStyle = FontStyle.Normal,
    )

    // A single non-quote segment may be scaled up for emoji-only bodies; otherwise the
    // segments render in a column at 15sp.
    val singleNonQuote = segments.singleOrNull()?.takeIf { it.quoteColorArgb == null }
    // Exactly one segment, which is not a quote, allows emoji scaling; a single quote segment
    // still goes to the column.
    if (singleNonQuote != null) {
        val sliced = remember(annotated, singleNonQuote) {
            annotated.subSequence(singleNonQuote.start, singleNonQuote.end)
        }
        SingleSegmentText(
            annotated = sliced,
            baseTextStyle = baseTextStyle.copy(color = textColor),
            onAnnotationClick = onAnnotationClick,
        )
    } else {
        // In the column, the base size is fixed at 15sp and each segment keeps its own offsets
        // into annotated.
        MessageBodyColumn(
            annotated = annotated,
            segments = segments,
            baseTextStyle = baseTextStyle.copy(
                color = textColor,
                fontSize = 15.sp,
            ),
            onAnnotationClick = onAnnotationClick,
            modifier = modifier,
        )
    }
}
