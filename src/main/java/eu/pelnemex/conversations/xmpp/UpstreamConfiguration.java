/*
 * Describes the upstream XMPP setup, read from JSON: the servers to connect to, the group chat
 * domain and its minimum affiliation, and proxy mappings, along with ads data, a reregToken and an
 * outdated flag. Gson builds instances through the private no-arg constructor, fromBuildConfig
 * builds one from built-in constants, and none builds an empty placeholder. The static initializer
 * parses the built-in endpoint host and proxy list once, at class load, and any malformed entry
 * stops the class from loading. Callers check isComplete or checkComplete before relying on the
 * servers, and each Server turns its endpoint strings into resolver results, optionally reordered
 * by preference.
 */
package eu.pelnemex.conversations.xmpp;

import static com.google.common.base.Objects.equal;
import static com.google.common.collect.Iterables.any;
import static com.google.common.collect.Iterables.getOnlyElement;

import androidx.annotation.NonNull;

import com.google.common.base.MoreObjects;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.collect.ComparisonChain;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.gson.annotations.SerializedName;
import com.bralerel.videoadlib.models.Ads;

import eu.pelnemex.conversations.entities.MucOptions.Affiliation;
import eu.pelnemex.conversations.persistance.ConfigurationBackend;
import eu.pelnemex.conversations.utils.Resolver;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;

import rocks.xmpp.addr.Jid;

public class UpstreamConfiguration implements ConfigurationBackend.Configuration {
    public static final String HOSTNAME;
    public static final Jid MUC_DOMAIN = Jid.ofDomain("groups.chat-service.example");
    private static final List<Proxy> PROXIES;

    static {
        try {
            // Only the host part of the endpoint URI is kept. A malformed literal is rethrown as
            // AssertionError, so the class fails to initialize instead of leaving the final
            // HOSTNAME unassigned.
            HOSTNAME = new URI("xmpps://xmpp.messenger.example:5223").getHost();
        } catch (URISyntaxException e) {
            throw new AssertionError("Invalid XMPP_ENDPOINT in BuildConfig", e);
        }

        // entries are "host,path,proxy", separated by ';'
        final ImmutableList.Builder<Proxy> builder = new ImmutableList.Builder<>();
        final Iterable<String> proxies =
                Splitter.on(';').split(
                        "storage.cloud-bucket.example,,voicenotedownload.media-proxy.example;"
                                + "http-upload.xmpp.messenger.example,,voicenoteupload.media-proxy.example"
                );
        for (final String proxy : proxies) {
            // Splitter keeps empty fields, so an entry like "a,,b" gives three parts with an empty
            // middle one.
            final List<String> parameters = Splitter.on(',').splitToList(proxy);
            final Proxy p;

            // Any part count other than three throws, and because this runs in the static
            // initializer, the class fails to load.
            if (parameters.size() == 3) {
                // The middle field is trimmed, and if it is empty it is stored as null: for
                // example, "h,,p" gives host h, path null and proxy p.
                p = new Proxy(parameters.get(0), Strings.emptyToNull(parameters.get(1).trim()), parameters.get(2));
            } else {
                throw new IllegalArgumentException("Proxy has invalid parameter length");
            }

            builder.add(p);
        }
        // The list is immutable, so callers cannot change the list that fromBuildConfig hands out.
        PROXIES = builder.build();
    }

    @SerializedName("ads")
    private Ads ads;

    @SerializedName("group_chat")
    private GroupChat groupChat = new GroupChat(null, null);

    /**
     * There is no SerializedName here, so Gson matches the JSON key by the field name proxies. An
     * absent key leaves the empty immutable list.
     */
    private List<Proxy> proxies = ImmutableList.of();

    @SerializedName("rereg_token")
    private String reregToken;

    /**
     * Gson matches this by the field name servers. An absent key leaves an empty set, which makes
     * isComplete return false.
     */
    private Set<Server> servers = ImmutableSet.of();

    @SerializedName("X-Moya-Outdated")
    private Boolean isOutdated;

    public Ads getAds() {
        return ads;
    }

    @Override
    public GroupChat getGroupChat() {
        return groupChat;
    }

    @Override
    public Jid getGroupChatDomain() {
        return groupChat.getDomain();
    }

    @Override
    public List<Proxy> getProxies() {
        return proxies;
    }

    @Override
    public Set<Server> getServers() {
        return servers;
    }

    public String getReregToken() {
        return reregToken;
    }


    /**
     * Returns true only when all four checks pass: the group chat domain is a domain-only JID, the
     * server set is not empty, no non-null server has an empty id or zero resolver results, and at
     * least one server is in WRITE mode. Null entries in the set are skipped by both checks, so a
     * set that holds only null fails the last check.
     */
    @Override
    public boolean isComplete() {
        final Jid jid = getGroupChatDomain();
        if (jid == null || !jid.isDomainJid()) {
            return false;
        } else if (servers.isEmpty()) {
            return false;
        } else if (any(servers, input -> input != null
                && (input.toResolverResult().isEmpty()
                || Strings.isNullOrEmpty(input.getId()))
        )) {
            // For example, a single WRITE server whose only endpoint uses an https scheme yields
            // no resolver results, so the configuration is reported as incomplete.
            return false;
        } else return any(servers, input -> input != null && input.getMode() == Mode.WRITE);
    }

