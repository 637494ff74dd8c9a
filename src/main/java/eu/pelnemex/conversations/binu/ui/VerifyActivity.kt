package eu.pelnemex.conversations.binu.ui

import androidx.appcompat.app.AppCompatActivity

/**
 * Verification of the account's phone number by SMS code.
 */
class VerifyActivity : AppCompatActivity()
