/*
 * The configuration MBean as a host registers it in the platform MBean server over a file: its
 * attributes set and saved through JMX, the problem key filters, and the dump samples with their
 * error cases.
 */
package oracle.dfw.spi.portable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.util.Map;

import javax.management.Attribute;
import javax.management.JMX;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import oracle.dfw.config.DiagnosticsConfiguration;
import oracle.dfw.config.DiagnosticsConfigurationException;
import oracle.dfw.config.DumpSampleInfo;
import oracle.dfw.jmx.DiagnosticsConfigMBean;

public class JMXDiagnosticsConfigTest
{
    /**
     * Order matters: oracle.adr.base is set before the provider's init so that the provider starts
     * under the fresh temporary directory. The file is written from a default configuration before
     * the MBean is registered, because registering reads the file, as the Reread registration in
     * the first test relies on.
     */
    @BeforeAll
    static void start() throws Exception
    {
        File base = Files.createTempDirectory("dfw-mbean").toFile();
        System.setProperty("oracle.adr.base", base.getPath());
        PortableDiagnosticsFrameworkProvider.getInstance().init();
        s_file = new File(base, "dfw-config.xml");
        try (FileOutputStream os = new FileOutputStream(s_file))
        {
            new DiagnosticsConfiguration().createDiagnosticsConfiguration(os);
        }
        s_mbean = register("Writable");
    }

    /**
     * Each call builds a new JMXDiagnosticsConfig over the same shared file and registers it under
     * its own name. registerMBean throws InstanceAlreadyExistsException if the name is taken, and
     * nothing here unregisters, so each name can be used once per JVM.
     */
    static ObjectName register(String name) throws Exception
    {
        JMXDiagnosticsConfig config = new JMXDiagnosticsConfig();
        config.setConfigURL(s_file.toURI().toURL());
        ObjectName objectName = new ObjectName("oracle.dfw.test:type=DiagnosticsConfig,name=" + name);
        s_server.registerMBean(config, objectName);
        return objectName;
    }

    @Test
    void attributesSetThroughJMXAreSavedAndParsedBack() throws Exception
    {
        // Reads every writable attribute, changes it, writes it back through the server, and reads
        // it again to check that the setter took the new value.
        for (MBeanAttributeInfo info : s_server.getMBeanInfo(s_mbean).getAttributes())
        {
            if (!info.isWritable())
                continue;
            Object value = s_server.getAttribute(s_mbean, info.getName());
            // Booleans are negated and Integers incremented; any other type is cast to Long, so a
            // writable attribute of another type fails here with ClassCastException.
            Object changed = value instanceof Boolean ? !(Boolean)value
                : value instanceof Integer ? (Integer)value + 1 : (Object)((Long)value + 1);
            s_server.setAttribute(s_mbean, new Attribute(info.getName(), changed));
            assertEquals(changed, s_server.getAttribute(s_mbean, info.getName()), info.getName());
        }
        // Forces sampling off whatever the loop left it as, so the saved file's sampling flag does
        // not depend on the starting value.
        proxy().enableDumpSampling(false);
        // Calls save by name with null params and signature, so it goes through the MBean server
        // like a remote client's call.
        s_server.invoke(s_mbean, "save", null, null);

        DiagnosticsConfiguration saved = new DiagnosticsConfiguration();
        try (FileInputStream is = new FileInputStream(s_file))
        {
            saved.parseDiagnosticsConfiguration(is);
        }
        // The default reserved memory is 512 KB, as ProviderDefaultsTest shows, and the loop added
        // one, giving 513 in the saved file.
        assertEquals(513, saved.getReservedMemoryKB());
        assertFalse(saved.isDumpSamplingEnabled());
        // A second MBean loaded from the saved file must report the same value for each attribute
        // as the first one, which proves that every attribute survives a save and reload.
        ObjectName reread = register("Reread");
        for (MBeanAttributeInfo info : s_server.getMBeanInfo(s_mbean).getAttributes())
            assertEquals(s_server.getAttribute(s_mbean, info.getName()),
                         s_server.getAttribute(reread, info.getName()), info.getName());
    }

