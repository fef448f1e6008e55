/*
 * Supplies the diagnostics framework with WebSphere-specific locations and identity. The
 * constructor asks the platform support object for the cell and server names, the server's log
 * path and config directory, and caches them: the ADR base is the adr folder under the log path,
 * the product id the cell name ('cell', with DFW-40207 logged, when it cannot be had) and the
 * instance id the server name. setupExtension publishes the server and cell names into the
 * provider's property map.
 */
package oracle.dfw.spi.websphere;

import java.io.File;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Map;
import java.util.logging.Level;

import oracle.dfw.common.LoggerFactory;
import oracle.dfw.framework.DiagnosticsFrameworkProvider;
import oracle.dfw.impl.common.SecurityContext;
import oracle.dfw.spi.portable.DiagnosticsFrameworkPlatformExtension;
import oracle.jrf.ServerPlatformSupport;
import oracle.jrf.ServerPlatformSupportFactory;

/**
 * An implementation of a DiagnosticsFrameworkPlatformExtension for WebSphere platforms.
 */
public class WebSphereDiagnosticsFrameworkExtension implements DiagnosticsFrameworkPlatformExtension
{
    public WebSphereDiagnosticsFrameworkExtension() throws Exception
    {
        Exception failure = null;
        try
        {
            m_cellName = m_jrf.getDomainName();
        }
        catch (Exception e)
        {
            failure = e;
        }
        if (null == m_cellName || m_cellName.length() == 0)
        {
            LoggerFactory.getFrameworkLogger().log(Level.WARNING, "DFW-40207", failure);
            m_cellName = "cell";
        }
        m_productId = m_cellName;
        m_serverName = m_jrf.getServerName();
        m_instanceId = m_serverName;
        m_adrBase = new File(m_jrf.getServerLogPath(), "adr").getCanonicalPath();
        m_serverConfigPath = m_jrf.getServerConfigDirectory(m_cellName, m_serverName);
    }

    public String getOracleHome()
    {
        return AccessController.doPrivileged(new PrivilegedAction<String>()
        {
            public String run()
            {
                return System.getProperty(COMMON_COMPONENTS_HOME);
            }
        });
    }

    public String getADRBase()
    {
        return m_adrBase;
    }

    public String getProductId()
    {
        return m_productId;
    }

    public String getInstanceId()
    {
        return m_instanceId;
    }

    public File getDiagnosticsConfigFile()
    {
        return new File(m_serverConfigPath + File.separator + CONFIG_FILE);
    }

    public File[] getCustomRuleDirs()
    {
        return null;
    }

    /**
     * The server gives no security context of its own, so dumps run as the calling thread.
     */
    public SecurityContext getSecurityContext()
    {
        return null;
    }

    public void setupExtension(DiagnosticsFrameworkProvider dfw, Map<String, String> properties)
    {
        if (m_serverName != null)
            properties.put("DFW_SERVER_NAME", m_serverName);
        properties.put("DFW_DOMAIN_NAME", m_cellName);
    }

    private String m_productId;
    private String m_instanceId;
    private String m_serverName;
    private String m_cellName;
    private String m_adrBase;
    private String m_serverConfigPath;
    private ServerPlatformSupport m_jrf = ServerPlatformSupportFactory.getInstance();
    private static final String CONFIG_FILE = "dfw_config.xml";
    private static final String COMMON_COMPONENTS_HOME = "common.components.home";
}
