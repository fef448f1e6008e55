/*
 * Stand-in for the platform security service's SubjectUtil: the Subject the current thread runs
 * as, taken from the JAAS access control context; null when it runs as nobody.
 */
package oracle.security.jps.util;

import java.security.AccessController;

import javax.security.auth.Subject;

/**
 * Subject utilities.
 */
public class SubjectUtil
{
    @SuppressWarnings("removal")
    public static Subject getCurrentSubject()
    {
        return Subject.getSubject(AccessController.getContext());
    }
}
