package eu.pelnemex.conversations.ui

import androidx.appcompat.app.AppCompatActivity

/**
 * First sign-up step: the terms and the age band (ui/signup/AcceptTermsScreen).
 */
class AcceptTermsActivity : AppCompatActivity()
