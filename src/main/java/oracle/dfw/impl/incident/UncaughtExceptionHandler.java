/*
 * PLACEHOLDER (incidents issue): turns uncaught exceptions into incidents.
 */
package oracle.dfw.impl.incident;

import oracle.dfw.incident.DiagnosticsDataExtractor;

public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler
{
    public UncaughtExceptionHandler(DiagnosticsDataExtractor dde)
    {
        m_dde = dde;
    }

    public void setEnable(boolean enable)
    {
    }

    public void uncaughtException(Thread t, Throwable e)
    {
    }

    private final DiagnosticsDataExtractor m_dde;
}
