/*
 * A named piece of diagnostic data a component can write on demand: when an incident is created,
 * when a sample is taken, or when a caller asks for it. A dump is known by its full name,
 * owner.name, and declares the arguments it takes.
 */
package oracle.dfw.dump;

import java.util.EnumSet;
import java.util.Locale;

import oracle.dfw.common.ArgumentDescriptorMap;
import oracle.dfw.common.DiagnosticsCategory;

/**
 * A diagnostic dump.
 */
public interface DiagnosticDump
{
    /**
     * How a dump may be run: ASYNCHRONOUS dumps may run at any time, SYNCHRONOUS ones only on the
     * thread that creates an incident.
     */
    public enum RunMode { ASYNCHRONOUS, SYNCHRONOUS };

    public String getName();

    public String getOwner();

    /**
     * @return owner.name
     */
    public String getFullDumpName();

    public EnumSet<DiagnosticsCategory> getDumpCategories();

    public String getDumpDescription();

    public String getDumpDescription(Locale locale);

    public RunMode getRunMode();

    public ArgumentDescriptorMap getMandatoryArguments();

    public ArgumentDescriptorMap getOptionalArguments();

    /**
     * Write the dump.
     * @param context the arguments and the output location
     * @return what the dump wrote
     */
    public DumpResult executeDump(DumpContext context)
        throws DumpExecutionException, DumpWriterException;
}
