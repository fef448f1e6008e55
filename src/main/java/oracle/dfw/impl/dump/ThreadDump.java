/*
 * The "jvm.threads" dump: the stack of every thread of the JVM, with the locks each holds and
 * waits for. When the configuration asks for external commands, jcmd's Thread.print writes it
 * instead.
 */
package oracle.dfw.impl.dump;

import java.lang.management.LockInfo;
import java.lang.management.ManagementFactory;
import java.lang.management.MonitorInfo;
import java.lang.management.ThreadInfo;
import java.util.EnumSet;
import java.util.Locale;

import oracle.dfw.common.DiagnosticsCategory;
import oracle.dfw.config.DiagnosticsConfiguration;
import oracle.dfw.dump.ComponentDiagnosticDump;
import oracle.dfw.dump.DumpContext;
import oracle.dfw.dump.DumpExecutionException;
import oracle.dfw.dump.DumpResult;
import oracle.dfw.dump.DumpWriter;
import oracle.dfw.dump.DumpWriterException;
import oracle.dfw.resource.DiagnosticTranslation;

/**
 * Dumps the threads of the JVM.
 */
public class ThreadDump extends ComponentDiagnosticDump
{
    /**
     * Writes the JVM's threads into a new .txt file of the context. When the configuration given
     * to the constructor asks for external commands, the text comes from jcmd Thread.print.
     * Otherwise it comes from ThreadMXBean.dumpAllThreads, and each thread gets a header line with
     * its state and any lock it waits on and that lock's owner. After the header come its frames,
     * the monitors locked at each frame, its held synchronizers and a blank line. The full name is
     * jvm.threads.
     */
    public ThreadDump(DiagnosticsConfiguration config)
    {
        m_config = config;
    }

    public DumpResult executeDump(DumpContext context)
        throws DumpExecutionException, DumpWriterException
    {
        DumpWriter dw = new DumpWriter(context);
        if (m_config.useThreadDumpExternalCommands())
        {
            try
            {
                ExternalUtility.execute(ExternalUtility.COMMAND.THREADS, dw);
            }
            catch (Exception e)
            {
                // Closing the writer releases the file before the failure is wrapped and thrown.
                // The created file stays in the output folder with whatever was written to it.
                dw.getDumpResult();
                throw new DumpExecutionException("failure running the external thread dump", e);
            }
            return dw.getDumpResult();
        }
        // Passing true for both flags asks for locked monitors and ownable synchronizers. Without
        // them, getLockedMonitors and getLockedSynchronizers would return empty arrays and no lock
        // lines would appear.
        for (ThreadInfo info : ManagementFactory.getThreadMXBean().dumpAllThreads(true, true))
        {
            dw.dumpln("\"" + info.getThreadName() + "\" Id=" + info.getThreadId() + " "
                      + info.getThreadState()
                      + (null != info.getLockName() ? " on " + info.getLockName() : "")
                      + (null != info.getLockOwnerName() ? " owned by \"" + info.getLockOwnerName()
                         + "\" Id=" + info.getLockOwnerId() : ""));
            StackTraceElement[] stack = info.getStackTrace();
            for (int depth = 0; depth < stack.length; depth++)
            {
                dw.dumpln("\tat " + stack[depth]);
                // Each monitor is printed under the frame whose index equals its locked stack
                // depth. For example, a monitor with depth 0 follows the top frame. The monitor
                // list is scanned once per frame.
                for (MonitorInfo monitor : info.getLockedMonitors())
                {
                    if (monitor.getLockedStackDepth() == depth)
                        dw.dumpln("\t- locked " + monitor);
                }
            }
            for (LockInfo lock : info.getLockedSynchronizers())
            {
                dw.dumpln("\t- locked synchronizer " + lock);
            }
            dw.dumpln();
        }
        return dw.getDumpResult();
    }

    public String getName()
    {
        return "threads";
    }

    public String getOwner()
    {
        return "jvm";
    }

    public EnumSet<DiagnosticsCategory> getDumpCategories()
    {
        return EnumSet.of(DiagnosticsCategory.CONCURRENCY);
    }

    public String getDumpDescription(Locale locale)
    {
        return getMessage(DFW_MESSAGES, "DFW_THREADS_DESCRIPTION", locale);
    }

    private final DiagnosticsConfiguration m_config;
    private static final String DFW_MESSAGES = DiagnosticTranslation.class.getName();
}
