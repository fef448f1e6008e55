/*
 * Stand-in for the JMX framework's security roles.
 */
package oracle.as.jmx.framework.annotations;

public enum GlobalSecurityRole
{
    Monitor
}
