/*
 * The process's register of diagnostic dumps, system scoped or scoped to an application, and the
 * one place dumps are run. Running a dump checks the given arguments against its descriptors: a
 * missing mandatory argument or a value of the wrong type fails, an unknown argument is logged and
 * left out. A manual run writes into the TempFileManager folder; incident creation and sampling
 * pass their own folder.
 */
package oracle.dfw.impl.dump;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import oracle.core.ojdl.logging.LogUtil;
import oracle.dfw.common.ApplicationContext;
import oracle.dfw.common.ArgumentDescriptor;
import oracle.dfw.common.ArgumentValues;
import oracle.dfw.common.LoggerFactory;
import oracle.dfw.dump.DiagnosticDump;
import oracle.dfw.dump.DumpContext;
import oracle.dfw.dump.DumpExecutionException;
import oracle.dfw.dump.DumpManager;
import oracle.dfw.dump.DumpResult;
import oracle.dfw.impl.common.TempFileManager;

/**
 * The dump manager of the process.
 */
public class DumpManagerImpl implements DumpManager
{
    private DumpManagerImpl() { }

    public static DumpManagerImpl getInstance()
    {
        return INSTANCE;
    }

    /**
     * Set the context that names the current application.
     */
    public void setApplicationContext(ApplicationContext appCtx)
    {
        m_appCtx = appCtx;
    }

    /**
     * Register a dump under its full name, replacing one of the same name in the same scope.
     * @param dump the dump
     * @param systemScoped true for a dump of the whole process
     * @param appName the application of an application scoped dump
     */
    public synchronized void registerDump(DiagnosticDump dump, boolean systemScoped, String appName)
    {
        if (systemScoped || null == appName)
        {
            m_systemDumps.put(dump.getFullDumpName(), dump);
            LogUtil.log(LoggerFactory.getFrameworkLogger(), Level.FINE, "DFW-40000",
                        new Object[] {dump.getFullDumpName()}, null);
        }
        else
        {
            Map<String, DiagnosticDump> dumps = m_appDumps.get(appName);
            if (null == dumps)
            {
                dumps = new LinkedHashMap<String, DiagnosticDump>();
                m_appDumps.put(appName, dumps);
            }
            dumps.put(dump.getFullDumpName(), dump);
            LogUtil.log(LoggerFactory.getFrameworkLogger(), Level.FINE, "DFW-40001",
                        new Object[] {dump.getFullDumpName(), appName}, null);
        }
    }

    public synchronized List<DiagnosticDump> getDumps(String appName)
    {
        List<DiagnosticDump> dumps = new ArrayList<DiagnosticDump>(m_systemDumps.values());
        Map<String, DiagnosticDump> appDumps = m_appDumps.get(resolveAppName(appName));
        if (null != appDumps)
            dumps.addAll(appDumps.values());
        return dumps;
    }

    /**
     * An application's own dump is found before a system dump of the same name.
     */
    public synchronized DiagnosticDump getDump(String name, String appName)
    {
        Map<String, DiagnosticDump> appDumps = m_appDumps.get(resolveAppName(appName));
        if (null != appDumps && appDumps.containsKey(name))
            return appDumps.get(name);
        return m_systemDumps.get(name);
    }

    public DumpResult executeDump(String name, String appName,
                                  Map<String, ? extends Serializable> arguments)
        throws DumpExecutionException
    {
        DiagnosticDump dump = getDump(name, appName);
        if (null == dump)
            throw new DumpExecutionException(LoggerFactory.getMessage("DFW-40004", name), null);
        try
        {
            return executeDump(dump, arguments, TempFileManager.getTempDirectory());
        }
        catch (IOException e)
        {
            throw new DumpExecutionException(LoggerFactory.getMessage("DFW-40009"), e);
        }
    }

    /**
     * Check the arguments and run the dump into the given folder.
     */
    public DumpResult executeDump(DiagnosticDump dump, Map<String, ? extends Serializable> arguments,
                                  File outputDirectory)
        throws DumpExecutionException
    {
        String name = dump.getFullDumpName();
        Map<String, Serializable> checked = new HashMap<String, Serializable>();
        if (null != arguments)
        {
            for (Map.Entry<String, ? extends Serializable> arg : arguments.entrySet())
            {
                ArgumentDescriptor descriptor = dump.getMandatoryArguments().get(arg.getKey());
                if (null == descriptor)
                    descriptor = dump.getOptionalArguments().get(arg.getKey());
                if (null == descriptor)
                {
                    LogUtil.log(LoggerFactory.getFrameworkLogger(), Level.WARNING, "DFW-40006",
                                new Object[] {arg.getKey(), name}, null);
                    continue;
                }
                if (!descriptor.getType().isValid(arg.getValue()))
                    throw new DumpExecutionException(LoggerFactory.getMessage("DFW-40007",
                        arg.getKey(), descriptor.getType()), null);
                checked.put(arg.getKey(), arg.getValue());
            }
        }
        for (Enumeration<String> keys = dump.getMandatoryArguments().enumerateKeys();
             keys.hasMoreElements(); )
        {
            String key = keys.nextElement();
            if (!checked.containsKey(key))
                throw new DumpExecutionException(LoggerFactory.getMessage("DFW-40005", key), null);
        }

        LogUtil.log(LoggerFactory.getFrameworkLogger(), Level.FINE, "DFW-40003",
                    new Object[] {name}, null);
        try
        {
            return dump.executeDump(new DumpContext(dump, outputDirectory, new ArgumentValues(checked)));
        }
        catch (Exception e)
        {
            LogUtil.log(LoggerFactory.getFrameworkLogger(), Level.WARNING, "DFW-40008",
                        new Object[] {name}, e);
            throw new DumpExecutionException(LoggerFactory.getMessage("DFW-40008", name), e);
        }
    }

    private String resolveAppName(String appName)
    {
        if (null == appName && null != m_appCtx)
            return m_appCtx.getApplicationName();
        return appName;
    }

    private volatile ApplicationContext m_appCtx;
    private final Map<String, DiagnosticDump> m_systemDumps =
        new LinkedHashMap<String, DiagnosticDump>();
    private final Map<String, Map<String, DiagnosticDump>> m_appDumps =
        new HashMap<String, Map<String, DiagnosticDump>>();

    private static final DumpManagerImpl INSTANCE = new DumpManagerImpl();
}
