/*
 * Serves the app's single sticker pack, with identifier "1", to WhatsApp from assets/stickers.
 * onCreate registers four URI shapes, and query, openAssetFile and getType all branch on the same
 * match codes. query answers the pack's metadata and its sticker list. openAssetFile copies one
 * requested file into the cache directory and returns a read-only descriptor on that copy. The
 * static stickers() is shared with EntryActivity, so both list the same sorted WebP names.
 */
package tr.gallaza.gloriajeanscoffeesturkey.whatsapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import tr.gallaza.gloriajeanscoffeesturkey.R;

/**
 * The app's sticker pack for WhatsApp, answered as WhatsApp's third-party sticker interface asks:
 * metadata (all packs, or one by identifier), a pack's stickers, and each file of a pack. The one
 * pack lies in assets/stickers: its tray icon and its WebP stickers.
 */
public class StickerContentProvider extends ContentProvider {
    public static final String AUTHORITY = "tr.gallaza.gloriajeanscoffeesturkey.stickercontentprovider";
    public static final String IDENTIFIER = "1";
    /**
     * Asset folder and tray file name, shared with EntryActivity to build paths such as
     * "stickers/tray.png".
     */
    static final String FOLDER = "stickers", TRAY = "tray.png";

    /**
     * Match codes returned by the matcher; anything unregistered gives UriMatcher.NO_MATCH.
     */
    private static final int METADATA = 1, PACK = 2, STICKERS = 3, FILE = 4;
    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    @Override
    public boolean onCreate() {
        matcher.addURI(AUTHORITY, "metadata", METADATA);
        matcher.addURI(AUTHORITY, "metadata/*", PACK);
        matcher.addURI(AUTHORITY, "stickers/*", STICKERS);
        matcher.addURI(AUTHORITY, "stickers_asset/*/*", FILE);
        return true;
    }

    /** The pack's sticker files in assets, in name order. */
    static List<String> stickers(android.content.Context context) throws IOException {
        // The tray PNG is left out by the ".webp" filter, so it never appears as a sticker.
        List<String> files = new ArrayList<>();
        for (String name : context.getAssets().list(FOLDER)) if (name.endsWith(".webp")) files.add(name);
        // Sorting keeps a fixed order, since the order of AssetManager.list is not relied on.
        java.util.Collections.sort(files);
        return files;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = matcher.match(uri);
        // && binds tighter than ||, so a plain metadata query always answers, while metadata/<id>
        // answers only for "1"; any other identifier falls through to null.
        if (match == METADATA || match == PACK && IDENTIFIER.equals(uri.getLastPathSegment())) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_pack_identifier", "sticker_pack_name", "sticker_pack_publisher",
                    "sticker_pack_icon", "android_play_store_link", "ios_app_download_link", "sticker_pack_publisher_email",
                    "sticker_pack_publisher_website", "sticker_pack_privacy_policy_website", "sticker_pack_license_agreement_website",
                    "image_data_version", "whatsapp_will_not_cache_stickers", "animated_sticker_pack"});
            // One row whose values follow the column order above: the publisher is the app name,
            // the icon is the TRAY file name (fetched later through a FILE URI),
            // image_data_version is "1", and both flags are 0.
            cursor.addRow(new Object[]{IDENTIFIER, getContext().getString(R.string.s_sticker_pack_name), getContext().getString(R.string.app_name),
                    TRAY, "https://play.google.com/store/apps/details?id=" + getContext().getPackageName(), "", "", "", "", "", "1", 0, 0});
            return cursor;
        }
        if (match == STICKERS && IDENTIFIER.equals(uri.getLastPathSegment())) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_file_name", "sticker_emoji"});
            try {
                // Every sticker gets the same single emoji.
                for (String name : stickers(getContext())) cursor.addRow(new Object[]{name, "☕"});
            } catch (IOException e) {
                // A failure to list the assets yields null rather than an empty cursor.
                return null;
            }
            return cursor;
        }
        return null;
    }

    /** A file of the pack, copied out of the assets so that it can be handed over as a file. */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        // A FILE match guarantees three segments (stickers_asset, id, name), so get(1) and get(2)
        // cannot go out of range; any other pack identifier is refused.
        if (matcher.match(uri) != FILE || !IDENTIFIER.equals(segments.get(1))) throw new FileNotFoundException(uri.toString());
        String name = segments.get(2);
        try {
            // Only the tray icon or a name returned by stickers() is served; any other name is
            // refused with FileNotFoundException.
            if (!name.equals(TRAY) && !stickers(getContext()).contains(name)) throw new FileNotFoundException(uri.toString());
            // The cache copy is named e.g. "stickers-tray.png" and is overwritten on each request.
            File file = new File(getContext().getCacheDir(), FOLDER + "-" + name);
            try (InputStream in = getContext().getAssets().open(FOLDER + "/" + name); FileOutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // read returns -1 at end of stream, so the loop stops there; each pass writes only
                // the bytes actually read.
                for (int read; (read = in.read(buffer)) > 0; ) out.write(buffer, 0, read);
            }
            // The descriptor covers the whole copied file, from offset 0 to its length.
            return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, file.length());
        } catch (IOException e) {
            // The method may only throw FileNotFoundException, so any other I/O failure is
            // rethrown as that, keeping its message.
            throw new FileNotFoundException(e.getMessage());
        }
    }

    @Override
    public String getType(Uri uri) {
        switch (matcher.match(uri)) {
            case METADATA: return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".metadata";
            case PACK: return "vnd.android.cursor.item/vnd." + AUTHORITY + ".metadata";
            case STICKERS: return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".stickers";
            // The file type is chosen by extension: "tray.png" gives image/png, and every other
            // name is treated as WebP.
            case FILE: return uri.getLastPathSegment().endsWith(".png") ? "image/png" : "image/webp";
            default: return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The provider is read-only; insert, delete and update all throw.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
