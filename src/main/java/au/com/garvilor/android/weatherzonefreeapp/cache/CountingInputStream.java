/*
 * Wraps a stream and keeps in bytesRead a running total of the bytes its read calls return.
 */
package au.com.garvilor.android.weatherzonefreeapp.cache;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Counts the bytes read through it **/
class CountingInputStream extends FilterInputStream {
    int bytesRead = 0;

    CountingInputStream(InputStream in) 
    {
        super(in);
    }

    @Override
    public int read() throws IOException {

        int result = super.read();
        // End of stream returns -1, which is not a byte and must not be counted.
        if (result != -1) 
            bytesRead++;

        return result;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {

        int result = super.read(buffer, offset, count);
        if (result != -1) 
            bytesRead += result;

        return result;
    }
}
