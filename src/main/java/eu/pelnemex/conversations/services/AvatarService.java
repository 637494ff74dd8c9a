/*
 * Produces square avatar bitmaps for accounts, contacts, conversations and bare names. Each
 * request first looks in a byte-limited LRU cache keyed by jid and size. On a miss it uses a vCard
 * photo already fetched for that jid, starts a background fetch if none was tried, and otherwise
 * draws a letter tile, caching whatever it made. A finished fetch stores the photo, drops that
 * jid's cached bitmaps and refreshes the UI, so the photo replaces the tile. The clear methods
 * forget both the photo and the bitmaps of a jid.
 */
package eu.pelnemex.conversations.services;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.LruCache;

import eu.pelnemex.conversations.entities.Account;
import eu.pelnemex.conversations.entities.Contact;
import eu.pelnemex.conversations.entities.Conversation;
import eu.pelnemex.conversations.entities.ListItem;

import eu.pelnemex.conversations.utils.EmailAddressUtil;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rocks.xmpp.addr.Jid;

/**
 * Avatars as bitmaps of a given size: the photo a contact (or account) published in its vCard, else
 * a tile with the first letter of its name on a colour of its own.
 */
public class AvatarService {

	private final XmppConnectionService mXmppConnectionService;
	/**
	 * Capacity counts bytes through sizeOf, not entries. A 96×96 ARGB_8888 bitmap takes 36864
	 * bytes, so about 113 of that size fit in the 4 MiB.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(final String key, final Bitmap value) {
			return value.getByteCount();
		}
	};
	/** Photos fetched from vCards, by bare jid; an empty array when the vCard has none. */
	private final Map<Jid, byte[]> photos = new ConcurrentHashMap<>();

	public AvatarService(final XmppConnectionService service) {
		this.mXmppConnectionService = service;
	}

	/** The name an e-mail conversation's sender gave with address ("Name <address>"), or null when none did. */
	public String resolveEmailDisplayName(final String address) {
		// The first conversation whose "email_from" has a name before '<' and the same address,
		// compared ignoring case, decides. For "\"Ann Lee\" <address>" it returns Ann Lee.
		for (final Conversation conversation : mXmppConnectionService.getConversations()) {
			final String from = conversation.getAttribute("email_from");
			// open must be above 0, so a value that starts with '<' (no name) or has no '<' is
			// skipped.
			final int open = from == null ? -1 : from.indexOf('<');
			if (open > 0 && EmailAddressUtil.extractBareEmail(from).equalsIgnoreCase(address)) {
				return from.substring(0, open).trim().replace("\"", "");
			}
		}
		return null;
	}

	public Bitmap get(final Account account, final int size) {
		return get(account, size, false);
	}

	public Bitmap get(final Account account, final int size, final boolean cachedOnly) {
		// Falls back to the user name when the account has no display name.
		final String name = account.getDisplayName() != null ? account.getDisplayName() : account.getUsername();
		return get(account, account.getJid().asBareJid(), name, size, cachedOnly);
	}

	public Bitmap get(final ListItem item, final int size) {
		return get(item, size, false);
	}

	public Bitmap get(final ListItem item, final int size, final boolean cachedOnly) {
		// Only a Contact brings an account, and without an account no vCard fetch is started.
		final Account account = item instanceof Contact ? ((Contact) item).getAccount() : null;
		return get(account, item.getJid().asBareJid(), item.getDisplayName(), size, cachedOnly);
	}

	public Bitmap get(final Conversation conversation, final int size, final boolean cachedOnly) {
		if (conversation.getMode() == Conversation.MODE_SINGLE) {
			return get(conversation.getContact(), size, cachedOnly);
		}
		// Group conversations use the conversation's own name for the tile and its jid for the
		// key.
		return get(conversation.getAccount(), conversation.getJid().asBareJid(), String.valueOf(conversation.getName()), size, cachedOnly);
	}

