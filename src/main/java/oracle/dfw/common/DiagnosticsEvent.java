/*
 * Marks the events the framework posts through the DiagnosticsEventManager; listeners pick the
 * events they want by class.
 */
package oracle.dfw.common;

/**
 * A Diagnostics Framework event.
 */
public interface DiagnosticsEvent
{
}
