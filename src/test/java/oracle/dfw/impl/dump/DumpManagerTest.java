/*
 * Checks the dump manager of the portable provider end to end: it lists the built-in dumps with
 * readable descriptions, runs the JVM, metrics, request and context dumps and reads their files,
 * rejects bad names and arguments, and describes a dump for JMX. Every test shares one provider,
 * initialised once with its ADR base in a JUnit temporary folder, and its dump manager. The
 * request test switches tracking on and back off, and the argument test registers an extra dump,
 * so later tests can see what it leaves behind.
 */
package oracle.dfw.impl.dump;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.dfw.common.ArgumentType;
import oracle.dfw.common.DiagnosticsCategory;
import oracle.dfw.dump.ComponentDiagnosticDump;
import oracle.dfw.dump.DiagnosticDump;
import oracle.dfw.dump.DumpContext;
import oracle.dfw.dump.DumpExecutionException;
import oracle.dfw.dump.DumpManager;
import oracle.dfw.dump.DumpResult;
import oracle.dfw.dump.DumpWriter;
import oracle.dfw.dump.DumpWriterException;
import oracle.dfw.framework.DiagnosticsFrameworkProviderLifecycle;
import oracle.dfw.jmx.DiagnosticDumpInfo;
import oracle.dfw.spi.portable.PortableDiagnosticsFrameworkProvider;
import oracle.dms.event.HTTPRequestTracker;

/**
 * Listing, describing and running the dumps that init registers.
 */
class DumpManagerTest
{
    /**
     * Static so that the BeforeAll method can use it; one folder serves the whole class.
     */
    @TempDir
    static File s_dir;
    static DumpManager s_dumps;

    @BeforeAll
    static void init() throws Exception
    {
        // Points the ADR base at the temporary folder before init, so the provider's files land
        // there.
        System.setProperty("oracle.adr.base", s_dir.getPath());
        DiagnosticsFrameworkProviderLifecycle dfw = PortableDiagnosticsFrameworkProvider.getInstance();
        dfw.init();
        s_dumps = dfw.getDumpManager();
    }

    @Test
    void listsTheRegisteredDumpsWithTheirDescriptions()
    {
        // Collectors.toMap throws on a repeated key, so this line also fails if two dumps share a
        // full name.
        Map<String, String> descriptions = s_dumps.getDumps(null).stream().collect(
            Collectors.toMap(DiagnosticDump::getFullDumpName, DiagnosticDump::getDumpDescription));
        // Compared as lists, so the order in which getDumps returns the dumps matters too.
        assertEquals(List.of("dfw.executionContext", "http.requests", "dms.metrics", "jvm.threads",
                             "jvm.classhistogram", "dfw.samplingArchive"),
                     new ArrayList<String>(s_dumps.getDumps(null).stream()
                         .map(DiagnosticDump::getFullDumpName).collect(Collectors.toList())));
        assertEquals("Dumps the HTTP requests in flight.", descriptions.get("http.requests"));
        // A description starting with DFW_ would be a message key that was never turned into text.
        descriptions.values().forEach(d -> assertFalse(d.startsWith("DFW_"), d));
    }

    @Test
    void runsTheJvmDumps() throws Exception
    {
        // A null application name and null arguments run the dump with its defaults.
        String threads = read(s_dumps.executeDump("jvm.threads", null, null));
        // The dump captures its own running frame, so ThreadDump.executeDump shows in the main
        // thread's stack.
        assertTrue(threads.contains("\"main\" Id=1"), threads);
        assertTrue(threads.contains("oracle.dfw.impl.dump.ThreadDump.executeDump("), threads);

        String histogram = read(s_dumps.executeDump("jvm.classhistogram", null, null));
        assertTrue(histogram.contains("garbage-first heap") || histogram.contains(" total "), histogram);
        assertTrue(histogram.contains("java.lang.String"), histogram);
    }

    @Test
    void runsTheMetricsDumpInEachFormat() throws Exception
    {
        // With no arguments the metrics dump writes the raw format to a .txt file.
        DumpResult raw = s_dumps.executeDump("dms.metrics", null, null);
        assertTrue(raw.getFileName().endsWith(".txt"));
        assertTrue(read(raw).contains("/JVM/Threads [JVM_Threads]"));

        Map<String, String> args = new HashMap<String, String>();
        args.put("format", "xml");
        args.put("nountypes", "JVM_Memory");
        args.put("names", "OS");
        // Format and filters are combined here; the assertions below check that heapUsed and
        // processors appear in the output and that JVM_Threads does not.
        DumpResult xml = s_dumps.executeDump("dms.metrics", null, args);
        assertTrue(xml.getFileName().endsWith(".xml"));
        String text = read(xml);
        assertTrue(text.contains("heapUsed") && text.contains("processors"), text);
        assertFalse(text.contains("JVM_Threads"), text);
    }

