/*
 * The argument descriptors of one dump, by argument name, in the order they were defined.
 */
package oracle.dfw.common;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map of argument names to their descriptors.
 */
public class ArgumentDescriptorMap
{
    public void put(ArgumentDescriptor descriptor)
    {
        m_descriptors.put(descriptor.getName(), descriptor);
    }

    public ArgumentDescriptor get(String name)
    {
        return m_descriptors.get(name);
    }

    public int size()
    {
        return m_descriptors.size();
    }

    public Enumeration<String> enumerateKeys()
    {
        return Collections.enumeration(m_descriptors.keySet());
    }

    private final Map<String, ArgumentDescriptor> m_descriptors =
        new LinkedHashMap<String, ArgumentDescriptor>();
}
