/*
 * What a hosting platform tells the portable provider: where the Oracle home and ADR are, which
 * configuration file and custom rule folders to read, its security context, and a last hook to set
 * itself up once the services exist.
 */
package oracle.dfw.spi.portable;

import java.io.File;
import java.util.Map;

import oracle.dfw.framework.DiagnosticsFrameworkProvider;
import oracle.dfw.impl.common.SecurityContext;

/**
 * A platform extension of the portable Diagnostics Framework provider. A method answering null
 * leaves the provider's default in place.
 */
public interface DiagnosticsFrameworkPlatformExtension
{
    public String getOracleHome();

    public String getADRBase();

    public String getProductId();

    public String getInstanceId();

    public File getDiagnosticsConfigFile();

    public File[] getCustomRuleDirs();

    public SecurityContext getSecurityContext();

    /**
     * Called once the provider's services are built.
     * @param dfw the provider
     * @param properties the provider's properties, which the platform may add to
     */
    public void setupExtension(DiagnosticsFrameworkProvider dfw, Map<String, String> properties);
}
