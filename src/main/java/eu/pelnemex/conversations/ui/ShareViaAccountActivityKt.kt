/*
 * Renders a screen that lists accounts so the user can pick one to share through.
 * ShareViaAccountScreen places a top bar with a back callback over a lazy list, and builds one
 * AccountRow per account. Each row shows a round avatar, the bare address and a coloured status
 * line, and forwards taps through AccountSelectAction. The avatar service comes from a provider
 * that may return null, in which case rows show a grey placeholder instead of a picture.
 */
package eu.pelnemex.conversations.ui

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.services.AvatarService
import eu.pelnemex.conversations.ui.theme.resolveThemeColorOrDefault
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nu.bi.moya.R

@Composable
fun AccountRow(
    account: Account,
    avatarService: () -> AvatarService?,
    avatarSizePx: Int,
    onClick: () -> Unit,
) {
    // The provider is called on every recomposition, and a changed or newly non-null service
    // restarts the loading effect below.
    val service = avatarService()
    // The state is keyed only on the account, so a new service does not reset it. The synchronous
    // call with true runs during composition, and its result may be null, which shows the
    // placeholder.
    val avatar = remember(account) {
        mutableStateOf<Bitmap?>(service?.get(account, avatarSizePx, true))
    }
    // Load the avatar off the main thread and replace the initial value once available.
    LaunchedEffect(account, service) {
        // Without a service, whatever the synchronous seed produced stays shown.
        if (service == null) return@LaunchedEffect
        val loaded = withContext(Dispatchers.IO) {
            service.get(account, avatarSizePx, false)
        }
        // A null result from the background load never wipes out an avatar already shown from the
        // seed.
        if (loaded != null) avatar.value = loaded
    }

    // Each colour passes a theme attribute together with a Material colour scheme fallback.
    val onlineColor = resolveThemeColorOrDefault(
        R.attr.TextColorOnline,
        MaterialTheme.colorScheme.primary,
    )
    val secondaryColor = resolveThemeColorOrDefault(
        android.R.attr.textColorSecondary,
        MaterialTheme.colorScheme.onSurfaceVariant,
    )
    val errorColor = resolveThemeColorOrDefault(
        R.attr.TextColorError,
        MaterialTheme.colorScheme.error,
    )
    // ONLINE maps to the online colour, DISABLED and LOGGED_OUT to the secondary colour, and every
    // other state to the error colour.
    val statusColor = when (account.status) {
        Account.State.ONLINE -> onlineColor
        Account.State.DISABLED, Account.State.LOGGED_OUT -> secondaryColor
        else -> errorColor
    }

    // A null jid becomes an empty string, which is used both as the row title and inside the
    // avatar's content description.
    val jidText = account.jid?.asBareJid()?.toString().orEmpty()

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val bitmap = avatar.value
        if (bitmap != null) {
            Image(
                bitmap = bitmap.asImageBitmap(),
                contentDescription = stringResource(R.string.avatar_for_x, jidText),
                modifier = Modifier
                    .size(48.dp)
                    .clip(CircleShape),
            )
        } else {
            // The placeholder keeps the same 48dp circle as the avatar, so the text does not shift
            // when the bitmap arrives.
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .clip(CircleShape)
                    .background(MaterialTheme.colorScheme.surfaceVariant),
            )
        }

        Spacer(Modifier.width(16.dp))

        // Weight 1f lets the text column take all width left after the avatar and spacer.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = jidText,
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.bodyLarge,
            )
            Text(
                text = stringResource(account.status.readableId),
                color = statusColor,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}

@Composable
fun ShareViaAccountScreen(
    accounts: List<Account>,
    avatarService: () -> AvatarService?,
    avatarSizePx: Int,
    onAccountClick: (Account) -> Unit,
    onBack: () -> Unit,
) {
    Scaffold(
        topBar = { ShareViaAccountTopBar(onBack = onBack) },
        containerColor = MaterialTheme.colorScheme.surface,
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
        ) {
            // No item key is given, so rows are tracked by position, while each row's avatar state
            // is still keyed by its account.
            items(accounts) { account ->
                AccountRow(
                    account = account,
                    avatarService = avatarService,
                    avatarSizePx = avatarSizePx,
                    onClick = AccountSelectAction(onAccountClick, account),
                )
            }
        }
    }
}
