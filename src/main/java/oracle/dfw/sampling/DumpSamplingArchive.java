/*
 * PLACEHOLDER (configuration MBean and sampling issue): a zip of the dump samples' files.
 */
package oracle.dfw.sampling;

import java.util.EnumSet;
import java.util.Locale;

import oracle.dfw.common.ArgumentType;
import oracle.dfw.common.DiagnosticsCategory;
import oracle.dfw.dump.ComponentDiagnosticDump;
import oracle.dfw.dump.DumpContext;
import oracle.dfw.dump.DumpExecutionException;
import oracle.dfw.dump.DumpResult;
import oracle.dfw.dump.DumpWriter;
import oracle.dfw.dump.DumpWriterException;
import oracle.dfw.resource.DiagnosticTranslation;

public class DumpSamplingArchive extends ComponentDiagnosticDump
{
    public DumpSamplingArchive()
    {
        defineArgument(SAMPLE_NAME_ARG, ArgumentType.STRING, false, DFW_MESSAGES,
                       "DFW_DUMPSAMPLEARCHIVE_SAMPLENAME_ARG");
    }

    public static String getDiagnosticDumpName()
    {
        return OWNER + "." + NAME;
    }

    public DumpResult executeDump(DumpContext context)
        throws DumpExecutionException, DumpWriterException
    {
        return new DumpWriter(context).getDumpResult();
    }

    public String getName()
    {
        return NAME;
    }

    public String getOwner()
    {
        return OWNER;
    }

    public EnumSet<DiagnosticsCategory> getDumpCategories()
    {
        return EnumSet.of(DiagnosticsCategory.PERFORMANCE);
    }

    public String getDumpDescription(Locale locale)
    {
        return getMessage(DFW_MESSAGES, "DFW_DUMPARCHIVE_DESCRIPTION", locale);
    }

    private static final String OWNER = "dfw";
    private static final String NAME = "samplingArchive";
    private static final String SAMPLE_NAME_ARG = "sampleName";
    private static final String DFW_MESSAGES = DiagnosticTranslation.class.getName();
}
