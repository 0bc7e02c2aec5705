package au.com.garvilor.android.weatherzonefreeapp.cache;

import com.android.volley.VolleyLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/** Cache header with data descriptors **/
class CacheEntry {

	/** The key is the unique identifier of the request **/
	public String key;
	
	/** Length of entry **/
	public long size;

	/** ETag for cache coherence. **/
	public String etag;

	/** Server date of the response **/
	public long serverDate;

	/** TTL for this record **/
	public long ttl;

	/** Soft TTL for this record **/
	public long softTtl;
	
	/** Server's response headers **/
	public Map<String, String> responseHeaders;

	private CacheEntry() {
	
		//Used by readFrom
	}
	
	/** Creates a header for the given key from a cache entry **/
	public CacheEntry (String key, com.android.volley.Cache.Entry entry) {
		
		this.key = key;
		// size comes from the body length here. readFrom never sets it, so a header read back has
		// size 0.
		this.size = entry.data.length;
		this.etag = entry.etag;
		this.serverDate = entry.serverDate;
		this.ttl = entry.ttl;
		this.softTtl = entry.softTtl;
		this.responseHeaders = entry.responseHeaders;
	}

	/** Reads a header from the stream; throws if the magic number doesn't match. **/
	public static CacheEntry readFrom(InputStream is) throws IOException {
		
		CacheEntry ce = new CacheEntry();
		
		int cypher = DiskCache.readInt(is);
		// Must equal the first int that writeTo writes. Any other value rejects the stream.
		if (cypher != 538051844)
			throw new IOException();
		
		// Fields are read in exactly the order writeTo writes them. Changing one side alone makes
		// existing cache files unreadable.
		ce.key = DiskCache.readString(is);
		ce.etag = DiskCache.readString(is);
		// An etag that was stored as the empty string comes back as null, the same as a missing
		// one.
		if (ce.etag.equals("")) { //Etag is an Optional field
			ce.etag = null;
		}
		ce.serverDate = DiskCache.readLong(is);
		ce.ttl = DiskCache.readLong(is);
		ce.softTtl = DiskCache.readLong(is);
		ce.responseHeaders = DiskCache.readStringStringMap(is);

		return ce;
	}

	/** Creates a cache entry using this header with the provided body data **/
	public com.android.volley.Cache.Entry toNetworkResponse(byte[] data) {
		
		com.android.volley.Cache.Entry networkResponse = new com.android.volley.Cache.Entry();
		// The body array and the headers map are shared by reference, not copied.
		networkResponse.data = data;
		networkResponse.etag = this.etag;
		networkResponse.serverDate = this.serverDate;
		networkResponse.ttl = this.ttl;
		networkResponse.softTtl = this.softTtl;
		networkResponse.responseHeaders = this.responseHeaders;
		return networkResponse;
	}

	/**
	 * Returns false instead of throwing. Some header fields may already have been written when
	 * that happens.
	 */
	public boolean writeTo(OutputStream os) {
		
		try {
			DiskCache.writeInt(os, 538051844);
			DiskCache.writeString(os, this.key);
			DiskCache.writeString(os, (this.etag == null) ? "" : this.etag); //Etag is an optional field
			DiskCache.writeLong(os, this.serverDate);
			DiskCache.writeLong(os, this.ttl);
			DiskCache.writeLong(os, this.softTtl);
			DiskCache.writeStringStringMap(this.responseHeaders, os);
			os.flush();
			return true;
		} catch (IOException e) {
			VolleyLog.e("%s", e.toString());
			return false;
		}
	}
}
