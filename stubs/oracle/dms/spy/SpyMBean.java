/*
 * Stand-in for the metrics library's Spy MBean interface: prepares metric dumps under handles and
 * hands their bytes out in chunks.
 */
package oracle.dms.spy;

import java.util.Map;

/**
 * Standard MBean interface of Spy.
 */
public interface SpyMBean
{
    /**
     * @return the handle to read the metrics the query selects under
     */
    String metricDumpHandle(String query, String[] servers, Map<?, ?> env);

    /**
     * @return up to max bytes behind the handle, or null or an empty array at the end
     */
    byte[] readChunk(String handle, int max);
}
