/*
 * PLACEHOLDER (configuration MBean and sampling issue): runs the configured dump samples.
 */
package oracle.dfw.sampling;

import oracle.dfw.common.DiagnosticsEvent;
import oracle.dfw.common.DiagnosticsListener;
import oracle.dfw.config.DiagnosticsConfiguration;
import oracle.dfw.config.DiagnosticsConfigurationChangedEvent;

public class DumpSampling
{
    public static void setEnable(boolean enable)
    {
        s_enabled = enable;
    }

    public static boolean isEnabled()
    {
        return s_enabled;
    }

    public static void setIdleWhenHealthy(boolean idle)
    {
    }

    public static void setMinmumHealthyPeriod(long period)
    {
    }

    public static DiagnosticsListener getEventListener()
    {
        return new DiagnosticsListener()
        {
            @SuppressWarnings("unchecked")
            public Class<? extends DiagnosticsEvent>[] getHandledEventClasses()
            {
                return new Class[] {DiagnosticsConfigurationChangedEvent.class};
            }

            public void handleEvent(DiagnosticsEvent event)
            {
            }
        };
    }

    public static void recreateAllInstances(DiagnosticsConfiguration config)
    {
    }

    private static volatile boolean s_enabled;
}
