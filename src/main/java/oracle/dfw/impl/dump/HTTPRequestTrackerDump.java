/*
 * The "http.requests" dump: the HTTP requests in flight as the request tracker knows them, one
 * line each with ECID, URI, start time, age, thread and user; the ecid argument keeps only the
 * requests of that execution context. When the container does not track requests, the dump says
 * so.
 */
package oracle.dfw.impl.dump;

import java.util.Date;
import java.util.EnumSet;
import java.util.Locale;

import oracle.dfw.common.ArgumentType;
import oracle.dfw.common.DiagnosticsCategory;
import oracle.dfw.dump.ComponentDiagnosticDump;
import oracle.dfw.dump.DumpContext;
import oracle.dfw.dump.DumpExecutionException;
import oracle.dfw.dump.DumpResult;
import oracle.dfw.dump.DumpWriter;
import oracle.dfw.dump.DumpWriterException;
import oracle.dfw.resource.DiagnosticTranslation;
import oracle.dms.event.HTTPRequestTracker;

/**
 * Dumps the HTTP requests in flight.
 */
public class HTTPRequestTrackerDump extends ComponentDiagnosticDump
{
    public HTTPRequestTrackerDump()
    {
        defineArgument(ECID_ARG, ArgumentType.STRING, false, DFW_MESSAGES,
                       "DFW_HTTP_REQUESTS_ECID_ARG");
    }

    public DumpResult executeDump(DumpContext context)
        throws DumpExecutionException, DumpWriterException
    {
        DumpWriter dw = new DumpWriter(context);
        if (!HTTPRequestTracker.isTrackingEnabled())
        {
            dw.dumpln(getMessage(DFW_MESSAGES, "DFW_HTTP_REQUESTS_NOTRACK", null));
            return dw.getDumpResult();
        }
        String ecid = context.getArguments().getString(ECID_ARG, null);
        long now = System.currentTimeMillis();
        for (HTTPRequestTracker.Request request : HTTPRequestTracker.getActiveRequests())
        {
            if (null != ecid && !ecid.equals(request.getECID()))
                continue;
            dw.dumpln("ECID=" + request.getECID() + " URI=" + request.getURI()
                      + " started=" + new Date(request.getStartTime())
                      + " elapsedMillis=" + (now - request.getStartTime())
                      + " thread=\"" + request.getThreadName() + "\" user=" + request.getUserName());
        }
        return dw.getDumpResult();
    }

    public String getName()
    {
        return "requests";
    }

    public String getOwner()
    {
        return "http";
    }

    public EnumSet<DiagnosticsCategory> getDumpCategories()
    {
        return EnumSet.of(DiagnosticsCategory.PERFORMANCE);
    }

    public String getDumpDescription(Locale locale)
    {
        return getMessage(DFW_MESSAGES, "DFW_HTTP_REQUESTS_DESCRIPTION", locale);
    }

    private static final String ECID_ARG = "ecid";
    private static final String DFW_MESSAGES = DiagnosticTranslation.class.getName();
}
