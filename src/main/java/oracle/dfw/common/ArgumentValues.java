/*
 * The argument values a dump runs with, after they were checked against its descriptors.
 */
package oracle.dfw.common;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The arguments of one dump execution.
 */
public class ArgumentValues
{
    public ArgumentValues(Map<String, ? extends Serializable> values)
    {
        if (null != values)
            m_values.putAll(values);
    }

    /**
     * @return the value of the named argument as a string, or def when it was not given
     */
    public String getString(String name, String def)
    {
        Serializable value = m_values.get(name);
        return null != value ? value.toString() : def;
    }

    private final Map<String, Serializable> m_values = new HashMap<String, Serializable>();
}
