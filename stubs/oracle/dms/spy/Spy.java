/*
 * Stand-in for the metrics library's Spy MBean: metricDumpHandle keeps the UTF-8 text of
 * Noun.formatMetrics(query) under a new handle, and readChunk hands it out in chunks (as
 * MBeanInputStream pulls it), dropping the handle once all is read. register puts one in an
 * MBean server for code that plays the host.
 */
package oracle.dms.spy;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.management.InstanceAlreadyExistsException;
import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import oracle.dms.instrument.Noun;

/**
 * Serves this JVM's metrics to JMX clients as streamed dumps.
 */
public class Spy implements SpyMBean
{
    /**
     * Register a Spy under oracle.dms:type=Spy,name=spy unless one is there.
     * @return that name
     */
    public static ObjectName register(MBeanServer server) throws JMException
    {
        ObjectName name = new ObjectName("oracle.dms:type=Spy,name=spy");
        try
        {
            server.registerMBean(new Spy(), name);
        }
        catch (InstanceAlreadyExistsException e)
        {
            // already registered: keep the existing one
        }
        return name;
    }

    /**
     * Prepare this JVM's metrics that the query selects; the servers and env are ignored.
     */
    public String metricDumpHandle(String query, String[] servers, Map<?, ?> env)
    {
        String handle = UUID.randomUUID().toString();
        byte[] text = Noun.getRoot().formatMetrics(query).getBytes(StandardCharsets.UTF_8);
        m_dumps.put(handle, ByteBuffer.wrap(text));
        return handle;
    }

    /**
     * @return the next max bytes at most behind the handle, or null for an unknown (finished)
     *         handle. The handle is dropped with the last bytes, or at once when max is 0 or less.
     */
    public byte[] readChunk(String handle, int max)
    {
        ByteBuffer data = handle == null ? null : m_dumps.get(handle);
        if (data == null)
            return null;
        synchronized (data)
        {
            byte[] chunk = new byte[Math.min(Math.max(max, 0), data.remaining())];
            data.get(chunk);
            if (!data.hasRemaining() || max <= 0)
                m_dumps.remove(handle);
            return chunk;
        }
    }

    private final Map<String, ByteBuffer> m_dumps = new ConcurrentHashMap<String, ByteBuffer>();
}
