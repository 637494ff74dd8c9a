/*
 * Declares only the Configuration contract, through which callers read the server set, group chat
 * settings and domain, and proxy list, and ask whether these are complete or outdated.
 */
package eu.pelnemex.conversations.persistance;

import eu.pelnemex.conversations.xmpp.UpstreamConfiguration;

import java.util.List;
import java.util.Set;

import rocks.xmpp.addr.Jid;

/** Where the app's server configuration comes from; Configuration is what it holds. */
public class ConfigurationBackend {

	/** The servers to connect to, the group chat domain and the media proxies. */
	public interface Configuration {
		UpstreamConfiguration.GroupChat getGroupChat();

		Jid getGroupChatDomain();

		List<UpstreamConfiguration.Proxy> getProxies();

		Set<UpstreamConfiguration.Server> getServers();

		boolean isComplete();

		void checkComplete();

		boolean isOutdated();
	}
}
