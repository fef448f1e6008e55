/*
 * Stand-in for the management interface of the DMS Spy MBean of the DMS metrics library, an
 * outside library that no registry serves. It prepares metric dumps under
 * handles and hands their bytes out in chunks.
 */
package oracle.dms.spy;

import java.util.Map;

/** Standard MBean interface of Spy. */
public interface SpyMBean
{
    /** Prepares the metrics the query selects and returns the handle to read them under. */
    String metricDumpHandle(String query, String[] servers, Map<?, ?> env);

    /** Returns up to max bytes behind the handle, or null or an empty array at the end. */
    byte[] readChunk(String handle, int max);
}
