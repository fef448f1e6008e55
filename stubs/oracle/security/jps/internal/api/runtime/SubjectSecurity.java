/*
 * Stand-in for the platform security service's SubjectSecurity: runs an action as a Subject,
 * through the JAAS Subject.doAs of the JDK.
 */
package oracle.security.jps.internal.api.runtime;

import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.security.auth.Subject;

/**
 * Runs actions as a Subject.
 */
public class SubjectSecurity
{
    public static SubjectSecurity getInstance()
    {
        return s_instance;
    }

    @SuppressWarnings("removal")
    public <T> T executeAs(Subject subject, PrivilegedExceptionAction<T> action)
        throws PrivilegedActionException
    {
        return Subject.doAs(subject, action);
    }

    private static final SubjectSecurity s_instance = new SubjectSecurity();
}