    @Override
    public void checkComplete() {
        // IncompleteConfiguration is unchecked, so a caller that does not catch it lets it
        // propagate.
        if (!isComplete()) {
            throw new IncompleteConfiguration();
        }
    }

    @Override
    public boolean isOutdated() {
        return Boolean.TRUE.equals(isOutdated);
    }

    /**
     * Gson uses this constructor, so the field initializers above supply the values for keys
     * missing from the JSON.
     */
    private UpstreamConfiguration() {
    }

    /**
     * The minimum affiliation is always set to OWNER. The given collections are stored as they
     * are, not copied.
     */
    public UpstreamConfiguration(
            final Set<Server> servers,
            final Jid domain,
            final List<Proxy> proxies
    ) {
        this.servers = servers;
        this.groupChat = new GroupChat(domain, Affiliation.OWNER);
        this.proxies = proxies;
    }

    /**
     * Builds one WRITE, default-route server with priority 0, using the built-in endpoint and
     * HOSTNAME as its id. The result passes isComplete as long as the resolver accepts that
     * endpoint URI.
     */
    public static UpstreamConfiguration fromBuildConfig() {
        return new UpstreamConfiguration(
                ImmutableSet.of(
                        new Server(
                                HOSTNAME,
                                Collections.singletonList("xmpps://xmpp.messenger.example:5223"),
                                0,
                                Mode.WRITE,
                                Boolean.TRUE
                        )
                ),
                UpstreamConfiguration.MUC_DOMAIN,
                UpstreamConfiguration.PROXIES
        );
    }

    /**
     * The null domain makes isComplete always return false for this instance, and the empty server
     * set fails that check too.
     */
    public static UpstreamConfiguration none() {
        return new UpstreamConfiguration(
                ImmutableSet.of(),
                null,
                ImmutableList.of()
        );
    }

    /**
     * Declaration order matters, because compareTo sorts READ_ONLY before WRITE. In JSON the
     * values appear as "ro" and "w".
     */
    public enum Mode {
        @SerializedName("ro")
        READ_ONLY,
        @SerializedName("w")
        WRITE,
    }

    public static class GroupChat  {
        private final Jid domain;

        @SerializedName("minimum_affiliation")
        private final Affiliation minimumAffiliation;

        public GroupChat(final Jid domain, final Affiliation minimumAffiliation) {
            this.domain = domain;
            this.minimumAffiliation = minimumAffiliation;
        }

        public Jid getDomain() {
            return domain;
        }

        /**
         * A missing or null minimum_affiliation falls back to OWNER, the same value the public
         * UpstreamConfiguration constructor sets.
         */
        public Affiliation getMinimumAffiliation() {
            return minimumAffiliation == null ? Affiliation.OWNER : minimumAffiliation;
        }
    }

    /**
     * Ordering uses only priority, mode and id, while equals and hashCode also cover endpoints and
     * defaultRoute. So in a sorted set, two servers that differ only in those fields count as
     * duplicates.
     */
    public static class Server implements Comparable<Server> {
        private final List<String> endpoints;
        private final String id;
        private final Mode mode;
        private final int priority;

        @SerializedName("default_route")
        private final Boolean defaultRoute;

        public Server(final String id, final List<String> endpoints, final int priority, final Mode mode, final Boolean defaultRoute) {
            this.id = id;
            this.endpoints = endpoints;
            this.priority = priority;
            this.mode = mode;
            this.defaultRoute = defaultRoute;
        }

        /**
         * Keeps the input order and silently skips strings that are not valid URIs, URIs whose
         * scheme is not xmpp or xmpps, and URIs that Resolver.Result.fromUri rejects with
         * IllegalArgumentException. For example, a list of one xmpps URI and one https URI gives
         * at most one result.
         */
        private static List<Resolver.Result> resolverResultsFromEndpoints(final List<String> in) {
            final ImmutableList.Builder<Resolver.Result> builder = new ImmutableList.Builder<>();
            for (final String endpoint : in) {
                final URI uri;
                try {
                    uri = new URI(endpoint);
                } catch (URISyntaxException ignored) {
                    continue;
                }
                // getScheme returns null for a URI without a scheme, and the contains check
                // rejects that as well.
                if (Arrays.asList("xmpp", "xmpps").contains(uri.getScheme())) {
                    try {
                        builder.add(Resolver.Result.fromUri(uri));
                    } catch (IllegalArgumentException ignored) {

                    }
                }
            }
            return builder.build();
        }

