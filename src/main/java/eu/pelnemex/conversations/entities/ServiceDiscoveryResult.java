/*
 * Holds the feature list of a discovery answer; Presences.anySupport looks up namespaces in it.
 */
package eu.pelnemex.conversations.entities;

import java.util.List;

/** The features an entity said it supports (XEP-0030 disco#info). */
public class ServiceDiscoveryResult {

	private final List<String> features;

	public ServiceDiscoveryResult(final List<String> features) {
		this.features = features;
	}

	public List<String> getFeatureList() {
		return features;
	}
}
