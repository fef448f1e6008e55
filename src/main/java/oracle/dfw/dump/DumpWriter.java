/*
 * Writes a dump's text to its file, as UTF-8. getDumpResult closes the file and says what was
 * written. A failure to create or write the file is a DumpWriterException.
 */
package oracle.dfw.dump;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * A text writer for dump output.
 */
public class DumpWriter
{
    /**
     * Writes to a new .txt file of the context.
     */
    public DumpWriter(DumpContext context) throws DumpWriterException
    {
        this(context, newFile(context));
    }

    /**
     * Writes to the given file.
     */
    public DumpWriter(DumpContext context, File file) throws DumpWriterException
    {
        m_context = context;
        m_file = file;
        try
        {
            m_writer = new BufferedWriter(new OutputStreamWriter(
                new FileOutputStream(file, true), StandardCharsets.UTF_8));
        }
        catch (IOException e)
        {
            throw new DumpWriterException("failure opening dump file " + file, e);
        }
    }

    public void dump(char[] buf, int off, int len) throws DumpWriterException
    {
        try
        {
            m_writer.write(buf, off, len);
        }
        catch (IOException e)
        {
            throw new DumpWriterException("failure writing dump file " + m_file, e);
        }
    }

    public void dump(String text) throws DumpWriterException
    {
        dump(text.toCharArray(), 0, text.length());
    }

    public void dumpln() throws DumpWriterException
    {
        dump(LINE_SEPARATOR);
    }

    public void dumpln(String text) throws DumpWriterException
    {
        dump(String.valueOf(text));
        dumpln();
    }

    /**
     * Closes the file.
     * @return the result naming the file
     */
    public DumpResult getDumpResult() throws DumpWriterException
    {
        try
        {
            m_writer.close();
        }
        catch (IOException e)
        {
            throw new DumpWriterException("failure closing dump file " + m_file, e);
        }
        return new DumpResult(m_context, m_file.getName());
    }

    private static File newFile(DumpContext context) throws DumpWriterException
    {
        try
        {
            return context.generateUniqueFile("txt");
        }
        catch (IOException e)
        {
            throw new DumpWriterException("failure generating unique dump filename", e);
        }
    }

    private final DumpContext m_context;
    private final File m_file;
    private final Writer m_writer;
    private static final String LINE_SEPARATOR = System.lineSeparator();
}
