/*
 * Stand-in for the JMX framework's annotation: the roles an attribute's reader needs. Nothing in
 * this project enforces it.
 */
package oracle.as.jmx.framework.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface AttributeGetterRequiredGlobalSecurityRoles
{
    GlobalSecurityRole[] value();
}
