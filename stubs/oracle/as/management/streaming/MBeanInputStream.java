/*
 * Stand-in for the management library's streaming client: reads the data an MBean keeps under a
 * handle by invoking that MBean's readChunk(String handle, int max) operation through the MBean
 * server, one chunk at a time, until it gets null or no bytes.
 */
package oracle.as.management.streaming;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

import javax.management.JMException;
import javax.management.JMRuntimeException;
import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * An input stream over the data behind a handle of an MBean.
 */
public class MBeanInputStream extends InputStream
{
    public MBeanInputStream(String handle, MBeanServer server, ObjectName name, int chunkSize)
    {
        if (chunkSize <= 0)
            throw new IllegalArgumentException("chunk size must be positive: " + chunkSize);
        m_handle = handle;
        m_server = server;
        m_name = name;
        m_chunkSize = chunkSize;
    }

    @Override
    public int read() throws IOException
    {
        return fill() ? m_chunk[m_pos++] & 0xff : -1;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException
    {
        Objects.checkFromIndexSize(off, len, b.length);
        if (len == 0)
            return 0;
        if (!fill())
            return -1;
        int n = Math.min(len, m_chunk.length - m_pos);
        System.arraycopy(m_chunk, m_pos, b, off, n);
        m_pos += n;
        return n;
    }

    /**
     * End the stream; if the MBean still has data, a readChunk of 0 bytes releases the handle.
     */
    @Override
    public void close() throws IOException
    {
        m_chunk = new byte[0];
        m_pos = 0;
        if (!m_done)
        {
            m_done = true;
            readChunk(0);
        }
    }

    /**
     * @return false at the end, else true with unread bytes buffered
     */
    private boolean fill() throws IOException
    {
        if (m_pos < m_chunk.length)
            return true;
        if (m_done)
            return false;
        byte[] chunk = readChunk(m_chunkSize);
        if (chunk == null || chunk.length == 0)
        {
            m_done = true;
            return false;
        }
        m_chunk = chunk;
        m_pos = 0;
        return true;
    }

    private byte[] readChunk(int max) throws IOException
    {
        try
        {
            return (byte[]) m_server.invoke(m_name, "readChunk", new Object[] { m_handle, max },
                                            new String[] { String.class.getName(), "int" });
        }
        catch (JMException e)
        {
            throw new IOException("cannot read chunk of " + m_handle + " from " + m_name, e);
        }
        catch (JMRuntimeException e)
        {
            throw new IOException("cannot read chunk of " + m_handle + " from " + m_name, e);
        }
    }

    private final String m_handle;
    private final MBeanServer m_server;
    private final ObjectName m_name;
    private final int m_chunkSize;
    private byte[] m_chunk = new byte[0];
    private int m_pos;
    private boolean m_done;
}
