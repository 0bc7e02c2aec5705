package au.com.garvilor.android.weatherzonefreeapp.cache;

import android.util.Log;

import com.android.volley.Cache;

import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Volley cache that keeps one file per response in a directory. Each file holds a CacheEntry
 * header followed by the response body. The headers are kept in memory in least recently used
 * order; when the files grow past the size limit the oldest are deleted first.
 */
public class DiskCache implements Cache {

	private static final String TAG = "GarvilorDiskCache";

	/** Size limit used when none is given: 5 MB **/
	private static final int DEFAULT_MAX_BYTES = 5242880;

	/** After pruning, the files fill at most this share of the limit **/
	private static final float PRUNE_TARGET = 0.9f;

	private static final Charset UTF8 = Charset.forName("UTF-8");

	/** Headers of the stored entries by key, least recently used first **/
	private final Map<String, CacheEntry> entries = new LinkedHashMap<String, CacheEntry>(16, 0.75f, true);

	private final File rootDirectory;

	private final int maxBytes;

	/** Bytes taken by the bodies of the stored entries **/
	private long totalSize = 0;

	public DiskCache(File rootDirectory, int maxBytes) {
		this.rootDirectory = rootDirectory;
		this.maxBytes = maxBytes;
	}

	public DiskCache(File rootDirectory) {
		this(rootDirectory, DEFAULT_MAX_BYTES);
	}

