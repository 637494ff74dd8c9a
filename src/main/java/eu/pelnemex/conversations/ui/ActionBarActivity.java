/*
 * Abstract activity base that adds nothing to SystemBarsActivity.
 */
package eu.pelnemex.conversations.ui;

import eu.pelnemex.conversations.binu.ui.SystemBarsActivity;

public abstract class ActionBarActivity extends SystemBarsActivity {}
