/*
 * Supplies the diagnostics framework with WebSphere-specific locations and identity. They are
 * those of the WebLogic extension, with the cell name in the place of the domain name: the ADR
 * base is the adr folder under the log path, the product id the cell name ('cell', with DFW-40207
 * logged, when it cannot be had) and the instance id the server name. setupExtension publishes the
 * server and cell names into the provider's property map.
 */
package oracle.dfw.spi.websphere;

import java.util.logging.Level;

import oracle.dfw.common.LoggerFactory;
import oracle.dfw.spi.weblogic.WebLogicDiagnosticsFrameworkExtension;
import oracle.jrf.ServerPlatformSupportFactory;

/**
 * An implementation of a DiagnosticsFrameworkPlatformExtension for WebSphere platforms.
 */
public class WebSphereDiagnosticsFrameworkExtension extends WebLogicDiagnosticsFrameworkExtension
{
    public WebSphereDiagnosticsFrameworkExtension() throws Exception
    {
        super(getCellName());
    }

    private static String getCellName()
    {
        String cellName = null;
        Exception failure = null;
        try
        {
            cellName = ServerPlatformSupportFactory.getInstance().getDomainName();
        }
        catch (Exception e)
        {
            failure = e;
        }
        if (null == cellName || cellName.length() == 0)
        {
            LoggerFactory.getFrameworkLogger().log(Level.WARNING, "DFW-40207", failure);
            cellName = "cell";
        }
        return cellName;
    }
}
