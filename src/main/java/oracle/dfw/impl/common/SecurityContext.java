/*
 * The hosting platform's security service as the framework uses it: who the caller is, and running
 * an action as a given Subject.
 */
package oracle.dfw.impl.common;

import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.security.auth.Subject;

/**
 * A platform security context.
 */
public interface SecurityContext
{
    public Subject getCurrentSubject();

    public String getUserName();

    public <T> T executeAs(Subject subject, PrivilegedExceptionAction<T> action)
        throws PrivilegedActionException;
}
