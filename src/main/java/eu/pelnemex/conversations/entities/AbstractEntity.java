/*
 * Base entity whose identity is its uuid: equality and hashCode both depend only on that field.
 */
package eu.pelnemex.conversations.entities;

public abstract class AbstractEntity {
	public String uuid;

	@Override
	public boolean equals(Object other) {
		if (other instanceof AbstractEntity) {
			AbstractEntity otherEntity = (AbstractEntity) other;
			// Entities equal only when both uuids are non-null and equal; a null uuid matches
			// nothing.
			if (uuid != null && otherEntity.uuid != null) {
				return this.uuid.equals(otherEntity.uuid);
			}
		}
		return false;
	}

	public final String getUuid() {
		return uuid;
	}

	@Override
	public int hashCode() {
		return uuid != null ? uuid.hashCode() : 0;
	}
}
