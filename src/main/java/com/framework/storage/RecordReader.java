/*
 * Reads values back from a file in the little-endian, length-prefixed layout that RecordWriter
 * produces. Every method except close calls open, so the read-only handle is created lazily and a
 * reader can be built for a path that does not exist yet. No method throws: I/O errors are printed
 * and the caller gets a fallback of -1, false, null or an empty string. readBitmap and readString
 * each read a four-byte length through readInt and then that many bytes, so values must be read
 * back in the order they were written.
 */
package com.framework.storage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RecordReader {
    private File target;
    private RandomAccessFile file;
    private static final String ENCODING = "UTF-8";

    public RecordReader(String path)
    {
        this(new File(path));
    }

    public RecordReader(File target)
    {
        this.target = target;
    }

    /**
     * Opens only when no handle exists yet and the target file is present; otherwise file stays
     * null and the next call tries again, so a file created later by a writer is still picked up.
     */
    private void open()
    {
        if (file == null && target != null && target.exists())
        {
            try
            {
                this.file = new RandomAccessFile(target, "r");
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
        }
    }

    public long getPosition()
    {
        open();
        if (file != null)
        {
            try
            {
                return file.getFilePointer();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return -1;
    }

    public void seek(long pos)
    {
        open();
        if (file != null)
        {
            try
            {
                file.seek(pos);

            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    public void close()
    {
        if (file != null)
        {
            try
            {
                file.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    public int read(byte[] data, int offset, int count)
    {
        open();
        if (file != null)
        {
            try
            {
                return file.read(data, offset, count);
            }
            catch (IOException e)
            {
                e.printStackTrace();
                return -1;
            }
        }

        return -1;
    }

    /**
     * Reads a single byte and returns true when it is non-zero, the form writeBoolean produces.
     */
    public boolean readBoolean()
    {
        open();
        if (file != null)
        {
            try
            {
                return file.readBoolean();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return false;
    }

    public int readInt()
    {
        open();
        if (file != null)
        {
            try
            {

                byte[] buf = new byte[4];
                file.read(buf, 0, 4);

                // Assembles the four bytes lowest first; each mask drops the sign extension that
                // the byte-to-int cast adds, e.g. bytes FF 01 00 00 give 0x01FF = 511 rather than
                // a negative value.
                int i = 0;
                i |= 0x000000FF & ((int) buf[0]);
                i |= 0x0000FF00 & (((int) buf[1]) << 8);
                i |= 0x00FF0000 & (((int) buf[2]) << 16);
                i |= 0xFF000000 & (((int) buf[3]) << 24);
                return i;
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return -1;
    }


    public long readLong()
    {
        open();
        if (file != null)
        {
            try
            {
                byte[] buf = new byte[8];
                file.read(buf, 0, 8);
                long i = 0;
                for (int j = 0; j < 8; j++)
                {
                    // Each byte is masked to 0..255 before shifting so a negative byte cannot set
                    // the upper bits, and byte j lands at bits 8j, e.g. 10 00 00 00 00 00 00 00
                    // reads as 16.
                    i |= ((0x00000000000000FFL & ((long) buf[j])) << (j * 8));
                }
                return i;
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return -1;
    }

    public Bitmap readBitmap()
    {
        open();
        if (file != null)
        {
            try
            {
                // The four-byte length prefix comes first; zero, which writeBitmap stores for a
                // null bitmap, and negative values return null without reading any payload.
                int length = readInt();
                if (length > 0)
                {
                    byte[] data = new byte[length];
                    file.read(data, 0, length);
                    return BitmapFactory.decodeByteArray(data, 0, length);
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return null;
    }

    public String readString()
    {
        open();
        if (file != null)
        {
            // A length of zero, which writeString writes for null or empty text, yields the empty
            // string; the length counts UTF-8 bytes, not characters.
            int length = readInt();
            if (length > 0)
            {
                try
                {
                    byte[] buf = new byte[length];
                    file.read(buf, 0, length);
                    return new String(buf, 0, length, ENCODING);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        return "";
    }


}
