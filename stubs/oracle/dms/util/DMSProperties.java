/*
 * Stand-in for the DMSProperties utility of the DMS metrics library, an outside
 * metrics library that no registry serves. Reads DMS settings, here simply the JVM's system
 * properties.
 */
package oracle.dms.util;

/** Access to DMS configuration properties. */
public class DMSProperties
{
    /** Returns the system property of that name, or null when it is not set. */
    public static String getProperty(String name)
    {
        return System.getProperty(name);
    }
}
