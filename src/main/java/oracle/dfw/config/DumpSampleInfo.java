/*
 * One configured dump sample: which dump runs, for which application, every how many seconds,
 * how many files are kept, whether the sampling archive may take it into an incident implicitly,
 * whether samples append to one file, and the dump's arguments.
 */
package oracle.dfw.config;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The definition of a dump sample.
 */
public class DumpSampleInfo implements Serializable
{
    /**
     * The boxed arguments are unboxed into primitives, so a null interval, rotation count or
     * boolean throws NullPointerException. parseDiagnosticsConfiguration always passes values.
     */
    public DumpSampleInfo(String sampleName, String diagnosticDumpName, String appName,
                          Long samplingInterval, Long rotationCount, Boolean dumpedImplicitly,
                          Boolean toAppend, Map<String, String> dumpArguments)
    {
        m_sampleName = sampleName;
        m_diagnosticDumpName = diagnosticDumpName;
        m_appName = appName;
        m_samplingInterval = samplingInterval;
        m_rotationCount = rotationCount;
        m_dumpedImplicitly = dumpedImplicitly;
        m_toAppend = toAppend;
        // The arguments go through the setter, so the constructor also copies them and turns null
        // into an empty map.
        setDumpArguments(dumpArguments);
    }

    public String getSampleName()
    {
        return m_sampleName;
    }

    public String getDiagnosticDumpName()
    {
        return m_diagnosticDumpName;
    }

    public String getAppName()
    {
        return m_appName;
    }

    public void setAppName(String appName)
    {
        m_appName = appName;
    }

    /**
     * @return the seconds between two samples
     */
    public long getSamplingInterval()
    {
        return m_samplingInterval;
    }

    public void setSamplingInterval(long samplingInterval)
    {
        m_samplingInterval = samplingInterval;
    }

    /**
     * @return how many sample files are kept
     */
    public long getRotationCount()
    {
        return m_rotationCount;
    }

    public void setRotationCount(long rotationCount)
    {
        m_rotationCount = rotationCount;
    }

    public boolean canBeDumpedImplicitly()
    {
        return m_dumpedImplicitly;
    }

    public void setToBeDumpedImplicitly(boolean dumpedImplicitly)
    {
        m_dumpedImplicitly = dumpedImplicitly;
    }

    public boolean isAppending()
    {
        return m_toAppend;
    }

    public void setToAppend(boolean toAppend)
    {
        m_toAppend = toAppend;
    }

    public Map<String, String> getDumpArguments()
    {
        // The live map is returned, not a copy, so changes made through it alter this sample and
        // its equality.
        return m_dumpArguments;
    }

    public void setDumpArguments(Map<String, String> dumpArguments)
    {
        // A new map on every call means the caller's map is never shared, and m_dumpArguments is
        // never null, which equals relies on.
        m_dumpArguments = new HashMap<String, String>();
        if (null != dumpArguments)
            m_dumpArguments.putAll(dumpArguments);
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof DumpSampleInfo))
            return false;
        DumpSampleInfo other = (DumpSampleInfo)o;
        // DiagnosticsConfiguration.setAttributes compares sample maps through this method, so a
        // sample that differs in any field, including its arguments, counts as a change.
        return Objects.equals(m_sampleName, other.m_sampleName)
            && Objects.equals(m_diagnosticDumpName, other.m_diagnosticDumpName)
            && Objects.equals(m_appName, other.m_appName)
            && m_samplingInterval == other.m_samplingInterval
            && m_rotationCount == other.m_rotationCount
            && m_dumpedImplicitly == other.m_dumpedImplicitly
            && m_toAppend == other.m_toAppend
            && m_dumpArguments.equals(other.m_dumpArguments);
    }

    @Override
    public int hashCode()
    {
        // Only the two names and the application are hashed. Objects that are equal by equals
        // therefore always hash alike, while the interval, count, flags and arguments can change
        // without moving the hash.
        return Objects.hash(m_sampleName, m_diagnosticDumpName, m_appName);
    }

    private final String m_sampleName;
    private final String m_diagnosticDumpName;
    private String m_appName;
    private long m_samplingInterval;
    private long m_rotationCount;
    private boolean m_dumpedImplicitly;
    private boolean m_toAppend;
    /**
     * The field is declared as a HashMap, so the arguments serialize along with the sample.
     */
    private HashMap<String, String> m_dumpArguments;
    private static final long serialVersionUID = 0L;
}
