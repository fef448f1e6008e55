/*
 * The incident manager's MXBean as a JMX client uses it once the host has registered it in the
 * platform MBean server: creating a manual incident, listing problems and incidents, reading and
 * adding files, in the default and in a named ADR home, and the errors a client gets.
 */
package oracle.dfw.impl.incident;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import javax.management.JMX;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import oracle.dfw.framework.DiagnosticsFrameworkProviderLifecycle;
import oracle.dfw.incident.Incident;
import oracle.dfw.incident.Problem;
import oracle.dfw.jmx.IncidentManagerProxyMXBean;
import oracle.dfw.spi.portable.PortableDiagnosticsFrameworkProvider;

/**
 * setUp registers the manager in the platform MBean server and calls it only through an MXBean
 * proxy, so every argument and result crosses the JMX open-type mapping as it would for a remote
 * client.
 */
public class IncidentManagerProxyTest
{
    @BeforeAll
    static void start() throws Exception
    {
        s_base = Files.createTempDirectory("dfw-proxy").toFile();
        System.setProperty("oracle.adr.base", s_base.getPath());
        DiagnosticsFrameworkProviderLifecycle dfw = PortableDiagnosticsFrameworkProvider.getInstance();
        dfw.init();
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        ObjectName name = new ObjectName(IncidentManagerProxy.OBJECT_NAME);
        // registerMBean throws InstanceAlreadyExistsException if this name is already registered,
        // so start() may run only once per JVM.
        server.registerMBean(new IncidentManagerProxy(dfw), name);
        s_proxy = JMX.newMXBeanProxy(server, name, IncidentManagerProxyMXBean.class);
    }

    @Test
    void problemsIncidentsAndFilesThroughTheMXBean() throws Exception
    {
        // The arguments after the problem key come out as the incident time (a string of
        // milliseconds), the relatedIncidentId context value, the problemKeyDetail context value
        // and the description, as the asserts below show.
        Incident created = s_proxy.createIncident(SERVER, "OPS-00001 [billing]", "1700000000000", "7",
                                                  "stuck queue", "seen by ops");
        Problem problem = find(s_proxy.getProblems(SERVER), "OPS-00001 [billing]");
        assertEquals(List.of(created.getIncidentId()), problem.getIncidentIds());
        // The no-argument getProblems returns a map from instance name to problems, and it holds
        // the same problem under "server".
        assertEquals(problem.getProblemId(), find(s_proxy.getProblems().get(SERVER), "OPS-00001 [billing]").getProblemId());

        Incident incident = s_proxy.getIncidents(SERVER, problem.getProblemId()).get(0);
        assertEquals(1700000000000L, incident.getTimeOfIncident());
        assertEquals(Incident.IncidentSource.MANUAL, incident.getIncidentSource());
        assertEquals("seen by ops", incident.getDescription());
        assertEquals(Map.of("problemKeyDetail", "stuck queue", "relatedIncidentId", "7"), incident.getContextValues());
        // A manual incident keeps DFW-99999 as its original message id whatever problem key it was
        // given.
        assertEquals("DFW-99999", incident.getErrorMessage().getOriginalErrorMessageId());
        assertTrue(s_proxy.getIncidentFileContents(SERVER, incident.getIncidentId(), "readme.txt")
                   .contains("seen by ops"));

        // The added file is also named readme.txt, so it clashes with the incident's own readme
        // and is stored as "1_readme.txt".
        File note = new File(s_base, "readme.txt");
        Files.writeString(note.toPath(), "operator note");
        assertEquals("1_readme.txt", s_proxy.addIncidentFile(SERVER, incident.getIncidentId(), note.getPath()));
        assertEquals("operator note", s_proxy.getIncidentFileContents(SERVER, incident.getIncidentId(), "1_readme.txt"));
    }

    @Test
    void namedADRHome() throws Exception
    {
        // Before the test adds a home, the only home listed for "server" is the default one.
        assertEquals(Map.of(SERVER, List.of("diag/ofm/domain/server")), s_proxy.getADRHomes());
        String home = "diag/ofm/domain/batch";
        // With null and empty arguments, the incident gets the default key "DFW-99999 [MANUAL]".
        // As the first incident in the named home, it lands in that home's incdir_1.
        Incident incident = s_proxy.createIncident(SERVER, home, null, "", null, null, null);
        assertEquals(new File(s_base, home + "/incident/incdir_1").getCanonicalPath(), incident.getIncidentDirectory());
        Problem problem = s_proxy.getProblemsInADRHome(home).get(SERVER).get(0);
        assertEquals("DFW-99999 [MANUAL]", problem.getProblemKey());
        assertEquals(problem.getProblemKey(), s_proxy.getProblem(SERVER, home, problem.getProblemId()).getProblemKey());
        assertEquals(incident.getIncidentId(), s_proxy.getIncident(SERVER, home, "1").getIncidentId());
    }

    @Test
    void errorsAClientGets() throws Exception
    {
        // The incident only supplies a valid id for the error messages below.
        String id = s_proxy.createIncident(SERVER, "OPS-00002", null, null, null, null).getIncidentId();
        // Each error is checked by its full message: an id that does not exist, a file name that
        // is not registered with the incident (including one with ".."), a source path that cannot
        // be added, a home path that climbs out with "..", and an instance name other than this
        // process's.
        assertMessage("DFW-40122: incident 999 does not exist",
                      () -> s_proxy.getIncidentFileContents(SERVER, "999", "readme.txt"));
        assertMessage("DFW-40123: file ../x is not registered with incident " + id,
                      () -> s_proxy.getIncidentFileContents(SERVER, id, "../x"));
        assertMessage("DFW-40124: failure adding file /no/such to incident " + id,
                      () -> s_proxy.addIncidentFile(SERVER, id, "/no/such"));
        assertMessage("DFW-40204: invalid ADR Home path diag/ofm/../../etc",
                      () -> s_proxy.getProblems(SERVER, "diag/ofm/../../etc"));
        assertMessage("unknown product instance \"other\"; this process is instance \"server\"",
                      () -> s_proxy.getProblems("other"));
    }

    /**
     * get() throws NoSuchElementException when no problem has the key, and the test fails with
     * that exception.
     */
    private static Problem find(List<Problem> problems, String problemKey)
    {
        return problems.stream().filter(p -> p.getProblemKey().equals(problemKey)).findFirst().get();
    }

    private static void assertMessage(String message, org.junit.jupiter.api.function.Executable call)
    {
        assertEquals(message, assertThrows(Exception.class, call).getMessage());
    }

    private static final String SERVER = "server";
    private static IncidentManagerProxyMXBean s_proxy;
    private static File s_base;
}
