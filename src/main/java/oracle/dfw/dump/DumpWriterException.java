/*
 * Raised when a dump's output file cannot be created or written.
 */
package oracle.dfw.dump;

/**
 * A failure writing dump output.
 */
public class DumpWriterException extends Exception
{
    public DumpWriterException(String message, Throwable cause)
    {
        super(message, cause);
    }

    private static final long serialVersionUID = 0L;
}
