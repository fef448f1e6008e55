/*
 * Diagnostic rules: documents that are refused, rules that apply by their conditions and scope,
 * the shipped JBoss rules, the custom rule folders, and dumps run through a security context.
 */
package oracle.dfw.impl.incident;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.file.Files;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.security.auth.Subject;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import oracle.dfw.common.DiagnosticsCategory;
import oracle.dfw.common.LogRecords;
import oracle.dfw.framework.DiagnosticsFrameworkProviderLifecycle;
import oracle.dfw.impl.common.SecurityContext;
import oracle.dfw.impl.dump.DumpManagerImpl;
import oracle.dfw.incident.DiagnosticsDataExtractor;
import oracle.dfw.incident.ErrorMessage;
import oracle.dfw.incident.Incident;
import oracle.dfw.incident.IncidentFacts;
import oracle.dfw.spi.portable.PortableDiagnosticsFrameworkProvider;
import oracle.dms.event.HTTPRequestTracker;

/**
 * Every test uses the one provider instance s_dfw, started once in start(), and nothing here
 * unregisters rules, so rules that one test registers are still registered on the framework's
 * extractor when a later test creates its incidents.
 */
public class DiagnosticRulesTest
{
    @BeforeAll
    static void start() throws Exception
    {
        // The property is set before init() so that the framework builds its ADR homes under this
        // fresh temporary folder; the custom-rules test later puts its own folder and ADR home
        // under the same base.
        s_base = Files.createTempDirectory("dfw-rules").toFile();
        System.setProperty("oracle.adr.base", s_base.getPath());
        s_dfw.init();
    }

    @Test
    void refusedDocuments()
    {
        DiagnosticsDataExtractor dde = s_dfw.getDDE();
        // Each pair holds the expected message prefix and the document. DFW-40107 covers text that
        // does not parse: an unclosed element, and a DOCTYPE that declares an entity. DFW-40108
        // covers well-formed documents whose structure is refused: the wrong root, a rule with no
        // name, a dump with no name, and an action element.
        String[][] cases = {
            {"DFW-40107", "<diagnosticRules><rule name='x'>"},
            {"DFW-40107", "<!DOCTYPE diagnosticRules [<!ENTITY e 'x'>]><diagnosticRules/>"},
            {"DFW-40108", "<rules/>"},
            {"DFW-40108", "<diagnosticRules><rule><dump name='jvm.threads'/></rule></diagnosticRules>"},
            {"DFW-40108", "<diagnosticRules><rule name='x'><dump/></rule></diagnosticRules>"},
            {"DFW-40108", "<diagnosticRules><rule name='x'><action/></rule></diagnosticRules>"}};
        for (String[] c : cases)
        {
            // Only the exception type and its message prefix are checked, so any exception whose
            // message starts with the expected code passes.
            Exception e = assertThrows(Exception.class, () -> dde.registerRules(new StringReader(c[1]), "bad", true, null));
            // The failure text carries the document and the actual message, so a failing case
            // shows which of the six inputs went wrong.
            assertTrue(e.getMessage().startsWith(c[0]), c[1] + " -> " + e.getMessage());
        }
    }

    @Test
    void rulesApplyByConditionsAndScope() throws Exception
    {
        // Capture starts before the registration, because the warning about the unknown fact is
        // logged while the document is registered.
        LogRecords log = LogRecords.capture();
        // Three rules are registered. The 'unknown' rule names a fact COLOR that is not known, and
        // this only logs DFW-40117 instead of refusing the document. The 'orders' rule needs both
        // COMPONENT_ID and MESSAGE_ID to match; it dumps http.requests limited to ECID e-1 and
        // sets the PROBLEM_IMPACT property.
        s_dfw.getDDE().registerRules(new StringReader(
            "<diagnosticRules>"
            + "<rule name='unknown'><condition fact='COLOR' value='red'/><dump name='jvm.threads'/></rule>"
            + "<rule name='orders'><condition fact='COMPONENT_ID' value='orders'/>"
            + "  <condition fact='MESSAGE_ID' value='APP-00001'/>"
            + "  <dump name='http.requests'><argument name='ecid' value='e-1'/></dump>"
            + "  <property name='PROBLEM_IMPACT' value='PERFORMANCE'/></rule>"
            + "</diagnosticRules>"), "test-rules", true, null);
        // This rule has no condition, and the last argument scopes it to the application "shop",
        // so it fires only for incidents of that application.
        s_dfw.getDDE().registerRules(new StringReader(
            "<diagnosticRules><rule name='shop'><dump name='jvm.threads'/></rule></diagnosticRules>"),
            "shop-rules", false, "shop");
        assertTrue(log.text("DFW-40117").contains("\"COLOR\" specified for rule \"unknown\""));

        // Tracking is switched on so that both requests are recorded. e-2 is started on another
        // thread, and join() makes sure it exists before the incident is created, so the ecid
        // argument really has something to filter out.
        HTTPRequestTracker.setTrackingEnabled(true);
        HTTPRequestTracker.requestStarted("e-1", "/orders", Map.of());
        Thread other = new Thread(() -> HTTPRequestTracker.requestStarted("e-2", "/other", Map.of()));
        other.start();
        other.join();
        // The message APP-00001 with component "orders" satisfies both conditions of the 'orders'
        // rule.
        Incident matching = create("APP-00001", "orders", null);
        HTTPRequestTracker.setTrackingEnabled(false);
        assertEquals(List.of(DiagnosticsCategory.PERFORMANCE), matching.getProblemImpacts());
        // The sampling archive and the readme appear on every incident made through s_dfw in this
        // class. http_requests1.txt comes from the 'orders' rule, and the missing jvm_threads1.txt
        // shows that neither the 'unknown' rule nor the app-scoped 'shop' rule ran.
        assertEquals(List.of("dfw_samplingArchive1.zip", "http_requests1.txt", "readme.txt"), matching.getIncidentFiles());
        String requests = Files.readString(new File(matching.getIncidentDirectory(), "http_requests1.txt").toPath());
        assertTrue(requests.contains("ECID=e-1") && !requests.contains("e-2"), requests);
        // Same message but component "billing": only the COMPONENT_ID condition fails, and that
        // alone keeps the http.requests dump off the incident.
        Incident otherComponent = create("APP-00001", "billing", null);
        assertEquals(List.of("dfw_samplingArchive1.zip", "readme.txt"), otherComponent.getIncidentFiles());
        // APP-00002 has no component but the application "shop", so only the unconditional,
        // app-scoped rule applies and adds the thread dump.
        assertTrue(create("APP-00002", null, "shop").getIncidentFiles().contains("jvm_threads1.txt"));
    }

