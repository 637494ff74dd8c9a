/*
 * Shows an error message on a full-screen purple background, from a fragment that hosts a Compose
 * view. The composed content reads the observable `error` property, so assigning it from outside
 * updates the screen. A null or empty value shows only the background.
 */
package eu.pelnemex.conversations.binu.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import eu.pelnemex.conversations.ui.profile.ProfileFontSize
import eu.pelnemex.conversations.ui.theme.MoyaTheme
import eu.pelnemex.conversations.utils.ThemeHelper
import nu.bi.moya.R

class ErrorFragment : Fragment() {
    /**
     * Backed by Compose snapshot state, so a value assigned before or after the view is created is
     * read when the content composes; the initial value is null.
     */
    var error by mutableStateOf<String?>(null)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the fragment's view lifecycle is destroyed rather than
            // on detach, so the content survives temporary detachment; each onCreateView builds a
            // fresh ComposeView.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // Dark mode is read from the context when this content composes, passing null for
                // the other two arguments; font size is fixed at Small.
                MoyaTheme(
                    ThemeHelper.isDarkMode(requireContext(), null, null),
                    ProfileFontSize.Small
                ) {
                    // Reading error here makes a new value trigger recomposition; copying it into
                    // a local lets the null check below smart-cast, which a delegated var cannot.
                    val text = error
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(
                                color = colorResource(R.color.binu_dark_purple),
                                shape = RectangleShape
                            )
                            .padding(24.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // Null or "" produces no Text, leaving just the padded box; for example,
                        // error = "Network down" shows that string centred in white87.
                        if (!text.isNullOrEmpty()) {
                            Text(
                                text = text,
                                color = colorResource(R.color.white87),
                                style = MaterialTheme.typography.bodyMedium,
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                }
            }
        }
    }
}
