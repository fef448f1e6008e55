/*
 * Stand-in for the JMX framework's MBean server factory: gives the platform MBean server.
 */
package oracle.as.jmx.framework;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;

/**
 * Factory of the MBean server.
 */
public class PortableMBeanFactory
{
    public MBeanServer getMBeanServer()
    {
        return ManagementFactory.getPlatformMBeanServer();
    }
}
