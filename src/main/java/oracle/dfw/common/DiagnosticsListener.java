/*
 * A receiver of framework events. It names the event classes it handles, and the event manager
 * hands it only events of those classes.
 */
package oracle.dfw.common;

/**
 * A listener for Diagnostics Framework events.
 */
public interface DiagnosticsListener
{
    /**
     * @return the event classes this listener wants to receive
     */
    public Class<? extends DiagnosticsEvent>[] getHandledEventClasses();

    /**
     * Process an event of one of the handled classes.
     */
    public void handleEvent(DiagnosticsEvent event);
}
