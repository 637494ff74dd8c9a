package eu.pelnemex.conversations.ui.media;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.activity.EdgeToEdge;
import androidx.activity.SystemBarStyle;

import eu.pelnemex.conversations.ui.XmppActivity;

/** Base for the full-screen viewer surfaces: edge-to-edge transparent and black backdrop. */
public abstract class ImmersiveViewerActivity extends XmppActivity {

    /**
     * True tells the base activity not to style the system bars itself, because onCreate here does
     * it.
     */
    @Override
    public final boolean managesOwnSystemBars() {
        return true;
    }

    /**
     * Edge-to-edge must be enabled before super.onCreate so that the window is set up before
     * content attaches.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The system bars stay transparent over the viewer; content draws full-bleed.
        EdgeToEdge.enable(
                this,
                SystemBarStyle.dark(0),
                SystemBarStyle.dark(0));
        super.onCreate(savedInstanceState);
        // A black window background keeps any area the content does not cover dark behind the
        // transparent bars.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
    }
}
