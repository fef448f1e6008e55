/*
 * Stand-in for the JMX framework's annotation: the impact of an MBean operation, one of the
 * MBeanOperationInfo constants. Nothing in this project reads it.
 */
package oracle.as.jmx.framework.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Impact
{
    int value();
}
