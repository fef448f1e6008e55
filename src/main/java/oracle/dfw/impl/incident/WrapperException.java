/*
 * Stands in for an exception whose class is not at hand, for example one reported from another
 * process: it carries, as text, what problem keys are built from - the name of the deepest
 * exception, its SQL error code, and where it was thrown.
 */
package oracle.dfw.impl.incident;

/**
 * An exception known only by its description.
 */
public class WrapperException extends Exception
{
    /**
     * @param message the exception's message
     * @param exceptionName the class name of the deepest exception
     * @param sqlErrorCode its SQL error code, or null
     * @param sourceRef the class.method it was thrown from, or null
     * @param callerSourceRef the first caller outside the JDBC driver, or null
     */
    public WrapperException(String message, String exceptionName, String sqlErrorCode,
                            String sourceRef, String callerSourceRef)
    {
        super(message);
        m_exceptionName = exceptionName;
        m_sqlErrorCode = sqlErrorCode;
        m_sourceRef = sourceRef;
        m_callerSourceRef = callerSourceRef;
    }

    public String getDeepestExceptionName()
    {
        return m_exceptionName;
    }

    public String getDeepestSQLErrorCode()
    {
        return m_sqlErrorCode;
    }

    /**
     * @param skipDriver true for the first caller outside the JDBC driver, when known
     */
    public String getDeepestSourceRef(boolean skipDriver)
    {
        return skipDriver && null != m_callerSourceRef ? m_callerSourceRef : m_sourceRef;
    }

    private final String m_exceptionName;
    private final String m_sqlErrorCode;
    private final String m_sourceRef;
    private final String m_callerSourceRef;
    private static final long serialVersionUID = 0L;
}
