/*
 * Starts the portable provider as a JBoss server would, from system properties for the platform,
 * server name, log path and config folder, plus a JNDI factory that answers java:app/AppName from
 * a thread-local value. The tests check that the ADR base, instance and configuration come from
 * those locations; that dumps, ADR homes and problem keys follow the application named on the
 * current thread; and that incident dumps run as the caller's Subject with the shipped JBoss rules
 * applied. Every test shares the one provider started in init().
 */
package oracle.dfw.spi.jboss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.security.AccessController;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.spi.InitialContextFactory;
import javax.security.auth.Subject;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.dfw.common.DiagnosticsCategory;
import oracle.dfw.dump.ComponentDiagnosticDump;
import oracle.dfw.dump.DumpContext;
import oracle.dfw.dump.DumpResult;
import oracle.dfw.dump.DumpWriter;
import oracle.dfw.dump.DumpWriterException;
import oracle.dfw.framework.DiagnosticsFrameworkProviderLifecycle;
import oracle.dfw.impl.dump.DumpManagerImpl;
import oracle.dfw.incident.ErrorMessage;
import oracle.dfw.incident.Incident;
import oracle.dfw.incident.IncidentFacts;
import oracle.dfw.spi.portable.PortableDiagnosticsFrameworkProvider;

/**
 * The framework started on a JBoss server.
 */
class JBossPlatformTest
{
    /**
     * JUnit creates this folder once for the class, and the log path and config folder are both
     * placed inside it.
     */
    @TempDir
    static File s_dir;
    static DiagnosticsFrameworkProviderLifecycle s_dfw;

