/*
 * What a dump wrote: the name of its file in the context's output folder.
 */
package oracle.dfw.dump;

import java.io.File;

/**
 * The result of a dump execution.
 */
public class DumpResult
{
    public DumpResult(DumpContext context, String fileName)
    {
        m_file = new File(context.getOutputDirectory(), fileName);
    }

    public String getFileName()
    {
        return m_file.getName();
    }

    public File getFile()
    {
        return m_file;
    }

    private final File m_file;
}