    @Test
    void jbossRulesParse() throws Exception
    {
        // The shipped rules are read from the classpath. If the resource were absent,
        // getResourceAsStream would return null and the InputStreamReader constructor would throw
        // NullPointerException.
        try (InputStreamReader reader = new InputStreamReader(
                 getClass().getClassLoader().getResourceAsStream("oracle/dfw/spi/jboss/jboss-rules.xml")))
        {
            s_dfw.getDDE().registerRules(reader, "jboss-rules", false, "jboss-app");
        }
        // A plain system incident of "jboss-app" with no component gets an http_requests1.txt
        // file, so some rule in the shipped file must add an http.requests dump for such an
        // incident.
        assertTrue(create("APP-00003", null, "jboss-app").getIncidentFiles().contains("http_requests1.txt"));
    }

    @Test
    void customRuleFoldersAndSecurityContext() throws Exception
    {
        // The folder holds one document that does not parse and one good document. The bad one is
        // only logged as DFW-40130, and the good rule still applies to the incident below.
        File dir = new File(s_base, "custom-rules");
        dir.mkdirs();
        Files.writeString(new File(dir, "bad.xml").toPath(), "<diagnosticRules>");
        Files.writeString(new File(dir, "good.xml").toPath(),
            "<diagnosticRules><rule name='all'><dump name='jvm.threads'/></rule></diagnosticRules>");
        LogRecords log = LogRecords.capture();
        AtomicInteger runs = new AtomicInteger();
        // This security context counts its executeAs calls and runs each action as the given
        // Subject through Subject.doAs, so the test can see how many times dumps were run through
        // it.
        SecurityContext security = new SecurityContext()
        {
            public Subject getCurrentSubject()
            {
                return new Subject();
            }

            public String getUserName()
            {
                return "tester";
            }

            public <T> T executeAs(Subject subject, PrivilegedExceptionAction<T> action)
                throws PrivilegedActionException
            {
                runs.incrementAndGet();
                return Subject.doAs(subject, action);
            }
        };
        // A separate ADR home, "custom", starts its own incident numbering, which is why the first
        // incident below lands in incdir_1 whatever the shared framework has already created.
        ADRInfo adrInfo = ADRInfo.getADRInfo(s_base.getPath(), "ofm", "domain", "custom");
        // The extractor is built directly, not taken from s_dfw, so that it gets this security
        // context and the custom rule folder. The constructor loads the folder at once, which is
        // why the log is captured before this line.
        DiagnosticsDataExtractorImpl dde = new DiagnosticsDataExtractorImpl(null, adrInfo, null, security,
            DumpManagerImpl.getInstance(), s_dfw.getConfiguration(), new File[] {dir}, null);

        assertTrue(log.text("DFW-40130").contains("bad.xml"));
        Incident incident = dde.createIncident(
            IncidentFacts.createSystemIncidentFacts(0, new ErrorMessage("APP-00004"), null, null));
        // The list is exactly the thread dump from the 'all' rule plus the readme, so the sampling
        // archive seen on s_dfw's incidents is absent here.
        assertEquals(List.of("jvm_threads1.txt", "readme.txt"), incident.getIncidentFiles());
        // One incident with one rule dump leads to exactly one executeAs call.
        assertEquals(1, runs.get());
        assertEquals(new File(adrInfo.getADRHome(), "incident/incdir_1").getCanonicalPath(),
                     incident.getIncidentDirectory());
    }

    /**
     * Builds system incident facts for a message, with an optional component; the application name
     * is set separately because application-scoped rules match on it.
     */
    private static Incident create(String messageId, String component, String appName) throws Exception
    {
        IncidentFacts facts = IncidentFacts.createSystemIncidentFacts(0, new ErrorMessage(messageId), component, null);
        facts.setApplicationName(appName);
        return s_dfw.getIncidentManager().createIncident(facts);
    }

    private static final DiagnosticsFrameworkProviderLifecycle s_dfw = PortableDiagnosticsFrameworkProvider.getInstance();
    private static File s_base;
}
