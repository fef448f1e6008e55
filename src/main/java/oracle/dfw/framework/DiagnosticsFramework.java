/*
 * A handle on the process's Diagnostics Framework: creating one starts the provider if it has not
 * been started yet.
 */
package oracle.dfw.framework;

import oracle.dfw.config.DiagnosticsConfiguration;
import oracle.dfw.spi.portable.PortableDiagnosticsFrameworkProvider;

/**
 * Entry point to the process's Diagnostics Framework.
 */
public class DiagnosticsFramework
{
    public DiagnosticsFramework() throws Exception
    {
        m_provider = PortableDiagnosticsFrameworkProvider.getInstance();
        if (!m_provider.isInitialized())
            m_provider.init();
    }

    /**
     * @return the configuration the framework runs with
     */
    public DiagnosticsConfiguration getConfiguration()
    {
        return m_provider.getConfiguration();
    }

    private final DiagnosticsFrameworkProviderLifecycle m_provider;
}
