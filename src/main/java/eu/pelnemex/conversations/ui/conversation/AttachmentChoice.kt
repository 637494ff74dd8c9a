/*
 * Builds the attachment popup for a conversation screen as a list of tappable rows, each of which
 * reports an AttachmentChoice through a callback. AttachMenu decides which rows appear. It asks
 * PackageManager whether a microphone exists and asks conversationSupportsLowQualityVoice whether
 * the compact voice option fits the conversation. Each row is an AttachItem that only forwards its
 * choice, so handling the choice and dismissing the popup belong to the caller's callbacks.
 */
package eu.pelnemex.conversations.ui.conversation

import android.content.pm.PackageManager
import android.os.Build

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.PopupProperties

import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.xmpp.media.Media
import eu.pelnemex.conversations.xmpp.media.supportAny
import eu.pelnemex.conversations.xmpp.media.supportedMedia

import nu.bi.moya.R

/**
 * The icon has a null contentDescription, so the label text alone describes the row to
 * accessibility services.
 */
@Composable
internal fun AttachItem(
  stringRes: Int,
  iconRes: Int,
  choice: AttachmentChoice,
  onChoice: (AttachmentChoice) -> Unit,
) {
  Row(
    Modifier
      .fillMaxWidth()
      .clickable { onChoice(choice) }
      .background(MaterialTheme.colorScheme.surface)
      .padding(horizontal = 16.dp, vertical = 12.dp),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.CenterVertically
  ) {
    Icon(
      painter = painterResource(id = iconRes),
      tint = MaterialTheme.colorScheme.onSurface,
      contentDescription = null,
      modifier = Modifier.size(20.dp)
    )
    Spacer(Modifier.width(16.dp))
    Text(
      stringResource(id = stringRes),
      color = MaterialTheme.colorScheme.onSurface,
      style = MaterialTheme.typography.bodyLarge
    )
  }
}

/**
 * The checks run in order. A null conversation gives false, a group conversation gives true
 * whatever the contact is, a missing contact gives false, and an unknown media list gives true.
 * Otherwise the contact's codecs decide. For example, a one-to-one contact advertising only OPUS
 * gives true on Q and later but false on older releases.
 */
internal fun conversationSupportsLowQualityVoice(conversation: Conversation?): Boolean {
  val contact = conversation?.contact
  if (conversation == null) {
    return false
  }
  if (conversation.mode == Conversation.MODE_MULTI) {
    return true
  }
  if (contact == null) {
    return false
  }
  val supportedMedia = contact.supportedMedia
  // A null or empty media list counts as supporting the option, not as lacking it.
  if (supportedMedia.isNullOrEmpty()) {
    return true
  }
  // OPUS counts only from API level Q onward; below that, only AMR_NB qualifies.
  return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
    contact.supportAny(Media.AMR_NB, Media.OPUS)
  } else {
    contact.supportAny(Media.AMR_NB)
  }
}

@Composable
internal fun AttachMenu(
  show: Boolean,
  conversation: Conversation?,
  onDismiss: () -> Unit,
  onChoice: (AttachmentChoice) -> Unit,
) {
  // While hidden, nothing is composed, so the remembered microphone check is dropped and runs
  // again the next time the menu opens.
  if (!show) return

  val context = LocalContext.current
  // The remember is keyed on context, so the feature query reruns only when the context changes.
  val hasMicrophone = remember(context) {
    context.packageManager.hasSystemFeature(PackageManager.FEATURE_MICROPHONE)
  }
  val isGroupChat = conversation?.mode == Conversation.MODE_MULTI
  val supportsLowQuality = conversationSupportsLowQualityVoice(conversation)
  // Group chats keep the plain recording label even when low quality is supported; the data-free
  // label is used only in one-to-one chats.
  val fileItemLabel =
    if (supportsLowQuality && !isGroupChat) R.string.attach_record_voice_datafree
    else R.string.attach_record_voice

  androidx.compose.ui.window.Popup(
    popupPositionProvider = AboveAnchorPositionProvider,
    onDismissRequest = onDismiss,
    properties = PopupProperties(focusable = true)
  ) {
    Surface(
      shape = RoundedCornerShape(8.dp),
      tonalElevation = 3.dp,
      shadowElevation = 8.dp,
      color = MaterialTheme.colorScheme.surface
    ) {
      // With IntrinsicSize.Max, the column is as wide as its widest row, so every row's
      // fillMaxWidth stops at the same edge.
      Column(Modifier.width(IntrinsicSize.Max)) {
        AttachItem(
          stringRes = R.string.choose_file,
          iconRes = R.drawable.ic_attach_document,
          choice = AttachmentChoice.ChooseFile,
          onChoice = onChoice
        )
        AttachItem(
          stringRes = R.string.attach_choose_gallery,
          iconRes = R.drawable.ic_attach_photo,
          choice = AttachmentChoice.ChooseMedia,
          onChoice = onChoice
        )
        AttachItem(
          stringRes = R.string.attach_take_picture,
          iconRes = R.drawable.ic_attach_camera,
          choice = AttachmentChoice.TakePhoto,
          onChoice = onChoice
        )
        AttachItem(
          stringRes = R.string.send_location,
          iconRes = R.drawable.ic_attach_location,
          choice = AttachmentChoice.Location,
          onChoice = onChoice
        )
        AttachItem(
          stringRes = R.string.choose_contact,
          iconRes = R.drawable.ic_attach_contact,
          choice = AttachmentChoice.ContactCard,
          onChoice = onChoice
        )
        AttachItem(
          stringRes = R.string.attach_record_video,
          iconRes = R.drawable.ic_attach_videocam,
          choice = AttachmentChoice.RecordVideo,
          onChoice = onChoice
        )
        // Both voice rows need a microphone. The low-quality row also needs supportsLowQuality, so
        // the high-quality row can appear on its own.
        if (hasMicrophone) {
          AttachItem(
            stringRes = R.string.attach_record_voice_hq,
            iconRes = R.drawable.ic_attach_record,
            choice = AttachmentChoice.RecordVoiceHq,
            onChoice = onChoice
          )
          if (supportsLowQuality) {
            AttachItem(
              stringRes = fileItemLabel,
              iconRes = R.drawable.ic_attach_record,
              choice = AttachmentChoice.RecordVoice,
              onChoice = onChoice
            )
          }
        }
      }
    }
  }
}
