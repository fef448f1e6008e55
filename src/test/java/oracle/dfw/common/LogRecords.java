package oracle.dfw.common;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

/**
 * Collects what the framework logger logs, for tests.
 */
public class LogRecords extends Handler
{
    public static LogRecords capture()
    {
        LogRecords records = new LogRecords();
        LoggerFactory.getFrameworkLogger().addHandler(records);
        return records;
    }

    /**
     * @return the text of the first record logged with the message id, or null
     */
    public String text(String msgId)
    {
        for (LogRecord record : m_records)
        {
            if (msgId.equals(record.getMessage()))
                return new SimpleFormatter().formatMessage(record);
        }
        return null;
    }

    public void publish(LogRecord record)
    {
        m_records.add(record);
    }

    public void flush() { }

    public void close() { }

    private final List<LogRecord> m_records = new CopyOnWriteArrayList<LogRecord>();
}
