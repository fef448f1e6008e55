/*
 * Owns the process's folder for the output of dumps that are run by hand. init makes the folder
 * once, under java.io.tmpdir, and later calls keep it.
 */
package oracle.dfw.impl.common;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The temporary folder of this process.
 */
public class TempFileManager
{
    private TempFileManager() { }

    /**
     * Create the folder if it has not been made yet.
     */
    public static synchronized void init() throws IOException
    {
        if (null == s_tempDirectory)
            s_tempDirectory = Files.createTempDirectory("dfw").toFile();
    }

    /**
     * @return the folder, made by init
     */
    public static synchronized File getTempDirectory() throws IOException
    {
        init();
        return s_tempDirectory;
    }

    private static File s_tempDirectory;
}
