/*
 * A provider that is started once per process before its services can be used.
 */
package oracle.dfw.framework;

/**
 * The lifecycle of a Diagnostics Framework provider.
 */
public interface DiagnosticsFrameworkProviderLifecycle extends DiagnosticsFrameworkProvider
{
    public void init() throws Exception;

    public boolean isInitialized();
}
