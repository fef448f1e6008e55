/*
 * Runs the JDK's jcmd against this process and writes what it prints into a dump. The jcmd of the
 * running JDK is used; a missing tool or a failing command is an exception, so the caller can say
 * so in its dump.
 */
package oracle.dfw.impl.dump;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import oracle.dfw.dump.DumpExecutionException;
import oracle.dfw.dump.DumpWriter;

/**
 * JDK command line diagnostics.
 */
public class ExternalUtility
{
    /**
     * The jcmd commands a dump may ask for.
     */
    public enum COMMAND
    {
        HEAP("GC.heap_info"),
        CLASSHISTOGRAM("GC.class_histogram"),
        THREADS("Thread.print");

        private COMMAND(String jcmd)
        {
            m_jcmd = jcmd;
        }

        private final String m_jcmd;
    }

    private ExternalUtility() { }

    /**
     * Run the command against this process and write its output.
     */
    public static void execute(COMMAND command, DumpWriter dw) throws Exception
    {
        File jcmd = new File(System.getProperty("java.home"), "bin" + File.separator + "jcmd");
        if (!jcmd.canExecute())
            throw new DumpExecutionException("jcmd is not available at " + jcmd, null);
        Process process = new ProcessBuilder(jcmd.getPath(),
            String.valueOf(ProcessHandle.current().pid()), command.m_jcmd)
            .redirectErrorStream(true).start();
        StringBuilder output = new StringBuilder();
        BufferedReader reader = new BufferedReader(
            new InputStreamReader(process.getInputStream(), Charset.defaultCharset()));
        try
        {
            for (String line = reader.readLine(); null != line; line = reader.readLine())
            {
                output.append(line).append(System.lineSeparator());
            }
        }
        finally
        {
            reader.close();
        }
        int rc = process.waitFor();
        if (0 != rc)
            throw new DumpExecutionException("jcmd " + command.m_jcmd + " failed with exit code "
                                             + rc + ": " + output, null);
        dw.dump(output.toString());
    }
}
