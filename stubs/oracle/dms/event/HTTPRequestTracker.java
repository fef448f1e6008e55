/*
 * Stand-in for the metrics library's HTTP request tracker. The hosting web container (or the code
 * that plays it) turns tracking on and reports each request as it starts and ends on a thread; the
 * tracker keeps the requests in flight, with their ECID, URI, start time, thread, user and context
 * values, for the dumps to read.
 */
package oracle.dms.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.dfw.impl.common.SecurityContext;

/**
 * Tracks the HTTP requests in flight.
 */
public class HTTPRequestTracker
{
    /**
     * One request in flight.
     */
    public static class Request
    {
        Request(String ecid, String uri, String userName, Map<String, String> contextValues)
        {
            m_ecid = ecid;
            m_uri = uri;
            m_userName = userName;
            m_contextValues = Collections.unmodifiableMap(new HashMap<String, String>(contextValues));
            m_startTime = System.currentTimeMillis();
            m_threadName = Thread.currentThread().getName();
        }

        public String getECID() { return m_ecid; }

        public String getURI() { return m_uri; }

        public long getStartTime() { return m_startTime; }

        public String getThreadName() { return m_threadName; }

        public String getUserName() { return m_userName; }

        public Map<String, String> getContextValues() { return m_contextValues; }

        private final String m_ecid;
        private final String m_uri;
        private final String m_userName;
        private final Map<String, String> m_contextValues;
        private final long m_startTime;
        private final String m_threadName;
    }

    /**
     * The security context that names the user of each request; may be null.
     */
    public static void setSecurityContext(SecurityContext secContext)
    {
        s_secContext = secContext;
    }

    public static void setTrackingEnabled(boolean enabled)
    {
        s_enabled = enabled;
        if (!enabled)
            s_requests.clear();
    }

    public static boolean isTrackingEnabled()
    {
        return s_enabled;
    }

    /**
     * The current thread starts serving a request.
     */
    public static void requestStarted(String ecid, String uri, Map<String, String> contextValues)
    {
        if (!s_enabled)
            return;
        SecurityContext secContext = s_secContext;
        String user = null != secContext ? secContext.getUserName() : null;
        s_requests.put(Thread.currentThread(), new Request(ecid, uri, user, contextValues));
    }

    /**
     * The current thread has finished its request.
     */
    public static void requestEnded()
    {
        s_requests.remove(Thread.currentThread());
    }

    /**
     * @return the requests in flight
     */
    public static List<Request> getActiveRequests()
    {
        return new ArrayList<Request>(s_requests.values());
    }

    private static volatile SecurityContext s_secContext;
    private static volatile boolean s_enabled;
    private static final Map<Thread, Request> s_requests = new ConcurrentHashMap<Thread, Request>();
}
