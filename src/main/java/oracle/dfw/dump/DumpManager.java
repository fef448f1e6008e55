/*
 * The caller's view of the registered dumps: list them, describe one, and run one by its full name
 * with arguments. A manual run writes into the process's dump folder, and its result names the
 * file.
 */
package oracle.dfw.dump;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Lists and runs diagnostic dumps.
 */
public interface DumpManager
{
    /**
     * @param appName an application name, or null for the current application
     * @return the system scoped dumps and those of the application
     */
    public List<DiagnosticDump> getDumps(String appName);

    /**
     * @param name the full dump name, owner.name
     * @param appName an application name, or null for the current application
     * @return the dump, or null when no such dump is registered
     */
    public DiagnosticDump getDump(String name, String appName);

    /**
     * Run a dump.
     * @param name the full dump name, owner.name
     * @param appName an application name, or null for the current application
     * @param arguments the dump's arguments by name
     * @return what the dump wrote
     */
    public DumpResult executeDump(String name, String appName,
                                  Map<String, ? extends Serializable> arguments)
        throws DumpExecutionException;
}
