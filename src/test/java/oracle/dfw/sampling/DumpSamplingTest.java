/*
 * Dump sampling as a host runs it: the framework reads a configuration file, a read-only
 * configuration MBean follows each save that a writable one makes, and the samples, their rotated
 * or appended files and their archive follow that configuration.
 */
package oracle.dfw.sampling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipFile;

import javax.management.JMX;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import oracle.dfw.common.DiagnosticsEvent;
import oracle.dfw.common.DiagnosticsEventManager;
import oracle.dfw.common.DiagnosticsListener;
import oracle.dfw.config.DiagnosticsConfiguration;
import oracle.dfw.config.DiagnosticsConfigurationChangedEvent;
import oracle.dfw.dump.DumpExecutionException;
import oracle.dfw.dump.DumpManager;
import oracle.dfw.framework.DiagnosticsFrameworkProviderLifecycle;
import oracle.dfw.impl.dump.ClassHistogram;
import oracle.dfw.incident.Incident;
import oracle.dfw.jmx.DiagnosticsConfigMBean;
import oracle.dfw.spi.portable.JMXDiagnosticsConfig;
import oracle.dfw.spi.portable.PortableDiagnosticsFrameworkProvider;

/**
 * The provider reads a configuration file written in start(). Two MBeans, one read-only and one
 * writable, sit over the same file, and a save through the writable one is what the framework and
 * the read-only MBean follow.
 */
public class DumpSamplingTest
{
    @BeforeAll
    static void start() throws Exception
    {
        File base = Files.createTempDirectory("dfw-sampling").toFile();
        File file = new File(base, "dfw-config.xml");
        try (FileOutputStream os = new FileOutputStream(file))
        {
            // A default configuration is written to the file first; the 512 KB of reserved memory
            // asserted later comes from this default.
            new DiagnosticsConfiguration().createDiagnosticsConfiguration(os);
        }
        System.setProperty("oracle.adr.base", base.getPath());
        System.setProperty("oracle.dfw.config", file.getPath());
        s_dfw.init();
        s_sampling = new File(base, "diag/ofm/domain/server/sampling");
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        // Both MBeans point at the same URL and differ only in the readOnly flag and the key in
        // their object name.
        for (boolean readOnly : new boolean[] {true, false})
        {
            JMXDiagnosticsConfig config = new JMXDiagnosticsConfig();
            config.setConfigURL(file.toURI().toURL());
            config.setReadOnly(readOnly);
            ObjectName name = new ObjectName("oracle.dfw.test:type=DiagnosticsConfig,readOnly=" + readOnly);
            server.registerMBean(config, name);
            DiagnosticsConfigMBean proxy = JMX.newMBeanProxy(server, name, DiagnosticsConfigMBean.class);
            if (readOnly)
                s_readOnly = proxy;
            else
                s_writable = proxy;
        }
        // The save is invoked by object name with no parameters through the server.
        s_save = () -> server.invoke(new ObjectName("oracle.dfw.test:type=DiagnosticsConfig,readOnly=false"),
                                     "save", null, null);
    }

    /**
     * Before each test, samples are cleared, sampling is enabled and not idle, and the result is
     * saved, so no sample from an earlier test keeps running.
     */
    @BeforeEach
    void noSamples() throws Exception
    {
        for (var info : s_writable.listDumpSampleInfo())
            s_writable.removeDumpSample(info.getSampleName());
        s_writable.enableDumpSampling(true);
        s_writable.setDumpSamplingIdleWhenHealthy(false);
        s_save.run();
    }

    @Test
    void readOnlyInstanceFollowsASave() throws Exception
    {
        List<DiagnosticsConfiguration> changed = new ArrayList<DiagnosticsConfiguration>();
        DiagnosticsEventManager.registerListener(new DiagnosticsListener()
        {
            @SuppressWarnings("unchecked")
            public Class<? extends DiagnosticsEvent>[] getHandledEventClasses()
            {
                return new Class[] {DiagnosticsConfigurationChangedEvent.class};
            }

            public void handleEvent(DiagnosticsEvent event)
            {
                changed.add(((DiagnosticsConfigurationChangedEvent)event).getDiagnosticsConfiguration());
            }
        });
        // Changing the writable MBean does not touch the file, so the read-only MBean still
        // reports 512 until the save.
        s_writable.setReservedMemoryKB(64);
        assertEquals(512, s_readOnly.getReservedMemoryKB());
        s_save.run();
        assertEquals(64, s_readOnly.getReservedMemoryKB());
        assertEquals(64, s_dfw.getConfiguration().getReservedMemoryKB());
        assertTrue(changed.contains(s_dfw.getConfiguration()));
        // The reserved-memory buffer in ClassHistogram is read by reflection to show the saved
        // value took effect: 64 KB becomes a buffer of 64 × 1024 = 65536 bytes.
        Field reserved = ClassHistogram.class.getDeclaredField("s_reservedMemory");
        reserved.setAccessible(true);
        assertEquals(64 * 1024, ((byte[])reserved.get(null)).length);
    }

