/*
 * Stand-in for the JMX framework's annotation: the name of an MBean operation's parameter.
 * Nothing in this project reads it.
 */
package oracle.as.jmx.framework.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Name
{
    String value();
}
