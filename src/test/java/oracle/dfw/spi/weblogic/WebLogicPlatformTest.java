/*
 * Starts the provider with jrf properties that name the WebLogic platform, a domain, a server, a
 * log path and a config directory, after a recording Spy MBean is registered in the platform
 * server. Checks that the ADR base is logs/adr under the log path, that the domain and server
 * names become the product and instance ids, and that dfw_config.xml is read from the config
 * directory. Also checks that incidents land under diag/ofm/domain/server. For the dms.metrics
 * dump, it checks the exact query and server lists sent to the Spy, and that output is still
 * produced when the Spy is unregistered.
 */
package oracle.dfw.spi.weblogic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.dfw.dump.DumpResult;
import oracle.dfw.framework.DiagnosticsFrameworkProviderLifecycle;
import oracle.dfw.incident.ErrorMessage;
import oracle.dfw.incident.Incident;
import oracle.dfw.incident.IncidentFacts;
import oracle.dfw.spi.portable.PortableDiagnosticsFrameworkProvider;
import oracle.dms.spy.Spy;

/**
 * The framework started on a WebLogic server, whose host registers the DMS Spy MBean.
 */
class WebLogicPlatformTest
{
    @TempDir
    static File s_dir;
    static DiagnosticsFrameworkProviderLifecycle s_dfw;
    /**
     * Thread-safe lists, because the Spy is called through the MBean server. The exact-list
     * assertions hold only while no other test runs dms.metrics with the Spy registered; the
     * fallback test unregisters it first.
     */
    static final List<String> s_queries = new CopyOnWriteArrayList<String>();
    static final List<String> s_servers = new CopyOnWriteArrayList<String>();
    static ObjectName s_spy;

    /** The Spy, noting the queries it is asked. */
    public static class RecordingSpy extends Spy
    {
        public String metricDumpHandle(String query, String[] servers, Map<?, ?> env)
        {
            s_queries.add(query);
            // Servers are joined with "|" so that a single string shows both how many servers were
            // passed and their order.
            s_servers.add(String.join("|", servers));
            return super.metricDumpHandle(query, servers, env);
        }
    }

    @BeforeAll
    static void init() throws Exception
    {
        File config = new File(s_dir, "config");
        // The file is written before init, and the maxTotalIncidentSize of 7 asserted later proves
        // it was read from jrf.server.config.dir.
        config.mkdirs();
        Files.writeString(new File(config, "dfw_config.xml").toPath(),
            "<diagnosticsConfiguration><maxTotalIncidentSize>7</maxTotalIncidentSize></diagnosticsConfiguration>");
        System.setProperty("jrf.platform", "weblogic");
        System.setProperty("jrf.domain.name", "base_domain");
        System.setProperty("jrf.server.name", "AdminServer");
        System.setProperty("jrf.server.log.path", new File(s_dir, "logs").getPath());
        System.setProperty("jrf.server.config.dir", config.getPath());
        System.setProperty("oracle.server.name", "AdminServer");
        // The fallback test unregisters and re-registers under this same name, so every test
        // shares s_spy.
        s_spy = new ObjectName("oracle.dms:type=Spy,name=spy");
        ManagementFactory.getPlatformMBeanServer().registerMBean(new RecordingSpy(), s_spy);
        s_dfw = PortableDiagnosticsFrameworkProvider.getInstance();
        s_dfw.init();
    }

    @Test
    void takesTheServersLocationsAndConfiguration() throws Exception
    {
        // Compared as a canonical path because that is the form getADRBase returns here.
        assertEquals(new File(s_dir, "logs/adr").getCanonicalPath(), s_dfw.getADRBase());
        assertEquals("base_domain", s_dfw.getProductId());
        assertEquals("AdminServer", s_dfw.getInstanceId());
        assertEquals(7, s_dfw.getConfiguration().getMaxTotalIncidentSize());
        assertEquals("base_domain", s_dfw.getProperty("DFW_DOMAIN_NAME"));
        Incident incident = s_dfw.getIncidentManager().createIncident(
            IncidentFacts.createSystemIncidentFacts(0, new ErrorMessage("APP-00001"), null, null));
        // The incident directory sits two levels below diag/ofm/base_domain/AdminServer, so its
        // grandparent is compared; the ofm segment matches the default product type.
        assertEquals(new File(s_dfw.getADRBase(), "diag/ofm/base_domain/AdminServer").getPath(),
                     new File(incident.getIncidentDirectory()).getParentFile().getParent());
    }

    @Test
    void metricsAreStreamedFromTheSpyMBean() throws Exception
    {
        DumpResult result = s_dfw.getDumpManager().executeDump("dms.metrics", null,
            Map.of("nountypes", "JVM_Threads"));
        // The nountypes argument becomes nountype=JVM_Threads, followed by fixed options ending
        // with format=raw.
        assertEquals(List.of("nountype=JVM_Threads&recurse=children&operation=get&value=true"
            + "&units=true&description=true&nodoctype=true&format=raw"), s_queries);
        String text = Files.readString(result.getFile().toPath());
        assertTrue(text.startsWith("/JVM/Threads [JVM_Threads]"), text);
        assertTrue(text.contains("peak: "), text);
        // no servers argument names the current server; a list may separate with comma and space
        s_dfw.getDumpManager().executeDump("dms.metrics", null, Map.of("servers", "s1, s2"));
        // The first call had no servers argument and sent AdminServer. "s1, s2" is split at the
        // comma and trimmed into s1 and s2, which RecordingSpy records as s1|s2.
        assertEquals(List.of("AdminServer", "s1|s2"), s_servers);
    }

    @Test
    void metricsFallBackToTheLocalDumpWithoutASpyMBean() throws Exception
    {
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        // unregisterMBean throws if the name is not registered, so this test needs the Spy from
        // setup to still be present.
        server.unregisterMBean(s_spy);
        try
        {
            DumpResult result = s_dfw.getDumpManager().executeDump("dms.metrics", null,
                Map.of("nountypes", "JVM_Threads"));
            String text = Files.readString(result.getFile().toPath());
            assertTrue(text.startsWith("/JVM/Threads [JVM_Threads]"), text);
        }
        finally
        {
            // A new Spy is registered even on failure so that tests run after this one still find
            // it.
            server.registerMBean(new RecordingSpy(), s_spy);
        }
    }
}
