/*
 * The services and resolved settings of the Diagnostics Framework in this process, as a platform
 * extension or a caller reaches them once the provider has been initialized.
 */
package oracle.dfw.framework;

import oracle.dfw.common.ApplicationContext;
import oracle.dfw.config.DiagnosticsConfiguration;
import oracle.dfw.dump.DumpManager;
import oracle.dfw.incident.DiagnosticsDataExtractor;
import oracle.dfw.incident.IncidentManager;

/**
 * A Diagnostics Framework provider.
 */
public interface DiagnosticsFrameworkProvider
{
    public String getOracleHome();

    public String getADRBase();

    public String getProductType();

    public String getProductId();

    public String getInstanceId();

    public DiagnosticsDataExtractor getDDE();

    public DumpManager getDumpManager();

    public IncidentManager getIncidentManager();

    public DiagnosticsConfiguration getConfiguration();

    public ApplicationContext getApplicationContext();

    public String setApplicationADRHome(String appName, String productType, String productId,
                                        String instanceId);

    public String getApplicationADRHome(String appName);

    public String getProperty(String name);
}
