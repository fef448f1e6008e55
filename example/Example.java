/*
 * A caller of the Diagnostics Framework: it starts the framework, shows where its ADR is, lists
 * the registered dumps and runs one with arguments. Run it as the README says.
 */
import java.util.HashMap;
import java.util.Map;

import oracle.dfw.dump.DiagnosticDump;
import oracle.dfw.dump.DumpManager;
import oracle.dfw.dump.DumpResult;
import oracle.dfw.framework.DiagnosticsFrameworkProviderLifecycle;
import oracle.dfw.spi.portable.PortableDiagnosticsFrameworkProvider;

public class Example
{
    public static void main(String[] args) throws Exception
    {
        DiagnosticsFrameworkProviderLifecycle dfw = PortableDiagnosticsFrameworkProvider.getInstance();
        dfw.init();
        System.out.println("ADR home: " + dfw.getADRBase() + "/diag/" + dfw.getProductType() + "/"
                           + dfw.getProductId() + "/" + dfw.getInstanceId());

        DumpManager dumps = dfw.getDumpManager();
        for (DiagnosticDump dump : dumps.getDumps(null))
            System.out.println("dump " + dump.getFullDumpName() + ": " + dump.getDumpDescription());

        Map<String, String> dumpArgs = new HashMap<String, String>();
        dumpArgs.put("format", "xml");
        dumpArgs.put("nountypes", "JVM_Memory");
        DumpResult result = dumps.executeDump("dms.metrics", null, dumpArgs);
        System.out.println("dms.metrics wrote " + result.getFile());
    }
}