    @Test
    void problemKeyFiltersAddGetAndRemove()
    {
        DiagnosticsConfigMBean mbean = proxy();
        // Filter ids are strings counted from "1". These assertions assume that no filter exists
        // yet on the shared MBean, which holds because no other test adds one.
        assertEquals("1", mbean.addProblemKeyFilter("DFW-.*"));
        assertEquals("2", mbean.addProblemKeyFilter("BEA-.*"));
        assertEquals("DFW-.*", mbean.getProblemKeyFilter("1"));
        assertTrue(mbean.removeProblemKeyFilter("1"));
        // Removing an unknown id returns false instead of throwing, unlike removeDumpSample.
        assertFalse(mbean.removeProblemKeyFilter("1"));
        assertEquals(Map.of("2", "BEA-.*"), mbean.getProblemKeyFilters());
        // After "1" is removed while "2" is still in use, the next add is given "1" again, so ids
        // are reused once freed.
        assertEquals("1", mbean.addProblemKeyFilter("JBO-.*"));
        assertThrows(IllegalArgumentException.class, () -> mbean.addProblemKeyFilter(""));
    }

    @Test
    void dumpSamplesAddUpdateListAndRemove() throws Exception
    {
        DiagnosticsConfigMBean mbean = proxy();
        mbean.addDumpSample("threads", "jvm.threads", null, 10, 5, true, false, Map.of("a", "1"));
        // A second sample under an existing name is refused even though it names a different dump.
        Exception duplicate = assertThrows(Exception.class,
            () -> mbean.addDumpSample("threads", "dms.metrics", null, 1, 1, false, false, null));
        assertTrue(duplicate.getMessage().contains("already exists"));
        // A sample of dfw.samplingArchive is refused with a DFW-40210 error, and the failed add
        // leaves nothing behind, since listing that name gives null.
        DiagnosticsConfigurationException archive = assertThrows(DiagnosticsConfigurationException.class,
            () -> mbean.addDumpSample("archive", "dfw.samplingArchive", null, 1, 1, false, false, null));
        assertTrue(archive.getMessage().startsWith("DFW-40210"), archive.getMessage());
        assertNull(mbean.listDumpSampleInfo("archive"));

        // Only values whose matching trailing flag is true are applied. The flags false, false,
        // true, false, true, false pair with "app", 20, 7, false, true and null, so the 10 stays,
        // 7 replaces 5, the first boolean stays true, the second becomes true, and the name and
        // arguments are untouched.
        mbean.updateDumpSample("threads", "app", 20, 7, false, true, null,
                               false, false, true, false, true, false);
        DumpSampleInfo info = mbean.listDumpSampleInfo("threads");
        assertEquals(new DumpSampleInfo("threads", "jvm.threads", null, 10L, 7L, true, true,
                                        Map.of("a", "1")), info);
        assertEquals(1, mbean.listDumpSampleInfo().length);
        // Updating a name that was never added throws, even with every flag set.
        assertThrows(Exception.class, () -> mbean.updateDumpSample("none", null, 1, 1, false, false,
            null, true, true, true, true, true, true));

        mbean.removeDumpSample("threads");
        assertEquals(0, mbean.listDumpSampleInfo().length);
        // A second removal of the same name throws.
        assertThrows(Exception.class, () -> mbean.removeDumpSample("threads"));
    }

    /**
     * Each call makes a new typed proxy. Its calls reach the registered MBean through the platform
     * server, not a direct object, so they run through the same JMX path as the attribute calls.
     */
    private static DiagnosticsConfigMBean proxy()
    {
        return JMX.newMBeanProxy(s_server, s_mbean, DiagnosticsConfigMBean.class);
    }

    /**
     * The platform server is shared by the whole JVM, and MBeans registered here stay until the
     * JVM exits.
     */
    private static final MBeanServer s_server = ManagementFactory.getPlatformMBeanServer();
    private static File s_file;
    private static ObjectName s_mbean;
}
