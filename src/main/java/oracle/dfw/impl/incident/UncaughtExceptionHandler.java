/*
 * Turns an exception that escapes a thread into an incident. Enabled, it is the process's default
 * uncaught-exception handler; the handler it replaced is kept, still called after the incident is
 * made, and put back when it is disabled. With no handler before it, it prints the exception as the
 * JVM would. On an out-of-memory error it first frees the memory the class histogram holds in
 * reserve, so the incident's dumps have room.
 */
package oracle.dfw.impl.incident;

import java.util.logging.Level;

import oracle.core.ojdl.logging.LogUtil;
import oracle.dfw.common.LoggerFactory;
import oracle.dfw.impl.dump.ClassHistogram;
import oracle.dfw.incident.DiagnosticsDataExtractor;
import oracle.dfw.incident.IncidentFacts;

/**
 * The default uncaught-exception handler of the framework.
 */
public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler
{
    public UncaughtExceptionHandler(DiagnosticsDataExtractor dde)
    {
        m_dde = dde;
    }

    /**
     * Install this handler as the default one, or put back the one it replaced.
     */
    public synchronized void setEnable(boolean enable)
    {
        try
        {
            if (enable && !m_enabled)
            {
                m_previous = Thread.getDefaultUncaughtExceptionHandler();
                Thread.setDefaultUncaughtExceptionHandler(this);
                m_enabled = true;
            }
            else if (!enable && m_enabled)
            {
                if (Thread.getDefaultUncaughtExceptionHandler() == this)
                    Thread.setDefaultUncaughtExceptionHandler(m_previous);
                m_previous = null;
                m_enabled = false;
            }
        }
        catch (SecurityException e)
        {
            LogUtil.log(LoggerFactory.getFrameworkLogger(), Level.WARNING, "DFW-40208", null, e);
        }
    }

    public void uncaughtException(Thread thread, Throwable exception)
    {
        Thread.UncaughtExceptionHandler previous = m_previous;
        try
        {
            for (Throwable cause = exception; null != cause; cause = cause.getCause())
            {
                if (cause instanceof OutOfMemoryError)
                    ClassHistogram.releaseReservedMemory();
            }
            IncidentFacts facts =
                IncidentFacts.createUnhandledExceptionIncidentFacts(0, null, null, null, true, exception);
            facts.setContextValue("threadName", thread.getName());
            m_dde.createIncident(facts);
        }
        catch (Throwable t)
        {
            LogUtil.log(LoggerFactory.getFrameworkLogger(), Level.WARNING, "DFW-40116", null, t);
        }
        finally
        {
            if (null != previous)
            {
                previous.uncaughtException(thread, exception);
            }
            else
            {
                System.err.print("Exception in thread \"" + thread.getName() + "\" ");
                exception.printStackTrace(System.err);
            }
        }
    }

    private final DiagnosticsDataExtractor m_dde;
    private volatile Thread.UncaughtExceptionHandler m_previous;
    private boolean m_enabled;
}
