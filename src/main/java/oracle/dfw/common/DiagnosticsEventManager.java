/*
 * The process-wide register of DiagnosticsListeners. postEvent hands an event to every listener
 * that handles the event's class, in the order they registered; a listener that throws is logged
 * and the others still get the event.
 */
package oracle.dfw.common;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

/**
 * Registers listeners and delivers events to them.
 */
public class DiagnosticsEventManager
{
    private DiagnosticsEventManager() { }

    /**
     * Register a listener; registering the same listener twice has no further effect.
     */
    public static void registerListener(DiagnosticsListener listener)
    {
        if (null != listener)
            s_listeners.addIfAbsent(listener);
    }

    /**
     * Deliver the event to each listener that handles its class.
     */
    public static void postEvent(DiagnosticsEvent event)
    {
        for (DiagnosticsListener listener : s_listeners)
        {
            for (Class<? extends DiagnosticsEvent> clazz : listener.getHandledEventClasses())
            {
                if (clazz.isInstance(event))
                {
                    try
                    {
                        listener.handleEvent(event);
                    }
                    catch (RuntimeException e)
                    {
                        LoggerFactory.getFrameworkLogger().log(Level.WARNING,
                            "failure handling diagnostics event " + event, e);
                    }
                    break;
                }
            }
        }
    }

    private static final CopyOnWriteArrayList<DiagnosticsListener> s_listeners =
        new CopyOnWriteArrayList<DiagnosticsListener>();
}
