/*
 * Incidents as a caller makes them through the started framework: from facts, with their folder,
 * readme and the dumps of the facts and of the portable rules; and from exceptions that escape a
 * thread, through the framework's default uncaught-exception handler.
 */
package oracle.dfw.impl.incident;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import oracle.dfw.common.DiagnosticsCategory;
import oracle.dfw.common.DiagnosticsEvent;
import oracle.dfw.common.DiagnosticsEventManager;
import oracle.dfw.common.DiagnosticsListener;
import oracle.dfw.common.LogRecords;
import oracle.dfw.framework.DiagnosticsFrameworkProviderLifecycle;
import oracle.dfw.incident.ErrorMessage;
import oracle.dfw.incident.Incident;
import oracle.dfw.incident.IncidentFacts;
import oracle.dfw.incident.IncidentManager;
import oracle.dfw.spi.portable.PortableDiagnosticsFrameworkProvider;

/**
 * The default uncaught-exception handler and the incident listener are installed once for the
 * whole class. s_posted and s_previousHandled are filled from other threads, which is why both are
 * copy-on-write lists.
 */
public class IncidentCreationTest
{
    @BeforeAll
    static void start() throws Exception
    {
        s_base = Files.createTempDirectory("dfw-incidents").toFile();
        System.setProperty("oracle.adr.base", s_base.getPath());
        // This handler is set before init(). The exception test later shows that the framework's
        // handler replaced it yet still passed each failure on to it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> s_previousHandled.add(e));
        s_dfw.init();
        // The listener records every posted IncidentImpl event, which lets the tests check that an
        // incident was announced and pick out the incidents created by the handler.
        DiagnosticsEventManager.registerListener(new DiagnosticsListener()
        {
            @SuppressWarnings("unchecked")
            public Class<? extends DiagnosticsEvent>[] getHandledEventClasses()
            {
                return new Class[] {IncidentImpl.class};
            }

            public void handleEvent(DiagnosticsEvent event)
            {
                s_posted.add((Incident)event);
            }
        });
    }

    @Test
    void incidentFromFactsHasFolderReadmeAndDumps() throws Exception
    {
        LogRecords log = LogRecords.capture();
        // The last two arguments appear in the problem key as "[orders][checkout]", as the readme
        // and the DFW-40104 log line show.
        IncidentFacts facts = IncidentFacts.createSystemIncidentFacts(0,
            new ErrorMessage("APP-00042", "order failed"), "orders", "checkout");
        facts.setContextValue("orderId", "17");
        // One named dump exists and one does not. The unknown name is only logged as DFW-40105,
        // and the incident is still created with the thread dump.
        facts.addNamedDiagnosticDump("jvm.threads", null, null);
        facts.addNamedDiagnosticDump("no.such", null, null);
        // Writing the facts to a null stream checks that they serialize, context value and dumps
        // included; writeObject throws NotSerializableException if they do not.
        new ObjectOutputStream(OutputStream.nullOutputStream()).writeObject(facts);
        IncidentManager manager = s_dfw.getIncidentManager();
        Incident incident = manager.createIncident(facts);

        // The expected folder is the default home diag/ofm/domain/server under the ADR base, plus
        // incident/incdir_ and the incident's id.
        File folder = new File(s_base, "diag/ofm/domain/server/incident/incdir_" + incident.getIncidentId());
        assertEquals(folder.getCanonicalPath(), incident.getIncidentDirectory());
        assertTrue(Files.readString(new File(folder, "readme.txt").toPath()).contains("APP-00042 [orders][checkout]"));
        assertEquals(List.of("dfw_samplingArchive1.zip", "jvm_threads1.txt", "readme.txt"), incident.getIncidentFiles());
        assertTrue(log.text("DFW-40105").contains("no.such"));
        assertTrue(log.text("DFW-40104").contains("APP-00042 [orders][checkout]"));
        assertTrue(s_posted.contains(incident));

        // The incident is read back with a null home, meaning the default home. Its context value
        // and "id: text" error message survive, and as the only incident of a new problem, its
        // problem id equals its incident id.
        Incident read = manager.getIncident(null, incident.getIncidentId());
        assertEquals("17", read.getContextValues().get("orderId"));
        assertEquals("APP-00042: order failed", read.getErrorMessage().toString());
        assertEquals(incident.getIncidentId(), read.getProblemId());
        assertEquals(List.of(incident.getIncidentId()),
                     manager.getProblem(null, read.getProblemId()).getIncidentIds());
    }

    @Test
    void exceptionsEscapingThreadsBecomeIncidents() throws Exception
    {
        // init() replaced the handler set in start() with the framework's own handler class.
        assertSame(UncaughtExceptionHandler.class, Thread.getDefaultUncaughtExceptionHandler().getClass());
        // The three failures are a plain runtime exception, one whose cause is an SQLException
        // carrying an ORA code, and an Error, so that the three problem-key forms below can be
        // checked.
        Throwable[] failures = {new IllegalStateException("plain"),
                                new RuntimeException(new SQLException("ORA-00942: no table")),
                                new OutOfMemoryError("test")};
        for (Throwable failure : failures)
        {
            Thread thread = new Thread(() ->
            {
                if (failure instanceof Error)
                    throw (Error)failure;
                throw (RuntimeException)failure;
            });
            thread.start();
            // The uncaught handler runs on the dying thread before it ends, so after join() the
            // incident for this failure has already been posted.
            thread.join();
        }
        // The previous handler received every failure in throw order, which shows the framework's
        // handler passes each one on.
        assertEquals(List.of(failures), s_previousHandled);

        // The threads ran one after another, so the last three posted incidents are in failure
        // order. The key prefixes are DFW-99998 with the class name, DFW-99996 with the ORA code
        // taken from the cause, and for the Error exactly "DFW-99997 [java.lang.OutOfMemoryError]"
        // with a MEMORY impact.
        List<Incident> incidents = s_posted.subList(s_posted.size() - 3, s_posted.size());
        assertTrue(incidents.get(0).getProblemKey().startsWith("DFW-99998 [java.lang.IllegalStateException]"));
        assertTrue(incidents.get(1).getProblemKey().startsWith("DFW-99996 [ORA-00942]"));
        assertEquals("DFW-99997 [java.lang.OutOfMemoryError]", incidents.get(2).getProblemKey());
        assertEquals(List.of(DiagnosticsCategory.MEMORY), incidents.get(2).getProblemImpacts());
        for (Incident incident : incidents)
            assertTrue(incident.getIncidentFiles().contains("jvm_threads1.txt"), incident.toString());
        assertNotNull(incidents.get(0).getContextValues().get("threadName"));

        // Enabling a second handler makes it the default. Disabling it puts back the handler that
        // was the default when it was enabled.
        UncaughtExceptionHandler other = new UncaughtExceptionHandler(s_dfw.getDDE());
        Thread.UncaughtExceptionHandler framework = Thread.getDefaultUncaughtExceptionHandler();
        other.setEnable(true);
        assertSame(other, Thread.getDefaultUncaughtExceptionHandler());
        other.setEnable(false);
        assertSame(framework, Thread.getDefaultUncaughtExceptionHandler());
    }

    private static final DiagnosticsFrameworkProviderLifecycle s_dfw = PortableDiagnosticsFrameworkProvider.getInstance();
    private static final List<Incident> s_posted = new CopyOnWriteArrayList<Incident>();
    private static final List<Throwable> s_previousHandled = new CopyOnWriteArrayList<Throwable>();
    private static File s_base;
}
