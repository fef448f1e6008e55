/*
 * File calls that the framework makes on behalf of callers that may lack the permission,
 * run in a privileged block.
 */
package oracle.dfw.impl.dump;

import java.io.File;
import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * Privileged file helpers.
 */
public class AccessCheck
{
    private AccessCheck() { }

    public static String getAbsolutePath(final File file)
    {
        return AccessController.doPrivileged(new PrivilegedAction<String>()
        {
            public String run()
            {
                return file.getAbsolutePath();
            }
        });
    }
}
