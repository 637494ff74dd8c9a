package eu.pelnemex.conversations.ui.profile

/** The handler types ProfileCallbacks carries: no argument, one value, or two values. */
interface ActionCallback : () -> Any?

interface ChoiceValueCallback : (Any?) -> Any?

interface PairValueCallback : (Any?, Any?) -> Any?
