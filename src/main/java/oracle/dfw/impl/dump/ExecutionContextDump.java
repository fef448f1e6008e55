/*
 * The "dfw.executionContext" dump: the execution context of each request in flight, its ECID
 * followed by its context values; the ecid argument keeps only that execution context.
 */
package oracle.dfw.impl.dump;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Map;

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
 * Dumps the execution contexts of the requests in flight.
 */
public class ExecutionContextDump extends ComponentDiagnosticDump
{
    /**
     * Writes, into a new numbered .txt file of the context, one "ECID=" line for each active
     * request from HTTPRequestTracker, followed by that request's context values indented by two
     * spaces. The constructor declares the optional string argument "ecid", which the run uses as
     * a filter. Together with the owner and name below, the full name is dfw.executionContext.
     */
    public ExecutionContextDump()
    {
        defineArgument(ECID_ARG, ArgumentType.STRING, false, DFW_MESSAGES, "DFW_ECIDCTX_ECID_ARG");
    }

    public DumpResult executeDump(DumpContext context)
        throws DumpExecutionException, DumpWriterException
    {
        DumpWriter dw = new DumpWriter(context);
        // With no ecid argument this is null and every active request is written. With an ecid of
        // "X", only requests whose getECID equals "X" are kept, and if none match the file is left
        // empty.
        String ecid = context.getArguments().getString(ECID_ARG, null);
        for (HTTPRequestTracker.Request request : HTTPRequestTracker.getActiveRequests())
        {
            if (null != ecid && !ecid.equals(request.getECID()))
                continue;
            dw.dumpln("ECID=" + request.getECID());
            for (Map.Entry<String, String> value : request.getContextValues().entrySet())
            {
                dw.dumpln("  " + value.getKey() + "=" + value.getValue());
            }
        }
        // Closing the writer flushes the buffered text. The result names the file built from
        // owner, name and counter, for example dfw_executionContext1.txt.
        return dw.getDumpResult();
    }

    public String getName()
    {
        return "executionContext";
    }

    public String getOwner()
    {
        return "dfw";
    }

    public EnumSet<DiagnosticsCategory> getDumpCategories()
    {
        return EnumSet.of(DiagnosticsCategory.PERFORMANCE);
    }

    public String getDumpDescription(Locale locale)
    {
        return getMessage(DFW_MESSAGES, "DFW_ECIDCTX_DESCRIPTION", locale);
    }

    private static final String ECID_ARG = "ecid";
    private static final String DFW_MESSAGES = DiagnosticTranslation.class.getName();
}
