/*
 * Stand-in for the metrics library's DMSProperties: the DMS settings are the JVM's system
 * properties.
 */
package oracle.dms.util;

/**
 * Access to DMS configuration properties.
 */
public class DMSProperties
{
    public static String getProperty(String name)
    {
        return System.getProperty(name);
    }
}