    @BeforeAll
    static void init() throws Exception
    {
        File config = new File(s_dir, "config");
        config.mkdirs();
        // The config file sets a flood count of 9, which the second test reads back from the
        // started framework.
        Files.writeString(new File(config, "dfw_config.xml").toPath(),
            "<diagnosticsConfiguration><floodControlIncidentCount>9</floodControlIncidentCount></diagnosticsConfiguration>");
        // Every property is set before getInstance() and init(), because the provider takes its
        // platform, server name and locations from them when it starts.
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, AppNameContextFactory.class.getName());
        System.setProperty("jrf.platform", "jboss");
        System.setProperty("jrf.server.name", "node1");
        System.setProperty("jrf.server.log.path", new File(s_dir, "log").getPath());
        System.setProperty("jrf.server.config.dir", config.getPath());
        s_dfw = PortableDiagnosticsFrameworkProvider.getInstance();
        s_dfw.init();
    }

    /** JNDI as the server publishes it: java:app/AppName names the application of the thread. */
    public static class AppNameContextFactory implements InitialContextFactory
    {
        /**
         * The value is per thread, so only a thread that set it looks like it runs inside an
         * application.
         */
        static final ThreadLocal<String> s_appName = new ThreadLocal<String>();

        public Context getInitialContext(Hashtable<?, ?> env)
        {
            // Only a lookup of "java:app/AppName" succeeds, and only while the thread-local is
            // set; any other call on the context throws NameNotFoundException.
            return (Context)Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[] {Context.class},
                (proxy, method, args) ->
                {
                    if (method.getName().equals("lookup") && "java:app/AppName".equals(args[0]) && null != s_appName.get())
                        return s_appName.get();
                    throw new NameNotFoundException(String.valueOf(args[0]));
                });
        }
    }

    @Test
    void scopesDumpsAdrHomesAndProblemKeysToTheCurrentApplication() throws Exception
    {
        EchoAppDump dump = new EchoAppDump();
        // The dump is registered for application "shop" only, and that application gets its own
        // home, diag/app/shop/node1.
        DumpManagerImpl.getInstance().registerDump(dump, false, "shop");
        s_dfw.setApplicationADRHome("shop", "app", "shop", "node1");
        // The test thread has no application name yet, so the app-scoped dump "test.app" (owner
        // "test" plus name "app") is not visible.
        assertNull(s_dfw.getDumpManager().getDump("test.app", null));

        AppNameContextFactory.s_appName.set("shop");
        assertEquals(dump, s_dfw.getDumpManager().getDump("test.app", null));
        // Facts for an unhandled exception pick up the application from JNDI and end their problem
        // key with "[shop]".
        IncidentFacts facts = IncidentFacts.createUnhandledExceptionIncidentFacts(0, null, null, null, true,
                                                                                  new IllegalStateException());
        assertTrue(facts.getProblemKey().endsWith("[shop]"), facts.getProblemKey());
        Incident incident = s_dfw.getIncidentManager().createIncident(facts);
        // The incident folder sits at home/incident/incdir_N, so going up two levels must reach
        // the application's home.
        assertEquals(new File(s_dfw.getADRBase(), "diag/app/shop/node1").getPath(),
                     new File(incident.getIncidentDirectory()).getParentFile().getParent());
        // The application name is removed, so later code on this thread sees no application.
        AppNameContextFactory.s_appName.remove();
    }

    @Test
    void takesTheServersLocationsAndConfiguration() throws Exception
    {
        // The ADR base is the adr folder under jrf.server.log.path. The product id falls back to
        // "domain", and the instance id is the server name.
        assertEquals(new File(s_dir, "log/adr").getCanonicalPath(), s_dfw.getADRBase());
        assertEquals("domain", s_dfw.getProductId());
        assertEquals("node1", s_dfw.getInstanceId());
        assertEquals(9, s_dfw.getConfiguration().getFloodControlIncidentCount());
        assertEquals("node1", s_dfw.getProperty("DFW_SERVER_NAME"));
        assertEquals("domain", s_dfw.getProperty("DFW_DOMAIN_NAME"));
        assertNotNull(s_dfw.getDumpManager().getDump("jvm.classhistogram", null));
    }

    @Test
    void incidentDumpsRunAsTheCallersSubjectWithTheJBossRules() throws Exception
    {
        // The custom dump records the Subject it runs under, so the test can check that
        // createIncident ran the dump once, as the Subject passed to doAs.
        Subject subject = new Subject();
        List<Subject> seen = new ArrayList<Subject>();
        IncidentFacts facts = IncidentFacts.createSystemIncidentFacts(0, new ErrorMessage("APP-00001"), null, null);
        facts.addDiagnosticDump(new EchoAppDump()
        {
            public DumpResult executeDump(DumpContext context) throws DumpWriterException
            {
                seen.add(Subject.getSubject(AccessController.getContext()));
                return super.executeDump(context);
            }
        });
        Incident incident = Subject.doAs(subject,
            (PrivilegedExceptionAction<Incident>)() -> s_dfw.getIncidentManager().createIncident(facts));

        assertEquals(List.of(subject), seen);
        // The incident goes to the default home diag/ofm/domain/node1, not to an application home,
        // since no application name is set on this thread.
        assertEquals(new File(s_dfw.getADRBase(), "diag/ofm/domain/node1/incident/incdir_1").getPath(),
                     incident.getIncidentDirectory());
        // The file list is the failure message, so a missing http dump shows what the JBoss rules
        // did produce.
        assertTrue(incident.getIncidentFiles().contains("http_requests1.txt"), incident.getIncidentFiles().toString());
    }

    /** A dump that writes nothing. */
    static class EchoAppDump extends ComponentDiagnosticDump
    {
        /**
         * Returns the result of a writer that was never written to.
         */
        public DumpResult executeDump(DumpContext context) throws DumpWriterException
        {
            return new DumpWriter(context).getDumpResult();
        }

        /**
         * Together with getOwner, this name makes the dump known as "test.app".
         */
        public String getName() { return "app"; }

        public String getOwner() { return "test"; }

        public EnumSet<DiagnosticsCategory> getDumpCategories() { return EnumSet.noneOf(DiagnosticsCategory.class); }

        public String getDumpDescription(Locale locale) { return "app"; }
    }
}
