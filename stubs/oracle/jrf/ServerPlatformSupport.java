/*
 * Stand-in for the hosting application server's platform support library. It tells which server
 * hosts the process and where that server keeps its files, from the system properties the host
 * (or whoever plays it) sets: jrf.platform = weblogic | websphere | jboss, jrf.server.name,
 * jrf.server.log.path, jrf.server.config.dir and jrf.domain.name. With no platform set, every
 * is-method answers false, which means plain Java.
 */
package oracle.jrf;

/**
 * The hosting server platform.
 */
public class ServerPlatformSupport
{
    public boolean isWebLogic()
    {
        return "weblogic".equalsIgnoreCase(System.getProperty("jrf.platform"));
    }

    public boolean isWebSphere()
    {
        return "websphere".equalsIgnoreCase(System.getProperty("jrf.platform"));
    }

    public boolean isJBoss()
    {
        return "jboss".equalsIgnoreCase(System.getProperty("jrf.platform"));
    }

    public String getServerName()
    {
        return System.getProperty("jrf.server.name");
    }

    public String getDomainName()
    {
        return System.getProperty("jrf.domain.name");
    }

    public String getServerLogPath()
    {
        return System.getProperty("jrf.server.log.path");
    }

    /**
     * @param domainName the domain, or null for this server's
     * @param serverName the server
     * @return the server's configuration folder
     */
    public String getServerConfigDirectory(String domainName, String serverName)
    {
        return System.getProperty("jrf.server.config.dir");
    }
}
