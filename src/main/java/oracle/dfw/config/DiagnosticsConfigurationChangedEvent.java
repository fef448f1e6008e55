/*
 * Posted through the DiagnosticsEventManager when a DiagnosticsConfiguration has changed; it
 * carries the configuration with its new values.
 */
package oracle.dfw.config;

import oracle.dfw.common.DiagnosticsEvent;

/**
 * The diagnostics configuration has changed.
 */
public class DiagnosticsConfigurationChangedEvent implements DiagnosticsEvent
{
    public DiagnosticsConfigurationChangedEvent(DiagnosticsConfiguration config)
    {
        m_config = config;
    }

    public DiagnosticsConfiguration getDiagnosticsConfiguration()
    {
        return m_config;
    }

    private final DiagnosticsConfiguration m_config;
}
