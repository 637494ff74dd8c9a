package eu.pelnemex.conversations.binu.ui
