package eu.pelnemex.conversations.ui;

import android.os.Bundle;

import nu.bi.moya.R;

/**
 * The main screen.
 */
public class ConversationsActivity extends XmppActivity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conversations);
	}

	@Override
	protected void refreshUiReal() {
	}

	@Override
	protected void onBackendConnected() {
	}
}