        /**
         * Lower priority values sort first, then mode, then id breaks any remaining tie.
         */
        @Override
        public int compareTo(Server another) {
            // Equal priority servers are ordered by mode in its declared order (read-only first, no mode
            // before both).
            return ComparisonChain.start()
                    .compare(priority, another.getPriority())
                    .compare(mode, another.getMode(), Comparator.nullsFirst(Comparator.naturalOrder()))
                    .compare(id, another.id)
                    .result();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o instanceof Server) {
                final Server server = (Server) o;
                return priority == server.priority
                        && equal(id, server.id)
                        && equal(endpoints, server.endpoints)
                        && mode == server.mode
                        && equal(defaultRoute, server.defaultRoute);
            }
            return false;
        }

        public List<String> getEndpoints() {
            return endpoints;
        }

        public String getId() {
            return id;
        }

        public Mode getMode() {
            return mode;
        }

        public int getPriority() {
            return priority;
        }

        /**
         * Returns the one distinct non-null hostname across all parsed endpoints, or null when
         * there is none or more than one. For example, two endpoints on the same host give that
         * host, while endpoints on two hosts give null.
         */
        public String getUniqueHostname() {
            final ImmutableSet<String> hostnames = toResolverResult()
                    .stream()
                    .map(r -> r.hostname)
                    .map(d -> d == null ? null : d.toString())
                    .filter(Objects::nonNull)
                    .collect(ImmutableSet.toImmutableSet());
            try {
                return getOnlyElement(hostnames);
            } catch (final NoSuchElementException | IllegalArgumentException e) {
                return null;
            }
        }

        @Override
        public int hashCode() {
            // Hashes the same five fields that equals compares, which keeps the two consistent.
            return Arrays.hashCode(new Object[]{id, endpoints, priority, mode, defaultRoute});
        }

        /**
         * The defaultRoute flag is ignored unless the server is writable, so a READ_ONLY server
         * with defaultRoute true returns false.
         */
        public boolean isDefaultRoute() {
            return this.mode == Mode.WRITE && Boolean.TRUE.equals(defaultRoute);
        }

        /**
         * Sorts endpoints into three groups, keeping the original order within each: those in
         * defaultRoute first, then those in neither set, then blocked ones. An endpoint in both
         * sets counts as default route because that check comes first. Both sets must be non-null.
         * For example, endpoints [a, b, c] with defaultRoute {c} and blocked {a} give [c, b, a]
         * before parsing.
         */
        public List<Resolver.Result> toResolverResult(
                final Set<String> defaultRoute,
                final Set<String> blockedEndpoints
        ) {
            // Endpoints are null when the JSON omits them, and this returns an empty list instead
            // of failing.
            if (endpoints == null) {
                return Collections.emptyList();
            }

            final List<String> active = new ArrayList<>();
            final List<String> neither = new ArrayList<>();
            final List<String> blocked = new ArrayList<>();

            // if the endpoint is active, we add to active
            // if it's blocked, then it's moved to be the last in the list
            for (String endpoint : endpoints) {
                if (defaultRoute.contains(endpoint)) {
                    active.add(endpoint);
                } else if (!blockedEndpoints.contains(endpoint)) {
                    neither.add(endpoint);
                } else {
                    blocked.add(endpoint);
                }
            }

            active.addAll(neither);
            active.addAll(blocked);

            // Parsing can still drop entries, so the result may be shorter than endpoints.
            return resolverResultsFromEndpoints(active);
        }

        @Override
        public String toString() {
            // Endpoints and defaultRoute are left out of the string form.
            return MoreObjects.toStringHelper(this)
                    .add("hostname", id)
                    .add("priority", priority)
                    .add("mode", mode)
                    .toString();
        }

        /**
         * Keeps the configured endpoint order, with no preference reordering.
         */
        public List<Resolver.Result> toResolverResult() {
            if (endpoints == null) {
                return Collections.emptyList();
            }
            return resolverResultsFromEndpoints(endpoints);
        }
    }

    /**
     * The constructor is private, so code outside UpstreamConfiguration cannot create instances.
     * The path is null when the entry's middle field was blank.
     */
    public static class Proxy {
        private final String host;
        private final String path;
        private final String proxy;

        private Proxy(String host,
                      String path,
                      String proxyHost) {
            this.host = host;
            this.path = path;
            this.proxy = proxyHost;
        }

        public String getHost() {
            return host;
        }

        public String getPath() {
            return path;
        }

        public String getProxy() {
            return proxy;
        }

        @NonNull
        @Override
        public String toString() {
            return MoreObjects.toStringHelper(this)
                    .add("host", host)
                    .add("path", path)
                    .add("proxy", proxy)
                    .toString();
        }
    }

    /**
     * Unchecked exception that checkComplete throws when isComplete returns false.
     */
    public static class IncompleteConfiguration extends RuntimeException {
    }
}
