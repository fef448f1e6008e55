/*
 * Stand-in for the platform support library's factory: hands out the ServerPlatformSupport of
 * this process.
 */
package oracle.jrf;

/**
 * Factory of the server platform support.
 */
public class ServerPlatformSupportFactory
{
    public static ServerPlatformSupport getInstance()
    {
        return s_instance;
    }

    private static final ServerPlatformSupport s_instance = new ServerPlatformSupport();
}
