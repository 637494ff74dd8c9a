// TEMPORARY (issue 4, Discover tab): ui/adapter/DiscoverAdapter starts this activity to show a
// Discover web app through the data-free proxy (nu.bi.coreapp.BinuActivity, BinuWebView, the
// proxy's Http/SessionManager). That host is its own issue; until it brings the real
// BinuAppActivity, this empty screen only receives the launch. Delete this file then.
package eu.pelnemex.conversations.binu.ui

import androidx.appcompat.app.AppCompatActivity

class BinuAppActivity : AppCompatActivity()
