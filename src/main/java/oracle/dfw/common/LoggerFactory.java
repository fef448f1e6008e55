/*
 * Hands out the loggers of the framework and of its dumps. The framework logger carries the
 * DiagnosticsResourceBundle, so a record logged with a DFW message id is shown as that id's text;
 * getMessage gives the same text, with its arguments, for exception messages.
 */
package oracle.dfw.common;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import oracle.dfw.dump.DiagnosticDump;
import oracle.dfw.resource.DiagnosticsResourceBundle;

/**
 * Factory for the Diagnostics Framework loggers.
 */
public class LoggerFactory
{
    private LoggerFactory() { }

    /**
     * @return the logger of the framework itself
     */
    public static Logger getFrameworkLogger()
    {
        return s_frameworkLogger;
    }

    /**
     * @param dump the dump that logs
     * @param bundle the resource bundle of the dump's messages
     * @return the logger of the given dump
     */
    public static Logger getDumpLogger(DiagnosticDump dump, String bundle)
    {
        return Logger.getLogger(DUMP_LOGGER_PREFIX + dump.getFullDumpName(), bundle);
    }

    /**
     * Formats a DFW message: its id, then its text with the arguments filled in.
     * For example "DFW-40004: The requested diagnostic dump x.y is unknown."
     */
    public static String getMessage(String msgId, Object... args)
    {
        try
        {
            String text = ResourceBundle.getBundle(FRAMEWORK_BUNDLE).getString(msgId);
            return msgId + ": " + MessageFormat.format(text, args);
        }
        catch (MissingResourceException e)
        {
            return msgId;
        }
    }

    private static final String FRAMEWORK_LOGGER = "oracle.dfw.framework";
    private static final String DUMP_LOGGER_PREFIX = "oracle.dfw.dump.";
    private static final String FRAMEWORK_BUNDLE = DiagnosticsResourceBundle.class.getName();
    /**
     * Held here so that the handlers and level set on it are not lost when the logging framework,
     * which keeps loggers only weakly, lets it be collected.
     */
    private static final Logger s_frameworkLogger = Logger.getLogger(FRAMEWORK_LOGGER, FRAMEWORK_BUNDLE);
}
