/*
 * Runs the configured dump samples. While sampling is enabled, each sample of the framework's
 * configuration runs its dump every samplingInterval seconds, on one daemon thread, into its own
 * folder <ADR home>/sampling/<sampleName>/: as <sampleName>_<n>.<ext>, keeping the rotationCount
 * newest files, or appended to <sampleName>.<ext> when the sample appends. With idleWhenHealthy
 * no sample is taken while the process is healthy, that is while no incident happened within the
 * minimum healthy period. The event listener follows the changes of the framework's configuration
 * and notes the time of each incident.
 */
package oracle.dfw.sampling;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.core.ojdl.logging.LogUtil;
import oracle.dfw.common.DiagnosticsEvent;
import oracle.dfw.common.DiagnosticsListener;
import oracle.dfw.common.LoggerFactory;
import oracle.dfw.config.DiagnosticsConfiguration;
import oracle.dfw.config.DiagnosticsConfigurationChangedEvent;
import oracle.dfw.config.DumpSampleInfo;
import oracle.dfw.dump.DiagnosticDump;
import oracle.dfw.dump.DumpResult;
import oracle.dfw.framework.DiagnosticsFrameworkProvider;
import oracle.dfw.impl.common.TempFileManager;
import oracle.dfw.impl.dump.DumpManagerImpl;
import oracle.dfw.impl.incident.ADRInfo;
import oracle.dfw.incident.Incident;
import oracle.dfw.spi.portable.PortableDiagnosticsFrameworkProvider;

/**
 * The scheduler of the dump samples.
 */
public class DumpSampling
{
    private DumpSampling() { }

    /**
     * Turn sampling on or off; turning it off stops every sample.
     */
    public static void setEnable(boolean enable)
    {
        s_enabled = enable;
        if (!enable)
            stopAll();
    }

    public static boolean isEnabled()
    {
        return s_enabled;
    }

    /**
     * @param idle true to take no sample while the process is healthy
     */
    public static void setIdleWhenHealthy(boolean idle)
    {
        s_idleWhenHealthy = idle;
    }

    /**
     * @param period the milliseconds without an incident after which the process is healthy
     */
    public static void setMinimumHealthyPeriod(long period)
    {
        s_minHealthyPeriod = period;
    }

    /**
     * @return the listener that follows the framework's configuration and the incidents
     */
    public static DiagnosticsListener getEventListener()
    {
        return s_listener;
    }

    /**
     * Stop the running samples and, while sampling is enabled, start one for each sample of the
     * configuration.
     */
    public static synchronized void recreateAllInstances(DiagnosticsConfiguration config)
    {
        stopAll();
        if (!s_enabled)
            return;
        for (DumpSampleInfo sample : config.getDumpSamples().values())
        {
            long interval = Math.max(1L, sample.getSamplingInterval());
            Runnable task = new Runnable()
            {
                public void run()
                {
                    takeSample(sample);
                }
            };
            s_samplers.add(s_scheduler.scheduleAtFixedRate(task, interval, interval, TimeUnit.SECONDS));
        }
    }

    /**
     * @return the folder of the files of the named sample
     */
    static File getSampleDirectory(String sampleName)
    {
        DiagnosticsFrameworkProvider dfw = PortableDiagnosticsFrameworkProvider.getInstance();
        File adrHome = ADRInfo.getADRInfo(dfw.getADRBase(), dfw.getProductType(),
                                          dfw.getProductId(), dfw.getInstanceId()).getADRHome();
        return new File(new File(adrHome, "sampling"), sampleName);
    }

    /**
     * @return the files of a sample folder that hold its samples: the appended file, then the
     *         rotated files oldest first
     */
    static List<File> getSampleFiles(File directory, final String sampleName)
    {
        List<File> files = new ArrayList<File>();
        File[] listed = directory.listFiles();
        for (File file : null != listed ? listed : new File[0])
        {
            if (sampleNumber(file, sampleName) >= 0)
                files.add(file);
        }
        Collections.sort(files, new Comparator<File>()
        {
            public int compare(File a, File b)
            {
                return Long.compare(sampleNumber(a, sampleName), sampleNumber(b, sampleName));
            }
        });
        return files;
    }

    /**
     * Run the dump of a sample and keep its output among the sample's files.
     */
    private static void takeSample(DumpSampleInfo sample)
    {
        if (s_idleWhenHealthy
            && System.currentTimeMillis() - s_lastIncidentTime > s_minHealthyPeriod)
            return;
        DiagnosticDump dump = DumpManagerImpl.getInstance().getDump(sample.getDiagnosticDumpName(),
                                                                     sample.getAppName());
        if (null == dump)
        {
            LogUtil.log(LoggerFactory.getFrameworkLogger(), Level.WARNING, "DFW-40004",
                        new Object[] {sample.getDiagnosticDumpName()}, null);
            return;
        }
        try
        {
            File work = new File(new File(TempFileManager.getTempDirectory(), "sampling"),
                                 sample.getSampleName());
            DumpResult result = DumpManagerImpl.getInstance().executeDump(dump,
                sample.getDumpArguments(), work);
            keep(sample, result.getFile());
        }
        catch (Exception e)
        {
            LogUtil.log(LoggerFactory.getFrameworkLogger(), Level.WARNING, "DFW-40008",
                        new Object[] {sample.getDiagnosticDumpName()}, e);
        }
    }