    @Test
    void runsTheRequestDumps() throws Exception
    {
        // While tracking is off, the dump writes a notice instead of failing.
        assertEquals("HTTP request tracking is not enabled.",
                     read(s_dumps.executeDump("http.requests", null, null)).trim());
        HTTPRequestTracker.setTrackingEnabled(true);
        // The request is started on the test's own thread, which is why the dump names thread
        // "main".
        HTTPRequestTracker.requestStarted("ecid-1", "/shop", Map.of("region", "eu"));
        try
        {
            String requests = read(s_dumps.executeDump("http.requests", null, Map.of("ecid", "ecid-1")));
            assertTrue(requests.startsWith("ECID=ecid-1 URI=/shop started="), requests);
            assertTrue(requests.contains("thread=\"main\""), requests);
            // Filtering on an ECID with no request in flight gives an empty file, not an error.
            assertEquals("", read(s_dumps.executeDump("http.requests", null, Map.of("ecid", "ecid-2"))));
            assertEquals(List.of("ECID=ecid-1", "  region=eu"),
                         Files.readAllLines(s_dumps.executeDump("dfw.executionContext", null, null).getFile().toPath()));
        }
        finally
        {
            // Ending the request and turning tracking off in finally restores the shared state for
            // the other tests, even when an assertion fails.
            HTTPRequestTracker.requestEnded();
            HTTPRequestTracker.setTrackingEnabled(false);
        }
    }

    @Test
    void checksTheDumpNameAndArguments() throws Exception
    {
        DumpExecutionException unknown = assertThrows(DumpExecutionException.class,
            () -> s_dumps.executeDump("no.such", null, null));
        assertEquals("DFW-40004: The requested diagnostic dump no.such is unknown.", unknown.getMessage());

        // EchoDump is registered under test.echo, its owner and name joined by a dot.
        DumpManagerImpl.getInstance().registerDump(new EchoDump(), true, null);
        Map<String, Serializable> args = new HashMap<String, Serializable>();
        args.put("other", "x");
        assertEquals("DFW-40005: The mandatory dump argument text is not specified.",
            assertThrows(DumpExecutionException.class, () -> s_dumps.executeDump("test.echo", null, args)).getMessage());
        args.put("text", 42);
        assertEquals("DFW-40007: The diagnostic dump argument text should be of type STRING.",
            assertThrows(DumpExecutionException.class, () -> s_dumps.executeDump("test.echo", null, args)).getMessage());
        args.put("text", "hello");
        // The output hello|null shows that the undefined argument other neither raises an error
        // nor reaches the dump.
        assertEquals("hello|null", read(s_dumps.executeDump("test.echo", null, args)).trim());
    }

    @Test
    void describesADumpForJmx() throws Exception
    {
        DiagnosticDump dms = s_dumps.getDump("dms.metrics", null);
        // A round trip through CompositeData checks that the JMX form keeps the name, description
        // and arguments.
        DiagnosticDumpInfo info = DiagnosticDumpInfo.from(
            new DiagnosticDumpInfo(dms, Locale.ENGLISH).toCompositeData(null));
        assertEquals("dms.metrics", info.getName());
        assertEquals("Dumps the DMS metrics of the process.", info.getDescription());
        // A dump with no mandatory arguments gives null here, not an empty list.
        assertEquals(null, info.getMandatoryArguments());
        Map<String, String> format = info.getOptionalArguments().get(0);
        assertEquals("format", format.get(DiagnosticDumpInfo.ARG_NAME));
        assertEquals("STRING", format.get(DiagnosticDumpInfo.ARG_TYPE));
        assertEquals("The output format: raw (the default), xml or pdml.",
                     format.get(DiagnosticDumpInfo.ARG_DESCRIPTION));
    }

    private static String read(DumpResult result) throws Exception
    {
        return Files.readString(result.getFile().toPath());
    }

    /** A dump with a mandatory argument, writing the values it was given. */
    static class EchoDump extends ComponentDiagnosticDump
    {
        EchoDump()
        {
            // text is the only argument EchoDump defines, and it is mandatory.
            defineArgument("text", ArgumentType.STRING, true, "none", "none");
        }

        public DumpResult executeDump(DumpContext context) throws DumpExecutionException, DumpWriterException
        {
            DumpWriter dw = new DumpWriter(context);
            // Writes both values joined by a bar, so a test can see which arguments arrived; an
            // absent argument prints as null.
            dw.dumpln(context.getArguments().getString("text", null) + "|"
                      + context.getArguments().getString("other", null));
            return dw.getDumpResult();
        }

        public String getName() { return "echo"; }

        public String getOwner() { return "test"; }

        public EnumSet<DiagnosticsCategory> getDumpCategories() { return EnumSet.noneOf(DiagnosticsCategory.class); }

        public String getDumpDescription(Locale locale) { return "echo"; }
    }
}
