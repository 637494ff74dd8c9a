// TEMPORARY (see CoreBridge.kt): the core's entities.PresenceTemplate replaces this file.
package eu.pelnemex.conversations.entities

class PresenceTemplate(val statusMessage: String)
