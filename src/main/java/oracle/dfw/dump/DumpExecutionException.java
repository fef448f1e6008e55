/*
 * Raised when a dump cannot be run: an unknown dump, a missing or wrong argument, or a failure of
 * the dump itself.
 */
package oracle.dfw.dump;

/**
 * A failure to execute a diagnostic dump.
 */
public class DumpExecutionException extends Exception
{
    public DumpExecutionException(String message, Throwable cause)
    {
        super(message, cause);
    }

    private static final long serialVersionUID = 0L;
}
