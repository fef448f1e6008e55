/*
 * What a dump runs with: its checked arguments and the folder its output goes to (the incident's
 * folder, a sample's folder, or the process's folder for a manual run). Files are named after the
 * dump, numbered so that no file is overwritten.
 */
package oracle.dfw.dump;

import java.io.File;
import java.io.IOException;

import oracle.dfw.common.ArgumentValues;

/**
 * The context of one dump execution.
 */
public class DumpContext
{
    public DumpContext(DiagnosticDump dump, File outputDirectory, ArgumentValues arguments)
    {
        m_dump = dump;
        m_outputDirectory = outputDirectory;
        m_arguments = arguments;
    }

    public ArgumentValues getArguments()
    {
        return m_arguments;
    }

    public File getOutputDirectory()
    {
        return m_outputDirectory;
    }

    /**
     * Creates a new empty file for the dump in the output folder, for example
     * jvm_threads1.txt, then jvm_threads2.txt.
     * @param ext the file extension, without the dot
     */
    public File generateUniqueFile(String ext) throws IOException
    {
        String base = m_dump.getOwner() + "_" + m_dump.getName();
        synchronized (DumpContext.class)
        {
            if (!m_outputDirectory.isDirectory() && !m_outputDirectory.mkdirs())
                throw new IOException("cannot create " + m_outputDirectory);
            for (int i = 1; ; i++)
            {
                File file = new File(m_outputDirectory, base + i + "." + ext);
                if (file.createNewFile())
                    return file;
            }
        }
    }

    private final DiagnosticDump m_dump;
    private final File m_outputDirectory;
    private final ArgumentValues m_arguments;
}
