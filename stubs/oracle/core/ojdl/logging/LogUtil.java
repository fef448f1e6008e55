/*
 * Stand-in for the logging library's LogUtil: logs a record that carries a message id, its
 * parameters and a throwable; the logger's resource bundle turns the id into text.
 */
package oracle.core.ojdl.logging;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Logging with message ids.
 */
public class LogUtil
{
    public static void log(Logger logger, Level level, String msgId, Object[] params, Throwable t)
    {
        if (!logger.isLoggable(level))
            return;
        LogRecord record = new LogRecord(level, msgId);
        record.setParameters(params);
        record.setThrown(t);
        record.setLoggerName(logger.getName());
        record.setResourceBundle(logger.getResourceBundle());
        record.setResourceBundleName(logger.getResourceBundleName());
        logger.log(record);
    }
}
