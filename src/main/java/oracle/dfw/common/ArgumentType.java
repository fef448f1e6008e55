/*
 * The types a dump argument may be declared with; each type knows which values it accepts.
 */
package oracle.dfw.common;

/**
 * Dump argument types.
 */
public enum ArgumentType
{
    STRING(String.class);

    private ArgumentType(Class<?> valueClass)
    {
        m_valueClass = valueClass;
    }

    /**
     * @return true if the value is of this type
     */
    public boolean isValid(Object value)
    {
        return m_valueClass.isInstance(value);
    }

    private final Class<?> m_valueClass;
}
