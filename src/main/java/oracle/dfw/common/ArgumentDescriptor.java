/*
 * Describes one argument a dump accepts: its name, type, and the resource bundle and key of its
 * description.
 */
package oracle.dfw.common;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The definition of a dump argument.
 */
public class ArgumentDescriptor
{
    public ArgumentDescriptor(String name, ArgumentType type, String bundle, String key)
    {
        m_name = name;
        m_type = type;
        m_bundle = bundle;
        m_key = key;
    }

    public String getName()
    {
        return m_name;
    }

    public ArgumentType getType()
    {
        return m_type;
    }

    /**
     * Returns the description from the argument's bundle, loaded through the given class loader;
     * the key itself when it cannot be found.
     */
    public String getDescription(Locale locale, ClassLoader loader)
    {
        try
        {
            return ResourceBundle.getBundle(m_bundle,
                null != locale ? locale : Locale.getDefault(),
                null != loader ? loader : ClassLoader.getSystemClassLoader()).getString(m_key);
        }
        catch (Exception e)
        {
            return m_key;
        }
    }

    private final String m_name;
    private final ArgumentType m_type;
    private final String m_bundle;
    private final String m_key;
}
