/*
 * A caller of the Diagnostics Framework: it starts the framework, shows where its ADR is, lists
 * the registered dumps and runs one with arguments. Acting as the host, it then registers the
 * configuration MBean over a configuration file, adds a dump sample through it, lets the
 * framework follow the saved file, and archives the samples. Last it makes an incident and lists
 * the problems and their incidents through the incident manager's MXBean. Run it as the README says.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.lang.management.ManagementFactory;
import java.util.HashMap;
import java.util.Map;

import javax.management.JMX;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import oracle.dfw.config.DiagnosticsConfiguration;
import oracle.dfw.dump.DiagnosticDump;
import oracle.dfw.dump.DumpManager;
import oracle.dfw.dump.DumpResult;
import oracle.dfw.framework.DiagnosticsFrameworkProviderLifecycle;
import oracle.dfw.impl.incident.IncidentManagerProxy;
import oracle.dfw.incident.ErrorMessage;
import oracle.dfw.incident.Incident;
import oracle.dfw.incident.IncidentFacts;
import oracle.dfw.incident.Problem;
import oracle.dfw.jmx.DiagnosticsConfigMBean;
import oracle.dfw.jmx.IncidentManagerProxyMXBean;
import oracle.dfw.spi.portable.JMXDiagnosticsConfig;
import oracle.dfw.spi.portable.PortableDiagnosticsFrameworkProvider;
import oracle.dms.spy.Spy;

public class Example
{
    public static void main(String[] args) throws Exception
    {
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        Spy.register(server);   // as a WebLogic host would: its DMS metrics are streamed from the Spy
        DiagnosticsFrameworkProviderLifecycle dfw = PortableDiagnosticsFrameworkProvider.getInstance();
        dfw.init();
        System.out.println("ADR home: " + dfw.getADRBase() + "/diag/" + dfw.getProductType() + "/"
                           + dfw.getProductId() + "/" + dfw.getInstanceId());
        System.out.println("configuration: maxTotalIncidentSize=" + dfw.getConfiguration().getMaxTotalIncidentSize()
                           + " floodControlIncidentCount=" + dfw.getConfiguration().getFloodControlIncidentCount());

        DumpManager dumps = dfw.getDumpManager();
        for (DiagnosticDump dump : dumps.getDumps(null))
        {
            System.out.println("dump " + dump.getFullDumpName() + ": " + dump.getDumpDescription());
        }

        Map<String, String> dumpArgs = new HashMap<String, String>();
        dumpArgs.put("format", "xml");
        dumpArgs.put("nountypes", "JVM_Memory");
        DumpResult result = dumps.executeDump("dms.metrics", null, dumpArgs);
        System.out.println("dms.metrics wrote " + result.getFile());

        // As the host: a writable configuration MBean over a file, and a read-only one through which
        // the framework's configuration follows each save of that file.
        File configFile = File.createTempFile("dfw-config", ".xml");
        configFile.deleteOnExit();
        FileOutputStream os = new FileOutputStream(configFile);
        try
        {
            new DiagnosticsConfiguration().createDiagnosticsConfiguration(os);
        }
        finally
        {
            os.close();
        }
        ObjectName configName = new ObjectName("oracle.dfw:type=DiagnosticsConfig");
        for (boolean readOnly : new boolean[] {true, false})
        {
            JMXDiagnosticsConfig config = new JMXDiagnosticsConfig();
            config.setConfigURL(configFile.toURI().toURL());
            config.setReadOnly(readOnly);
            server.registerMBean(config, readOnly ? new ObjectName(configName + ",readOnly=true") : configName);
        }
        DiagnosticsConfigMBean configMBean = JMX.newMBeanProxy(server, configName, DiagnosticsConfigMBean.class);
        configMBean.addDumpSample("threads", "jvm.threads", null, 1, 3, true, false, null);
        server.invoke(configName, "save", null, null);
        Thread.sleep(2500); // two samples, one a second
        Map<String, String> archiveArgs = new HashMap<String, String>();
        archiveArgs.put("sampleName", "threads");
        result = dumps.executeDump("dfw.samplingArchive", null, archiveArgs);
        System.out.println("dfw.samplingArchive wrote " + result.getFile());

        // a system incident from facts, then the problems and their incidents through the MXBean
        Incident incident = dfw.getIncidentManager().createIncident(IncidentFacts.createSystemIncidentFacts(
            0, new ErrorMessage("EXAMPLE-00001", "example failure"), "example", null));
        System.out.println("incident " + incident.getIncidentId() + " at " + incident.getIncidentDirectory());
        ObjectName incidentsName = new ObjectName(IncidentManagerProxy.OBJECT_NAME);
        server.registerMBean(new IncidentManagerProxy(dfw), incidentsName);   // as the host would
        IncidentManagerProxyMXBean incidents =
            JMX.newMXBeanProxy(server, incidentsName, IncidentManagerProxyMXBean.class);
        for (Problem problem : incidents.getProblems(dfw.getInstanceId()))
        {
            System.out.println("problem " + problem.getProblemId() + ": " + problem.getProblemKey());
            for (Incident each : incidents.getIncidents(dfw.getInstanceId(), problem.getProblemId()))
            {
                System.out.println("  incident " + each.getIncidentId() + ": " + each.getIncidentFiles());
            }
        }
    }
}
