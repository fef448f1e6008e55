/*
 * The base of the framework's dumps: it keeps the argument descriptors that a dump defines in its
 * constructor, builds the full name from owner and name, and looks descriptions up in a bundle.
 */
package oracle.dfw.dump;

import java.util.Locale;
import java.util.ResourceBundle;

import oracle.dfw.common.ArgumentDescriptor;
import oracle.dfw.common.ArgumentDescriptorMap;
import oracle.dfw.common.ArgumentType;

/**
 * Abstract base class of component diagnostic dumps.
 */
public abstract class ComponentDiagnosticDump implements DiagnosticDump
{
    /**
     * Define an argument of this dump.
     * @param name the argument name
     * @param type the argument type
     * @param mandatory true if the argument must be given
     * @param bundle the resource bundle of the description
     * @param key the key of the description in the bundle
     */
    protected void defineArgument(String name, ArgumentType type, boolean mandatory,
                                  String bundle, String key)
    {
        ArgumentDescriptor descriptor = new ArgumentDescriptor(name, type, bundle, key);
        if (mandatory)
            m_mandatory.put(descriptor);
        else
            m_optional.put(descriptor);
    }

    public String getFullDumpName()
    {
        return getOwner() + "." + getName();
    }

    public RunMode getRunMode()
    {
        return RunMode.ASYNCHRONOUS;
    }

    public ArgumentDescriptorMap getMandatoryArguments()
    {
        return m_mandatory;
    }

    public ArgumentDescriptorMap getOptionalArguments()
    {
        return m_optional;
    }

    public String getDumpDescription()
    {
        return getDumpDescription(null);
    }

    /**
     * Returns the text of key in the bundle, for the locale or the default one when it is null;
     * the key itself when it cannot be found.
     */
    protected static String getMessage(String bundle, String key, Locale locale)
    {
        try
        {
            return ResourceBundle.getBundle(bundle,
                null != locale ? locale : Locale.getDefault()).getString(key);
        }
        catch (Exception e)
        {
            return key;
        }
    }

    private final ArgumentDescriptorMap m_mandatory = new ArgumentDescriptorMap();
    private final ArgumentDescriptorMap m_optional = new ArgumentDescriptorMap();
}
