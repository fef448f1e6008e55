/*
 * Gives the diagnostics framework the caller's security identity and a way to run actions as a
 * given Subject. The JAAS API is tried first and JPS utilities serve as the fallback, while the
 * JPS SubjectSecurity singleton does the executeAs work.
 */
package oracle.dfw.spi.jboss;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.Subject;

import oracle.dfw.common.LoggerFactory;
import oracle.dfw.impl.common.SecurityContext;
import oracle.security.jps.internal.api.runtime.SubjectSecurity;
import oracle.security.jps.util.SubjectUtil;

/**
 * An implementation of the SecurityContext interface based on JPS.
 *
 */
class SecurityContextImpl implements SecurityContext 
{
  SecurityContextImpl() throws Exception 
  {

  }

  public Subject getCurrentSubject() 
  {
    // Looks up the Subject bound to the current access control context; when none is found,
    // SubjectUtil from JPS supplies it, and the source used is logged at FINER.
    Subject subject  = AccessController.doPrivileged(new PrivilegedAction<Subject>() 
    {
      public Subject run() 
      {
        return Subject.getSubject(AccessController.getContext());
      }
    });
    if(subject == null)
    {
      subject = SubjectUtil.getCurrentSubject();
      if(m_logger.isLoggable(Level.FINER))
      {
        m_logger.finer("unable to get Subject using JAAS API; using JPS security got: " + subject);
      }
    }
    else
    {
      if(m_logger.isLoggable(Level.FINER))
      {
        m_logger.finer("using the JAAS API got Subject: " + subject);
      }
    }
    return subject;

  }

  public String getUserName()
  {
    return null;
  }

  public <T> T executeAs(Subject subject, PrivilegedExceptionAction<T> action) 
    throws PrivilegedActionException 
  {
    // Delegates to JPS; the result is cast unchecked to T, so a mismatched T shows up as a
    // ClassCastException at the caller.
    return (T) m_jpsSecurity.executeAs(subject, action);
   }

    private SubjectSecurity m_jpsSecurity = SubjectSecurity.getInstance();
    private Logger m_logger = LoggerFactory.getFrameworkLogger();  
}
