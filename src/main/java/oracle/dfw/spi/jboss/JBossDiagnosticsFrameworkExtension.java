/*
 * Supplies the diagnostics framework with JBoss-specific locations and identity. The constructor
 * asks the platform support object for the server name, log path and config directory, caches them
 * in fields, and the getters return those cached values unchanged. setupExtension later registers
 * the bundled JBoss diagnostic rules with the framework's DDE, when one exists, and publishes the
 * server and domain names into the caller's property map. Field initializers run before the
 * constructor body, so m_jrf and m_domainName are already set when setPropertiesFromServer uses
 * them.
 */
package oracle.dfw.spi.jboss;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Map;
import java.util.logging.Level;

import oracle.core.ojdl.logging.LogUtil;
import oracle.dfw.common.LoggerFactory;
import oracle.dfw.framework.DiagnosticsFrameworkProvider;
import oracle.dfw.impl.common.SecurityContext;
import oracle.dfw.spi.portable.DiagnosticsFrameworkPlatformExtension;
import oracle.jrf.ServerPlatformSupport;
import oracle.jrf.ServerPlatformSupportFactory;

/**
 * An implementation of a DiagnosticsFrameworkPlatformExtension for JBoss platforms.
 *
 */
public class JBossDiagnosticsFrameworkExtension implements DiagnosticsFrameworkPlatformExtension 
{
  /**
   * Initialize the extension. Representation of a server platform's DiagnostisFrameworkExtension
   * object.
   * This object is used by internal components to access platform specific information.
   */
  public JBossDiagnosticsFrameworkExtension() throws Exception 
  {
    // Every cached value is computed once here, and any exception thrown while reading them
    // propagates, so no partly initialized extension is returned.
    setPropertiesFromServer();
  }

  public String getOracleHome()
  {
    // Read from the common.components.home system property inside a privileged block; null is
    // returned when the property is unset.
    return getProperty(COMMON_COMPONENTS_HOME, null);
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
    // Built by plain string concatenation, so a config directory of /cfg gives
    // /cfg/dfw_config.xml, with the platform separator in between.
    return new File(m_serverConfigPath + File.separator + CONFIG_FILE);
  }

  public File[] getCustomRuleDirs() 
  {
    return  null;
  }

  public SecurityContext getSecurityContext()
  {
    SecurityContext secContext = null;
    try
    {
      // A new context is created on every call; if construction fails, a warning is logged and
      // null is returned, so callers must handle null.
      secContext = new SecurityContextImpl();
    }
    catch(Exception e)
    {
      LoggerFactory.getFrameworkLogger().log(Level.WARNING, "DFW-40203", e );
    }
    return secContext;
  }

  public void setupExtension(DiagnosticsFrameworkProvider dfw, Map<String, String> properties) 
  {
    // ensure the diagnostic rules for JBOSS are registered
    if(dfw.getDDE() != null && m_serverName != null && m_serverName.length() > 0)     
    {
      // Rules are registered only when a DDE is present and the server name is non-empty; the
      // reader is declared outside the try so the finally block can close it.
      InputStreamReader isr = null;
      try
      {
        InputStream rulesStream = 
            AccessController.doPrivileged(new PrivilegedAction<InputStream>() 
        {
          public InputStream run() 
          {
            // getClass() here is the anonymous action class, so the resource is looked up through
            // its class loader; a missing resource yields null, which makes the InputStreamReader
            // constructor throw NullPointerException and lands in the DFW-40206 warning.
            return getClass().getClassLoader().
                getResourceAsStream(JBOSS_DIAG_RULES);
          }
        });
        isr = new InputStreamReader(rulesStream);
        dfw.getDDE().registerRules(isr, "jboss-rules", true, null);
      }
      catch(Exception e)
      {
        LogUtil.log(LoggerFactory.getFrameworkLogger(), 
                    Level.WARNING, "DFW-40206", new Object[]{JBOSS_DIAG_RULES}, e );
      }
      finally
      {
        if(isr != null)
        {
          try
          {
            // Closing the reader also closes the underlying resource stream; a close failure is
            // logged only at FINEST so it never hides the outcome of registration.
            isr.close();
          }
          catch(Exception e)
          {
            LoggerFactory.getFrameworkLogger().log(Level.FINEST, "failure closing stream for " + JBOSS_DIAG_RULES, e);
          }
        }
      }
    }
    // These properties are published even when rule registration was skipped or failed;
    // m_domainName is never reassigned in this class, so it is always domain.
    if(m_serverName != null)
    {
      properties.put("DFW_SERVER_NAME", m_serverName);
    }
   if(m_domainName != null)
    {
      properties.put("DFW_DOMAIN_NAME", m_domainName);
    }
  }

  /**
   * Extract properties from the JBoss server directly.
   *
   */
  private void setPropertiesFromServer() throws Exception 
  {
    // init using domain name.
    m_productId = m_domainName;
    // The product id mirrors the domain name, and the instance id mirrors the server name reported
    // by the platform.
    m_serverName = m_jrf.getServerName();
    m_instanceId = m_serverName;

    File serverHome = new File(m_jrf.getServerLogPath());
    // The ADR base is the canonical form of the adr subdirectory of the server log path, e.g. a
    // log path of /logs/srv1 gives /logs/srv1/adr.
    File adrHome = new File(serverHome, "adr");
    m_adrBase = adrHome.getCanonicalPath();

    m_serverConfigPath = m_jrf.getServerConfigDirectory(null, m_serverName);
  }

  private static String getProperty(final String key, final String def) {

    return AccessController.doPrivileged(new PrivilegedAction<String>() {
      public String run() {
        return System.getProperty(key, def);
      }
    });
  }

  private String m_productId = "domain";    // default name
  private String m_instanceId = "server";   // default name
  private String m_serverName;
  private String m_domainName = "domain";
  private String m_adrBase;
  private String m_serverConfigPath;
  private ServerPlatformSupport m_jrf = ServerPlatformSupportFactory.getInstance();
  private static final String CONFIG_FILE = "dfw_config.xml";
  private static final String COMMON_COMPONENTS_HOME = "common.components.home";
  private static final String JBOSS_DIAG_RULES = "oracle/dfw/spi/jboss/jboss-rules.xml";
}
