/*
 * Stand-in for the JMX framework's annotation: the bundle and key of an MBean element's
 * description. Nothing in this project reads it.
 */
package oracle.as.jmx.framework.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Description
{
    String resourceKey();

    String resourceBundleBaseName();
}
