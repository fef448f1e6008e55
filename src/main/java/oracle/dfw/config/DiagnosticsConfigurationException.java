/*
 * A failure reading, writing or changing the diagnostics configuration; its message is the DFW
 * message id with its text from DiagnosticsResourceBundle.
 */
package oracle.dfw.config;

import oracle.dfw.common.LoggerFactory;

/**
 * A diagnostics configuration failure.
 */
public class DiagnosticsConfigurationException extends Exception
{
    public DiagnosticsConfigurationException(String msgId, Object... args)
    {
        super(LoggerFactory.getMessage(msgId, args));
    }

    private static final long serialVersionUID = 0L;
}
