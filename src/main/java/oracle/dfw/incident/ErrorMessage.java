/*
 * An error message id of the form FACILITY-NUMBER, such as DFW-40104, with an optional text. The
 * system messages are the ones the framework gives incidents that carry no message of their own,
 * and those made from unhandled exceptions.
 */
package oracle.dfw.incident;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.management.ConstructorParameters;

/**
 * An error message associated with an incident.
 */
public class ErrorMessage implements Serializable
{
    /**
     * The messages of the framework itself.
     */
    public enum SystemErrorMessage
    {
        DEFAULT_ERROR_MESSAGE("DFW-99999", "incident created"),
        OOME_ERROR_MESSAGE("DFW-99997", "out of memory error detected"),
        SQL_EXCEPTION_ERROR_MESSAGE("DFW-99996", null),
        UNHANDLED_EXCEPTION_ERROR_MESSAGE("DFW-99998", null);

        private SystemErrorMessage(String id, String text)
        {
            m_id = id;
            m_text = text;
        }

        public ErrorMessage getErrorMessage()
        {
            return new ErrorMessage(m_id, m_text);
        }

        /**
         * @return the message with the given text
         */
        public ErrorMessage getErrorMessage(String text)
        {
            return new ErrorMessage(m_id, text);
        }

        private final String m_id;
        private final String m_text;
    }

    /**
     * @param id a message id of the form FACILITY-NUMBER
     * @throws IllegalArgumentException when the id is not of that form
     */
    public ErrorMessage(String id)
    {
        this(id, null);
    }

    /**
     * Also how an MXBean client rebuilds a message from its open type.
     */
    @ConstructorParameters({"originalErrorMessageId", "errorMessageText"})
    public ErrorMessage(String id, String text)
    {
        Matcher m = null != id ? ID_PATTERN.matcher(id.trim()) : null;
        if (null == m || !m.matches())
            throw new IllegalArgumentException("invalid error message id: " + id);
        m_id = id.trim();
        m_facility = m.group(1);
        m_text = text;
    }

    public String getOriginalErrorMessageId()
    {
        return m_id;
    }

    public String getErrorFacility()
    {
        return m_facility;
    }

    public String getErrorMessageText()
    {
        return m_text;
    }

    @Override
    public String toString()
    {
        return null != m_text ? m_id + ": " + m_text : m_id;
    }

    private final String m_id;
    private final String m_facility;
    private final String m_text;
    private static final Pattern ID_PATTERN = Pattern.compile("([A-Za-z][A-Za-z0-9]*)-(\\d+)");
    private static final long serialVersionUID = 0L;
}
