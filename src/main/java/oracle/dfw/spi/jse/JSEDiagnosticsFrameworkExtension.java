/*
 * The platform extension for a plain Java process. Such a process has no server to ask, so every
 * location is left to the provider's defaults and its system properties, and there is no platform
 * security context or rule folder.
 */
package oracle.dfw.spi.jse;

import java.io.File;
import java.util.Map;

import oracle.dfw.framework.DiagnosticsFrameworkProvider;
import oracle.dfw.impl.common.SecurityContext;
import oracle.dfw.spi.portable.DiagnosticsFrameworkPlatformExtension;

/**
 * An implementation of a DiagnosticsFrameworkPlatformExtension for plain Java processes.
 */
public class JSEDiagnosticsFrameworkExtension implements DiagnosticsFrameworkPlatformExtension
{
    public String getOracleHome()
    {
        return null;
    }

    public String getADRBase()
    {
        return null;
    }

    public String getProductId()
    {
        return null;
    }

    public String getInstanceId()
    {
        return null;
    }

    public File getDiagnosticsConfigFile()
    {
        return null;
    }

    public File[] getCustomRuleDirs()
    {
        return null;
    }

    public SecurityContext getSecurityContext()
    {
        return null;
    }

    public void setupExtension(DiagnosticsFrameworkProvider dfw, Map<String, String> properties)
    {
        // a plain Java process has nothing to set up
    }
}
