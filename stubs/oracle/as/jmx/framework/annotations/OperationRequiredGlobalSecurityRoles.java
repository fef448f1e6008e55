/*
 * Stand-in for the JMX framework's annotation: the roles an operation's caller needs. Nothing in
 * this project enforces it.
 */
package oracle.as.jmx.framework.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface OperationRequiredGlobalSecurityRoles
{
    GlobalSecurityRole[] value();
}
