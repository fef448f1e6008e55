/*
 * The dfw.samplingArchive dump: a zip of the files of the dump samples, each under its sample's
 * name. With the argument sampleName it holds that sample's files; without, the files of every
 * sample of the framework's configuration that may be dumped implicitly, which is how incidents
 * take it.
 */
package oracle.dfw.sampling;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import oracle.dfw.common.ArgumentType;
import oracle.dfw.common.DiagnosticsCategory;
import oracle.dfw.config.DumpSampleInfo;
import oracle.dfw.dump.ComponentDiagnosticDump;
import oracle.dfw.dump.DumpContext;
import oracle.dfw.dump.DumpExecutionException;
import oracle.dfw.dump.DumpResult;
import oracle.dfw.dump.DumpWriterException;
import oracle.dfw.resource.DiagnosticTranslation;
import oracle.dfw.spi.portable.PortableDiagnosticsFrameworkProvider;

/**
 * A dump archiving the files of the dump samples.
 */
public class DumpSamplingArchive extends ComponentDiagnosticDump
{
    /**
     * Declares sampleName as an optional STRING argument, with its description looked up in the
     * framework's message bundle; leaving it out selects the samples that may be dumped
     * implicitly.
     */
    public DumpSamplingArchive()
    {
        defineArgument(SAMPLE_NAME_ARG, ArgumentType.STRING, false, DFW_MESSAGES,
                       "DFW_DUMPSAMPLEARCHIVE_SAMPLENAME_ARG");
    }

    public static String getDiagnosticDumpName()
    {
        // Gives "dfw.samplingArchive", the full name under which the dump manager lists and runs
        // this dump.
        return OWNER + "." + NAME;
    }

    public DumpResult executeDump(DumpContext context)
        throws DumpExecutionException, DumpWriterException
    {
        // The samples are read from the framework's configuration at each run, so the archive
        // reflects the latest changes to it.
        Map<String, DumpSampleInfo> samples =
            PortableDiagnosticsFrameworkProvider.getInstance().getConfiguration().getDumpSamples();
        String sampleName = context.getArguments().getString(SAMPLE_NAME_ARG, null);
        List<String> archived = new ArrayList<String>();
        if (null != sampleName)
        {
            // An unknown name fails, while a configured sample that has no files yet gives a zip
            // with no entries.
            if (!samples.containsKey(sampleName))
                throw new DumpExecutionException("dump sample \"" + sampleName + "\" does not exist", null);
            archived.add(sampleName);
        }
        else
        {
            for (DumpSampleInfo info : samples.values())
            {
                if (info.canBeDumpedImplicitly())
                    archived.add(info.getSampleName());
            }
        }
        try
        {
            File zip = context.generateUniqueFile("zip");
            // Holding FILES_LOCK stops the sampler from moving, appending or deleting a sample's
            // files while they are copied; without it a rotated file could vanish mid-copy and the
            // dump would fail.
            synchronized (DumpSampling.FILES_LOCK)
            {
                ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
                try
                {
                    for (String name : archived)
                    {
                        // Entries follow the order of getSampleFiles: the appended file, then the
                        // rotated ones oldest first. A sample named cpu yields entries such as
                        // cpu/cpu.txt and cpu/cpu_3.txt.
                        for (File file : DumpSampling.getSampleFiles(DumpSampling.getSampleDirectory(name), name))
                        {
                            zos.putNextEntry(new ZipEntry(name + "/" + file.getName()));
                            Files.copy(file.toPath(), zos);
                            zos.closeEntry();
                        }
                    }
                }
                finally
                {
                    // Closed in finally so that the file handle is released even when a copy
                    // fails; closing also writes the zip's central directory, without which the
                    // file is not a readable zip.
                    zos.close();
                }
            }
            return new DumpResult(context, zip.getName());
        }
        catch (IOException e)
        {
            // Any I/O failure, from creating the zip file to copying a sample file, is reported to
            // the caller as a writer failure.
            throw new DumpWriterException("failure archiving dump samples", e);
        }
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
