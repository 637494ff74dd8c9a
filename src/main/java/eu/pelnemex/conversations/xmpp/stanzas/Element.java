/*
 * Models XML as a mutable tree that is built by code or read from a pull parser, then written back
 * by toString. Namespaces live as ordinary xmlns attributes, which findChild with a namespace
 * compares. Stanza subclasses get parsed into through the package-level parse, which fills an
 * existing instance.
 */
package eu.pelnemex.conversations.xmpp.stanzas;

import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smack.xml.XmlPullParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rocks.xmpp.addr.Jid;

/** An XML element: name, attributes, child elements and text. */
public class Element {

	private final String name;
	/**
	 * A LinkedHashMap keeps the order attributes were first set, so toString writes them in that
	 * order; resetting one keeps its place.
	 */
	private final Map<String, String> attributes = new LinkedHashMap<>();
	private final List<Element> children = new ArrayList<>();
	/**
	 * Null means no text. Only null content with no children makes toString self-close; an empty
	 * string gives an open and close tag.
	 */
	private String content;

	public Element(final String name) {
		this.name = name;
	}

	public Element(final String name, final String xmlns) {
		this(name);
		setAttribute("xmlns", xmlns);
	}

	/** Reads the element the parser stands on (a start tag), up to its end tag. */
	public static Element parse(final XmlPullParser parser) throws Exception {
		final Element element = new Element(parser.getName());
		final String namespace = parser.getNamespace();
		// Stored as an attribute so findChild with a namespace can match parsed elements.
		if (namespace != null && !namespace.isEmpty()) {
			element.setAttribute("xmlns", namespace);
		}
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			element.setAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
		}
		// Reading continues until the end tag at the start tag's own depth. Nested elements are
		// read by the recursive call, which returns at their own end tag.
		final int depth = parser.getDepth();
		while (true) {
			final XmlPullParser.Event event = parser.next();
			if (event == XmlPullParser.Event.START_ELEMENT) {
				element.addChild(parse(parser));
			} else if (event == XmlPullParser.Event.TEXT_CHARACTERS) {
				// Text may come in several events, which are joined.
				element.content = element.content == null ? parser.getText() : element.content + parser.getText();
			} else if (event == XmlPullParser.Event.END_DOCUMENT
					|| (event == XmlPullParser.Event.END_ELEMENT && parser.getDepth() == depth)) {
				return element;
			}
		}
	}

	/**
	 * Fills the given instance so a subclass keeps its type. The parsed element's name is dropped,
	 * and parsed attributes overwrite those already set.
	 */
	static <E extends Element> E parse(final CharSequence xml, final E into) throws Exception {
		final Element parsed = parse(PacketParserUtils.getParserFor(xml.toString()));
		((Element) into).attributes.putAll(parsed.attributes);
		((Element) into).children.addAll(parsed.children);
		((Element) into).content = parsed.content;
		return into;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the child, not this, so builder chains continue on the child.
	 */
	public Element addChild(final Element child) {
		children.add(child);
		return child;
	}

	public Element addChild(final String name) {
		return addChild(new Element(name));
	}

	public Element addChild(final String name, final String xmlns) {
		return addChild(new Element(name, xmlns));
	}

	/**
	 * Returns the first child with that name only.
	 */
	public Element findChild(final String name) {
		for (final Element child : children) {
			if (child.name.equals(name)) {
				return child;
			}
		}
		return null;
	}

	public Element findChild(final String name, final String xmlns) {
		for (final Element child : children) {
			// xmlns must be non-null, and a child without an xmlns attribute never matches.
			if (child.name.equals(name) && xmlns.equals(child.getAttribute("xmlns"))) {
				return child;
			}
		}
		return null;
	}

	public List<Element> getChildren() {
		return children;
	}

	public String getContent() {
		return content;
	}

	public Element setContent(final String content) {
		this.content = content;
		return this;
	}

	public Element setAttribute(final String name, final String value) {
		// A null value removes the attribute, so callers can pass optional values straight
		// through.
		if (value == null) {
			attributes.remove(name);
		} else {
			attributes.put(name, value);
		}
		return this;
	}

	public String getAttribute(final String name) {
		return attributes.get(name);
	}

	/** The attribute read as a jid; null when it is missing or not a valid jid. */
	public Jid getAttributeAsJid(final String name) {
		final String value = getAttribute(name);
		try {
			// Jid.ofEscaped throws IllegalArgumentException for an invalid JID, which is turned
			// into null.
			return value == null ? null : Jid.ofEscaped(value);
		} catch (final IllegalArgumentException e) {
			return null;
		}
	}

	@Override
	public String toString() {
		final StringBuilder xml = new StringBuilder("<").append(name);
		for (final Map.Entry<String, String> attribute : attributes.entrySet()) {
			// Values are escaped; names are written as they are.
			xml.append(' ').append(attribute.getKey()).append("=\"").append(escape(attribute.getValue())).append('"');
		}
		if (children.isEmpty() && content == null) {
			return xml.append("/>").toString();
		}
		xml.append('>');
		if (content != null) {
			// Text is written before all children, so <a>x<b/>y</a> prints as <a>xy<b/></a>.
			xml.append(escape(content));
		}
		for (final Element child : children) {
			xml.append(child);
		}
		return xml.append("</").append(name).append('>').toString();
	}

	private static String escape(final String text) {
		// The ampersand is replaced first so the entities added after it are not escaped again.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}
}