    /**
     * Move a dump's file to the sample's files, or append it, and drop the files past the
     * rotation count.
     */
    private static void keep(DumpSampleInfo sample, File output) throws IOException
    {
        String name = output.getName();
        String ext = name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : "";
        String sampleName = sample.getSampleName();
        File directory = getSampleDirectory(sampleName);
        synchronized (FILES_LOCK)
        {
            if (!directory.isDirectory() && !directory.mkdirs())
                throw new IOException("cannot create " + directory);
            if (sample.isAppending())
            {
                OutputStream os = new FileOutputStream(new File(directory, sampleName + ext), true);
                try
                {
                    Files.copy(output.toPath(), os);
                }
                finally
                {
                    os.close();
                }
                Files.delete(output.toPath());
                return;
            }
            List<File> files = getSampleFiles(directory, sampleName);
            for (Iterator<File> it = files.iterator(); it.hasNext(); )
            {
                if (0 == sampleNumber(it.next(), sampleName))
                    it.remove();
            }
            long next = files.isEmpty() ? 1 : sampleNumber(files.get(files.size() - 1), sampleName) + 1;
            files.add(Files.move(output.toPath(),
                new File(directory, sampleName + "_" + next + ext).toPath()).toFile());
            for (int i = 0; i < files.size() - Math.max(1L, sample.getRotationCount()); i++)
            {
                Files.deleteIfExists(files.get(i).toPath());
            }
        }
    }

    /**
     * @return n for a file <sampleName>_<n>.<ext>, 0 for the appended <sampleName>.<ext>, and -1
     *         for a file of neither form
     */
    private static long sampleNumber(File file, String sampleName)
    {
        Matcher m = Pattern.compile(Pattern.quote(sampleName) + "(?:_(\\d+))?(?:\\.[^.]*)?")
                           .matcher(file.getName());
        if (!m.matches())
            return -1;
        return null != m.group(1) ? Long.parseLong(m.group(1)) : 0;
    }

    private static synchronized void stopAll()
    {
        for (ScheduledFuture<?> sampler : s_samplers)
        {
            sampler.cancel(false);
        }
        s_samplers.clear();
    }

    /**
     * Follows the framework's own configuration, not the copies that others edit, and notes the
     * time of the latest incident.
     */
    private static final DiagnosticsListener s_listener = new DiagnosticsListener()
    {
        @SuppressWarnings("unchecked")
        public Class<? extends DiagnosticsEvent>[] getHandledEventClasses()
        {
            return new Class[] {DiagnosticsEvent.class};
        }

        public void handleEvent(DiagnosticsEvent event)
        {
            if (event instanceof Incident)
            {
                long time = ((Incident)event).getTimeOfIncident();
                if (time > s_lastIncidentTime)
                    s_lastIncidentTime = time;
            }
            else if (event instanceof DiagnosticsConfigurationChangedEvent)
            {
                DiagnosticsConfiguration config =
                    ((DiagnosticsConfigurationChangedEvent)event).getDiagnosticsConfiguration();
                if (config != PortableDiagnosticsFrameworkProvider.getInstance().getConfiguration())
                    return;
                setEnable(config.isDumpSamplingEnabled());
                setIdleWhenHealthy(config.isDumpSamplingIdleWhenHealthy());
                setMinimumHealthyPeriod(config.getDumpSamplingMinimumHealthyPeriodInMillis());
                recreateAllInstances(config);
            }
        }
    };

    /**
     * Held while sample files are moved, appended or dropped, and while they are archived.
     */
    static final Object FILES_LOCK = new Object();

    private static volatile boolean s_enabled;
    private static volatile boolean s_idleWhenHealthy;
    private static volatile long s_minHealthyPeriod;
    private static volatile long s_lastIncidentTime;
    private static final List<ScheduledFuture<?>> s_samplers = new ArrayList<ScheduledFuture<?>>();
    private static final ScheduledExecutorService s_scheduler =
        Executors.newSingleThreadScheduledExecutor(new ThreadFactory()
        {
            public Thread newThread(Runnable runnable)
            {
                Thread thread = new Thread(runnable, "DumpSampling");
                thread.setDaemon(true);
                return thread;
            }
        });
}