	/** Reads the headers of the files already in the directory; unreadable files are deleted **/
	@Override
	public synchronized void initialize() {
		entries.clear();
		totalSize = 0;
		if (!rootDirectory.exists()) {
			if (!rootDirectory.mkdirs()) {
				AppLog.logWarning(TAG, "Could not create cache directory " + rootDirectory.getAbsolutePath());
			}
			return;
		}
		File[] files = rootDirectory.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			InputStream is = null;
			try {
				CountingInputStream cis = new CountingInputStream(new BufferedInputStream(new FileInputStream(file)));
				is = cis;
				CacheEntry header = CacheEntry.readFrom(cis);
				header.size = file.length() - cis.bytesRead;
				addEntry(header.key, header);
			} catch (IOException e) {
				file.delete();
			} finally {
				closeQuietly(is);
			}
		}
	}

	/** Returns the entry for the key, or null when none is stored or its file can't be read **/
	@Override
	public synchronized Entry get(String key) {
		CacheEntry header = entries.get(key);
		if (header == null) {
			return null;
		}
		File file = getFileForKey(key);
		CountingInputStream cis = null;
		try {
			cis = new CountingInputStream(new BufferedInputStream(new FileInputStream(file)));
			CacheEntry.readFrom(cis);
			long length = file.length() - cis.bytesRead;
			if (length < 0 || length > Integer.MAX_VALUE) {
				throw new IOException("Bad body length " + length);
			}
			byte[] data = readBytes(cis, (int) length);
			return header.toNetworkResponse(data);
		} catch (IOException e) {
			AppLog.logDebug(Log.DEBUG, TAG, "Could not read cache file for " + key + ": " + e.getMessage());
			remove(key);
			return null;
		} finally {
			closeQuietly(cis);
		}
	}

	/** Writes the entry to its file, first deleting old files if it would pass the limit **/
	@Override
	public synchronized void put(String key, Entry entry) {
		if (entry == null || entry.data == null) {
			return;
		}
		// An entry replaced by this one no longer counts towards the limit.
		removeEntry(key);
		pruneIfNeeded(entry.data.length);
		File file = getFileForKey(key);
		OutputStream os = null;
		boolean written = false;
		try {
			os = new BufferedOutputStream(new FileOutputStream(file));
			CacheEntry header = new CacheEntry(key, entry);
			if (header.writeTo(os)) {
				os.write(entry.data);
				os.flush();
				addEntry(key, header);
				written = true;
			}
		} catch (IOException e) {
			AppLog.logDebug(Log.DEBUG, TAG, "Could not write cache file for " + key + ": " + e.getMessage());
		} finally {
			closeQuietly(os);
		}
		if (!written) {
			file.delete();
		}
	}

	/** Marks the entry for refresh; with fullExpire it also counts as expired **/
	@Override
	public synchronized void invalidate(String key, boolean fullExpire) {
		Entry entry = get(key);
		if (entry != null) {
			entry.softTtl = 0;
			if (fullExpire) {
				entry.ttl = 0;
			}
			put(key, entry);
		}
	}

	@Override
	public synchronized void remove(String key) {
		getFileForKey(key).delete();
		removeEntry(key);
	}

	/** Deletes every file in the directory **/
	@Override
	public synchronized void clear() {
		File[] files = rootDirectory.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
		entries.clear();
		totalSize = 0;
	}

	/** The file name comes from two hashes of the key, so any key gives a safe name **/
	private File getFileForKey(String key) {
		int half = key.length() / 2;
		String name = String.valueOf(key.substring(0, half).hashCode())
				+ String.valueOf(key.substring(half).hashCode());
		return new File(rootDirectory, name);
	}

	private void addEntry(String key, CacheEntry header) {
		CacheEntry old = entries.put(key, header);
		if (old != null) {
			totalSize -= old.size;
		}
		totalSize += header.size;
	}

	private void removeEntry(String key) {
		CacheEntry old = entries.remove(key);
		if (old != null) {
			totalSize -= old.size;
		}
	}

	/** Deletes the least recently used files until the new body fits under the target **/
	private void pruneIfNeeded(int neededSpace) {
		if (totalSize + neededSpace < maxBytes) {
			return;
		}
		Iterator<Map.Entry<String, CacheEntry>> iterator = entries.entrySet().iterator();
		while (iterator.hasNext()) {
			CacheEntry header = iterator.next().getValue();
			getFileForKey(header.key).delete();
			totalSize -= header.size;
			iterator.remove();
			if (totalSize + neededSpace < maxBytes * PRUNE_TARGET) {
				break;
			}
		}
	}

	private static byte[] readBytes(InputStream is, int length) throws IOException {
		byte[] bytes = new byte[length];
		int pos = 0;
		while (pos < length) {
			int count = is.read(bytes, pos, length - pos);
			if (count == -1) {
				throw new EOFException();
			}
			pos += count;
		}
		return bytes;
	}

	private static void closeQuietly(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// nothing left to do with the stream
			}
		}
	}

	private static int readByte(InputStream is) throws IOException {
		int b = is.read();
		if (b == -1) {
			throw new EOFException();
		}
		return b;
	}

	// Numbers are written least significant byte first.

	static void writeInt(OutputStream os, int n) throws IOException {
		for (int shift = 0; shift < 32; shift += 8) {
			os.write((n >> shift) & 0xff);
		}
	}

	static int readInt(InputStream is) throws IOException {
		int n = 0;
		for (int shift = 0; shift < 32; shift += 8) {
			n |= readByte(is) << shift;
		}
		return n;
	}

	static void writeLong(OutputStream os, long n) throws IOException {
		for (int shift = 0; shift < 64; shift += 8) {
			os.write((int) ((n >>> shift) & 0xff));
		}
	}

	static long readLong(InputStream is) throws IOException {
		long n = 0;
		for (int shift = 0; shift < 64; shift += 8) {
			n |= ((long) readByte(is)) << shift;
		}
		return n;
	}

	/** A string is its UTF-8 byte count followed by the bytes; null is written as empty **/
	static void writeString(OutputStream os, String s) throws IOException {
		byte[] bytes = (s == null ? "" : s).getBytes(UTF8);
		writeLong(os, bytes.length);
		os.write(bytes, 0, bytes.length);
	}

	static String readString(InputStream is) throws IOException {
		long length = readLong(is);
		if (length < 0 || length > Integer.MAX_VALUE) {
			throw new IOException("Bad string length " + length);
		}
		return new String(readBytes(is, (int) length), UTF8);
	}

	/** A map is its size followed by each key and value; a null map is written as empty **/
	static void writeStringStringMap(Map<String, String> map, OutputStream os) throws IOException {
		if (map == null) {
			writeInt(os, 0);
			return;
		}
		writeInt(os, map.size());
		for (Map.Entry<String, String> entry : map.entrySet()) {
			writeString(os, entry.getKey());
			writeString(os, entry.getValue());
		}
	}

	static Map<String, String> readStringStringMap(InputStream is) throws IOException {
		int size = readInt(is);
		if (size < 0) {
			throw new IOException("Bad map size " + size);
		}
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < size; i++) {
			String key = readString(is);
			String value = readString(is);
			map.put(key, value);
		}
		return map;
	}
}