    @Test
    void samplesRotateOrAppendAndAreArchived() throws Exception
    {
        // With these arguments, the rotated sample writes numbered files and keeps two of them,
        // while the appended sample writes into one file, as the asserts below show.
        s_writable.addDumpSample("rotated", "jvm.threads", null, 1, 2, true, false, null);
        s_writable.addDumpSample("appended", "jvm.threads", null, 1, 2, false, true, null);
        // After 1.5 seconds there is still no folder, which shows that samples added but not saved
        // do not run.
        Thread.sleep(1500);
        assertFalse(new File(s_sampling, "rotated").exists(), "an unsaved sample runs");
        s_save.run();
        // Once rotated_3.txt exists, at least three samples have been taken, so rotation must
        // already have removed the oldest file.
        waitFor(() -> new File(s_sampling, "rotated/rotated_3.txt").exists());
        s_writable.enableDumpSampling(false);
        s_save.run();
        // The pause lets any sample already running finish before the files are listed.
        Thread.sleep(300);
        List<String> rotated = names("rotated");
        assertEquals(2, rotated.size());
        assertFalse(rotated.contains("rotated_1.txt"));
        assertEquals(List.of("appended.txt"), names("appended"));
        String appended = Files.readString(new File(s_sampling, "appended/appended.txt").toPath());
        // "DumpSampling" appears at two different positions, so at least two samples were appended
        // to the same file.
        assertTrue(appended.indexOf("\"DumpSampling\"") != appended.lastIndexOf("\"DumpSampling\""));

        // With no name, the archive holds exactly the two remaining rotated files. Naming
        // "appended" gives its single file, and a name with no sample throws
        // DumpExecutionException.
        assertEquals(List.of("rotated/" + rotated.get(0), "rotated/" + rotated.get(1)), archive(null));
        assertEquals(List.of("appended/appended.txt"), archive("appended"));
        assertThrows(DumpExecutionException.class, () -> archive("none"));
    }

    @Test
    void idleWhileHealthyAndStoppedWhenDisabled() throws Exception
    {
        // Idle when healthy, with a 60-second minimum healthy period: the saved sample takes
        // nothing during the 1.5-second wait.
        s_writable.setDumpSamplingIdleWhenHealthy(true);
        s_writable.setDumpSamplingMinimumHealthyPeriod(60000);
        s_writable.addDumpSample("idle", "jvm.threads", null, 1, 5, true, false, null);
        s_save.run();
        Thread.sleep(1500);
        assertFalse(new File(s_sampling, "idle").exists());

        // An event that implements Incident, with getTimeOfIncident returning now, is enough to
        // end the healthy period, and the sample then starts writing files.
        DiagnosticsEventManager.postEvent((DiagnosticsEvent)Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[] {Incident.class, DiagnosticsEvent.class},
            (proxy, method, args) -> "getTimeOfIncident".equals(method.getName())
                ? System.currentTimeMillis() : null));
        waitFor(() -> !names("idle").isEmpty());

        // After sampling is disabled and saved, the file list must stay the same across another
        // 1.5 seconds, and DumpSampling reports itself disabled.
        s_writable.enableDumpSampling(false);
        s_save.run();
        Thread.sleep(300);
        List<String> taken = names("idle");
        Thread.sleep(1500);
        assertEquals(taken, names("idle"));
        assertFalse(DumpSampling.isEnabled());
    }

    /**
     * Polls up to 100 times at 100 ms, about ten seconds in all, then asserts once more so that a
     * timeout fails the test.
     */
    private static void waitFor(BooleanSupplier condition) throws Exception
    {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
            Thread.sleep(100);
        assertTrue(condition.getAsBoolean());
    }

    private static List<String> names(String sampleName)
    {
        List<String> names = new ArrayList<String>();
        for (File file : DumpSampling.getSampleFiles(new File(s_sampling, sampleName), sampleName))
            names.add(file.getName());
        return names;
    }

    /**
     * Runs the dfw.samplingArchive dump, passing sampleName only when one is given, and returns
     * the entry names in the order the zip lists them.
     */
    private static List<String> archive(String sampleName) throws Exception
    {
        DumpManager dumps = s_dfw.getDumpManager();
        Map<String, String> args = null == sampleName ? null : Map.of("sampleName", sampleName);
        List<String> entries = new ArrayList<String>();
        try (ZipFile zip = new ZipFile(dumps.executeDump("dfw.samplingArchive", null, args).getFile()))
        {
            zip.stream().forEach(entry -> entries.add(entry.getName()));
        }
        return entries;
    }

    /**
     * Unlike Runnable, run() may throw checked exceptions, which MBeanServer.invoke does.
     */
    interface Action
    {
        void run() throws Exception;
    }

    private static final DiagnosticsFrameworkProviderLifecycle s_dfw =
        PortableDiagnosticsFrameworkProvider.getInstance();
    private static DiagnosticsConfigMBean s_readOnly;
    private static DiagnosticsConfigMBean s_writable;
    private static Action s_save;
    private static File s_sampling;
}