	/** A tile for a name with no jid behind it (a group occupant); seed picks the colour, name when null. */
	public Bitmap get(final String name, final String seed, final int size, final boolean cachedOnly) {
		// Keys start with "name:" and include both seed and size, so each combination gets its own
		// bitmap.
		final String key = "name:" + name + ":" + seed + ":" + size;
		Bitmap bitmap = cache.get(key);
		if (bitmap == null && !cachedOnly) {
			bitmap = letterTile(name, seed == null ? name : seed, size);
			cache.put(key, bitmap);
		}
		return bitmap;
	}

	private Bitmap get(final Account account, final Jid jid, final String name, final int size, final boolean cachedOnly) {
		final String key = jid + ":" + size;
		Bitmap bitmap = cache.get(key);
		// With cachedOnly, a miss returns null and nothing is drawn or fetched.
		if (bitmap != null || cachedOnly) {
			return bitmap;
		}
		final byte[] photo = photos.get(jid);
		// A null entry means no fetch has been tried for this jid. The fetch runs in the
		// background, so this call still draws and caches a tile.
		if (photo == null && account != null) {
			fetchPhoto(account, jid);
		}
		if (photo != null && photo.length > 0) {
			final Bitmap decoded = BitmapFactory.decodeByteArray(photo, 0, photo.length);
			// A photo that doesn't decode leaves bitmap null and falls through to the letter tile.
			bitmap = decoded == null ? null : Bitmap.createScaledBitmap(decoded, size, size, true);
		}
		if (bitmap == null) {
			// The jid string is the colour seed, so a contact's tile keeps its colour whatever its
			// name.
			bitmap = letterTile(name, jid.toString(), size);
		}
		cache.put(key, bitmap);
		return bitmap;
	}

	private void fetchPhoto(final Account account, final Jid jid) {
		// The empty marker goes in before the task is queued, so calls made while the fetch runs
		// don't queue another. It stays if the vCard has no photo, so no refetch happens until a
		// clear.
		photos.put(jid, new byte[0]);
		mXmppConnectionService.mConnectExecutor.execute(() -> {
			final byte[] photo = account.getXmppConnection() == null ? null : account.getXmppConnection().fetchVCardPhoto(jid);
			if (photo != null && photo.length > 0) {
				photos.put(jid, photo);
				// Dropping this jid's cached bitmaps makes the next get decode the new photo
				// instead of returning the tile.
				clear(jid);
				mXmppConnectionService.updateConversationUi();
			}
		});
	}

	public void clear(final Account account) {
		// Removing the photo entry lets the next get fetch the vCard again.
		photos.remove(account.getJid().asBareJid());
		clear(account.getJid().asBareJid());
	}

	public void clear(final Conversation conversation) {
		photos.remove(conversation.getJid().asBareJid());
		clear(conversation.getJid().asBareJid());
	}

	public void clear(final Contact contact) {
		photos.remove(contact.getJid().asBareJid());
		clear(contact.getJid().asBareJid());
	}

	private void clear(final Jid jid) {
		// Iterates a snapshot so entries can be removed inside the loop. The jid + ":" prefix
		// matches every size cached for that jid.
		for (final String key : cache.snapshot().keySet()) {
			if (key.startsWith(jid + ":")) {
				cache.remove(key);
			}
		}
	}

	private static Bitmap letterTile(final String name, final String seed, final int size) {
		final Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bitmap);
		// Masking with 0xffff keeps the hash non-negative, so the hue runs from 0 to 359. Equal
		// seeds always give the same colour.
		final float[] hsv = {(seed.hashCode() & 0xffff) % 360, 0.5f, 0.7f};
		canvas.drawColor(Color.HSVToColor(hsv));
		// offsetByCodePoints takes the whole first code point, so a character outside the BMP
		// isn't split in half. A null or empty name draws no letter.
		final String letter = name == null || name.isEmpty() ? "" : name.substring(0, name.offsetByCodePoints(0, 1)).toUpperCase();
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(size * 0.6f);
		final Rect bounds = new Rect();
		paint.getTextBounds(letter, 0, letter.length(), bounds);
		// The bounds offsets centre the glyph's box in the tile. For a 100-pixel tile, the text
		// size is 60.
		canvas.drawText(letter, (size - bounds.width()) / 2f - bounds.left, (size + bounds.height()) / 2f - bounds.bottom, paint);
		return bitmap;
	}
}
