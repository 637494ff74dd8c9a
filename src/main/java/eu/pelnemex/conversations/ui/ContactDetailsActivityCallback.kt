package eu.pelnemex.conversations.ui
