/*
 * Supplies the diagnostics framework with WebLogic-specific locations and identity. The
 * constructor asks the platform support object for the domain and server names, the server's log
 * path and config directory, and caches them: the ADR base is the adr folder under the log path,
 * the product id the domain name and the instance id the server name. setupExtension publishes the
 * server and domain names into the provider's property map. The WebSphere extension passes its
 * cell name in as the domain name.
 */
package oracle.dfw.spi.weblogic;

import java.io.File;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Map;

import oracle.dfw.framework.DiagnosticsFrameworkProvider;
import oracle.dfw.impl.common.SecurityContext;
import oracle.dfw.spi.portable.DiagnosticsFrameworkPlatformExtension;
import oracle.jrf.ServerPlatformSupport;
import oracle.jrf.ServerPlatformSupportFactory;

/**
 * An implementation of a DiagnosticsFrameworkPlatformExtension for WebLogic platforms.
 */
public class WebLogicDiagnosticsFrameworkExtension implements DiagnosticsFrameworkPlatformExtension
{
    public WebLogicDiagnosticsFrameworkExtension() throws Exception
    {
        this(ServerPlatformSupportFactory.getInstance().getDomainName());
    }

    /**
     * Cache the locations and identity of this server in the named domain, "domain" when null.
     */
    protected WebLogicDiagnosticsFrameworkExtension(String domainName) throws Exception
    {
        if (null != domainName)
            m_domainName = domainName;
        m_productId = m_domainName;
        m_serverName = m_jrf.getServerName();
        m_instanceId = m_serverName;
        m_adrBase = new File(m_jrf.getServerLogPath(), "adr").getCanonicalPath();
        m_serverConfigPath = m_jrf.getServerConfigDirectory(m_domainName, m_serverName);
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
        properties.put("DFW_DOMAIN_NAME", m_domainName);
    }

    private String m_productId;
    private String m_instanceId;
    private String m_serverName;
    private String m_domainName = "domain";
    private String m_adrBase;
    private String m_serverConfigPath;
    private ServerPlatformSupport m_jrf = ServerPlatformSupportFactory.getInstance();
    private static final String CONFIG_FILE = "dfw_config.xml";
    private static final String COMMON_COMPONENTS_HOME = "common.components.home";
}
