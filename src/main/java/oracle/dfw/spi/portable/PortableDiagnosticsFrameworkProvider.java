/*
 * Brings up the lightweight diagnostics services once per process: it detects the hosting server
 * platform, picks a matching platform extension, resolves the Oracle home and default ADR
 * location, and then builds the dump manager, dumps, configuration, data extractor, incident
 * manager and uncaught-exception handler in dependency order. Defaults are layered, so built-in
 * values are replaced by platform-extension values and those by system properties. Every later
 * getter reads fields filled by init, so they return null or fail until init has completed. The
 * init state field guards against running the setup twice and is reset if setup throws.
 */
package oracle.dfw.spi.portable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.HashMap;
import java.util.logging.Level;

import oracle.as.jmx.framework.PortableMBeanFactory;
import oracle.core.ojdl.logging.LogUtil;
import oracle.dfw.common.ApplicationContext;
import oracle.dfw.common.DiagnosticsEventManager;
import oracle.dfw.common.LoggerFactory;
import oracle.dfw.config.DiagnosticsConfiguration;
import oracle.dfw.dump.DiagnosticDump;
import oracle.dfw.dump.DumpManager;
import oracle.dfw.framework.DiagnosticsFrameworkProviderLifecycle;
import oracle.dfw.impl.common.SecurityContext;
import oracle.dfw.impl.common.TempFileManager;
import oracle.dfw.impl.dump.ClassHistogram;
import oracle.dfw.impl.dump.DMSDump;
import oracle.dfw.impl.dump.DumpManagerImpl;
import oracle.dfw.impl.dump.ExecutionContextDump;
import oracle.dfw.impl.dump.HTTPRequestTrackerDump;
import oracle.dfw.impl.dump.ThreadDump;
import oracle.dfw.impl.incident.ADRInfo;
import oracle.dfw.impl.incident.DiagnosticsDataExtractorImpl;
import oracle.dfw.impl.incident.IncidentManagerImpl;
import oracle.dfw.impl.incident.UncaughtExceptionHandler;
import oracle.dfw.incident.DiagnosticsDataExtractor;
import oracle.dfw.incident.IncidentFacts;
import oracle.dfw.incident.IncidentManager;
import oracle.dfw.sampling.DumpSampling;
import oracle.dfw.sampling.DumpSamplingArchive;
import oracle.dfw.spi.jboss.JBossDiagnosticsFrameworkExtension;
import oracle.dfw.spi.jse.JSEDiagnosticsFrameworkExtension;
import oracle.dfw.spi.weblogic.WebLogicDiagnosticsFrameworkExtension;
import oracle.dfw.spi.websphere.WebSphereDiagnosticsFrameworkExtension;
import oracle.dms.event.HTTPRequestTracker;
import oracle.jrf.ServerPlatformSupport;
import oracle.jrf.ServerPlatformSupportFactory;

/**
 * Process-wide singleton; callers obtain it through getInstance, call init once, and then use the
 * getters to reach the shared diagnostics services.
 */
public class PortableDiagnosticsFrameworkProvider
        implements DiagnosticsFrameworkProviderLifecycle
{
    /**
     * Returns the singleton instance of the PortableDiagnosticsFrameworkProvider
     * @return  singleton instance of PortableDiagnosticsFrameworkProvider
     */
    public static DiagnosticsFrameworkProviderLifecycle getInstance()
    {
        // INSTANCE is created eagerly when the class loads, so every caller gets the same object
        // without locking.
        return INSTANCE;
    }
    
    /**
     * Private constructor.
     */
    private PortableDiagnosticsFrameworkProvider() { }
    
    /**
     * initializes the lightweight Diagnostics Framework components and services 
     */
    public synchronized void init() throws Exception
    {
        // Platform detection runs before the initialized check, so every call to init probes the
        // platform again, even once initialization has finished.
        Platform platform = getPlatform();
    	// On WebSphere, initializing the PortableMBeanFactory brings up some
    	// JMX subsystem classes that need a suitable tccl, so instantiate
    	// this class up front and catch anything that is thrown.
    	if (Platform.WEBSPHERE == platform) {
    		// This warm-up also sits ahead of the state check and so repeats on each WebSphere
    		// call; any Throwable is swallowed so a JMX problem cannot stop init.
    		try {
    			PortableMBeanFactory portableMBeanFactory = new PortableMBeanFactory();
    			portableMBeanFactory.getMBeanServer();
    		} catch (Throwable e) {
    		}
    	}
        // Returns for both INITIALIZED and INITIALIZING; because the method is synchronized and
        // the lock is reentrant, a nested call from the same thread (for example from an
        // extension) sees INITIALIZING and returns at once.
        if (m_initialized != NOT_INITIALIZED)
        {
            return;
        }
        try
        {
            // Marks work in progress; the finally block below resets it so a failed init can be
            // retried.
            m_initialized = INITIALIZING;
            // initialize the temp file manager if necessary
            TempFileManager.init();
            /*
             * Select the platform specific extension and, for managed
             * platforms, the application context.
             */
            if (Platform.WEBLOGIC == platform) 
            {
                m_platformExt = new WebLogicDiagnosticsFrameworkExtension();
                m_appCtx = new ApplicationContextImpl();
            } 
            else if (Platform.WEBSPHERE == platform) 
            {
                m_platformExt = new WebSphereDiagnosticsFrameworkExtension();
                m_appCtx = new ApplicationContextImpl();
            }
            else if (Platform.JBOSS == platform) 
            {
                m_platformExt = new JBossDiagnosticsFrameworkExtension();
                m_appCtx = new ApplicationContextImpl();
            }
            else if (Platform.JSE == platform)
            {
                // Plain JSE gets an extension but no application context, so m_appCtx stays null
                // and the app-context wiring below is skipped.
                m_platformExt = new JSEDiagnosticsFrameworkExtension();
            }
            
            /*
             * The default ADR values, for an unconfigured process
             */
            String adrBase = ".";
            // Defaults used when neither the platform nor system properties supply a value;
            // productType has no platform hook and can only change through a system property.
            String productType = "ofm";
            String productId = "domain";
            String instanceId = "server";
            
            // A hook for platform specific defaults
            if (null != m_platformExt)
            {
                // Each platform value replaces its default only when non-null, so an extension may
                // supply some values and leave others at their defaults.
                m_oracleHome = m_platformExt.getOracleHome();
                
                // set the default ADR values processes
                if (null != m_platformExt.getADRBase())
                    adrBase = m_platformExt.getADRBase();
                if (null != m_platformExt.getInstanceId())
                    instanceId = m_platformExt.getInstanceId();
                if (null != m_platformExt.getProductId())
                    productId = m_platformExt.getProductId();   
            }

            // A general method for system property overrides
            m_oracleHome = getProperty("oracle.adr.home", m_oracleHome);
            // Oracle home resolution falls through in order: the oracle.adr.home property,
            // defaulting to the platform value; then oracle.home if that result is null or empty;
            // then the ORACLE_HOME environment variable.
            if (null == m_oracleHome || m_oracleHome.length() == 0)
                m_oracleHome = getProperty("oracle.home", null); 
            if (null == m_oracleHome || m_oracleHome.length() == 0) {
                // Reading the environment inside doPrivileged lets this work under a security
                // manager even when the calling code lacks that permission.
                m_oracleHome = AccessController.doPrivileged(
                    new PrivilegedAction<String>() {
                        @Override
                        public String run() {
                            return System.getenv("ORACLE_HOME");
                        }
                });
            }

            // System properties win over everything; for example, if the extension returned ADR
            // base "/x" and oracle.adr.base is unset, adrBase stays "/x", but setting the property
            // to "/y" yields "/y".
            adrBase = getProperty("oracle.adr.base", adrBase); 
            productType = getProperty("oracle.adr.product.type", productType); 
            productId = getProperty("oracle.adr.product.id", productId); 
            instanceId = getProperty("oracle.adr.instance.id", instanceId); 
            
            // Resolve the default ADR location
            m_defaultADR = ADRInfo.getADRInfo( adrBase, productType, productId, instanceId);

            // Initialize the policy objects
            // --------------------------------------
            // Dump Manager
            m_dumpManager = DumpManagerImpl.getInstance();
            // The same application context is shared with the dump manager and incident facts only
            // when the platform supplied one.
            if (null != m_appCtx) {
                m_dumpManager.setApplicationContext(m_appCtx);
                IncidentFacts.setApplicationContext(m_appCtx);
            }
            
            // --------------------------------------
            // Register default platform independent dumps
            m_ctxDump = new ExecutionContextDump();
            m_httpRequestDump = new HTTPRequestTrackerDump();
            // Both dumps are registered with the same true/null arguments, as are all later
            // registrations in this method.
            m_dumpManager.registerDump(m_ctxDump, true, null);
            m_dumpManager.registerDump(m_httpRequestDump, true, null);

            // --------------------------------------
            //Create and register the dmsDump.
            if (platform == Platform.WEBLOGIC)
            	m_dmsDump = new DMSDump(true);
            else
            	m_dmsDump = new DMSDump(false);
            // The constructor flag is true only on WebLogic; every platform registers a DMS dump.
            m_dumpManager.registerDump(m_dmsDump, true, null);
            
            // --------------------------------------
            //create JavaFlightRecorderDump through reflection, in case we are not on JRockit
            String vendor = getProperty("java.vm.vendor", null);
            String vmName = getProperty("java.vm.name", null);
            // The flight-recorder dump is attempted only on WebLogic running on a VM whose vendor
            // starts with "Oracle" and whose name contains "JRockit"; a null vendor or name skips
            // it.
            if (platform == Platform.WEBLOGIC && vendor != null && vendor.startsWith("Oracle") && vmName != null && vmName.indexOf("JRockit") != -1)
            {
                try
                {
                    // Loading by name keeps a hard class reference out of this class, so a missing
                    // or failing class only logs DFW-40010 and init carries on.
                    Class jfrClazz = Class.forName("oracle.dfw.impl.dump.JavaFlightRecorderDump");
                    m_jfrDump = (DiagnosticDump)jfrClazz.newInstance();
                    m_dumpManager.registerDump(m_jfrDump, true, null);
                }
                catch (Throwable jre)
                {
                    // not available--step over it, and continue
                    LoggerFactory.getFrameworkLogger().log(Level.WARNING, "DFW-40010", jre);
                }
            }
            
            // --------------------------------------
            // Read the diagnostics configuration file
            m_config = new DiagnosticsConfiguration();
            // Look for a config file specified in a property, or a platform provided file
            File cfile = null;
            // An explicit oracle.dfw.config property takes priority over the platform-provided
            // file; an empty property value counts as unset.
            String filename = getProperty("oracle.dfw.config", null);
            if (null != filename && filename.length() > 0)
                cfile = new File(filename);
            if (null == cfile && null != m_platformExt && null != m_platformExt.getDiagnosticsConfigFile())
                cfile = m_platformExt.getDiagnosticsConfigFile();

            // With no file from either source, the freshly built DiagnosticsConfiguration is used
            // unparsed.
            if (null != cfile)
            {
            	File configFile = cfile;
            	FileInputStream fis = null;
            	try
            	{
            		// Opening inside doPrivileged wraps a FileNotFoundException in a
            		// PrivilegedActionException, which the catch below unwraps for the log.
            		fis = AccessController.doPrivileged(
            				new PrivilegedExceptionAction<FileInputStream>()
                            {
                            public FileInputStream run() throws FileNotFoundException
                            {
                            return new FileInputStream(configFile);
                            }
                            });
            		
            		m_config.parseDiagnosticsConfiguration(fis); 
            	}
            	catch (PrivilegedActionException e)
            	{
            		// not a fatal error since the config file is optional, but should be logged
            		// if it was specified; fall back to a default configuration
            		m_config = new DiagnosticsConfiguration();
            		// A configuration that cannot be opened is replaced with a new default one, so
            		// the dumps below never see a half-read object.
            		LogUtil.log(LoggerFactory.getFrameworkLogger(), Level.WARNING, 
            			"DFW-40205", new Object[]{configFile.getAbsolutePath()}, e.getException());
            	} 
            	finally {
            		if (null != fis) 
            		{
            			// Close failures are ignored because the configuration has already been
            			// read or abandoned by this point.
            			try { fis.close(); }
            			catch (Exception e) { }
            		}
            	}
            }

            // The thread dump, histogram and sampling setup all take the resolved configuration,
            // so they must come after the file is read.
            if (null != m_config)
            {
                // --------------------------------------
                // create and register the Thread dump
                m_threadDump = new ThreadDump(m_config);
                m_dumpManager.registerDump(m_threadDump, true, null);
                
                // --------------------------------------
                // create and register the Class Histogram dump
                // ClassHistogram generally isn't supported in WebSphere environment. so skip it
                if (Platform.WEBSPHERE != platform)
                {
                	// Skipped on WebSphere, so m_histogramDump stays null there.
                	m_histogramDump = new ClassHistogram(m_config);
                	m_dumpManager.registerDump(m_histogramDump, true, null);
                }
                
                // --------------------------------------
                // Enable the DumpSamplingEventListener
                DumpSampling.setEnable(m_config.isDumpSamplingEnabled());
                DumpSampling.setIdleWhenHealthy(m_config.isDumpSamplingIdleWhenHealthy());
                DumpSampling.setMinimumHealthyPeriod(m_config.getDumpSamplingMinimumHealthyPeriodInMillis());
                // The sampling listener is registered whether or not sampling is enabled; only the
                // recreation of sampling instances below depends on the flag.
                DiagnosticsEventManager.registerListener(DumpSampling.getEventListener());
                // --------------------------------------
                // Start the recorder for each registered dump if the recorder option is enabled.
                if (DumpSampling.isEnabled()){
                    // Runs after all dumps above are registered, so every registered dump can get
                    // its sampling instance.
                    DumpSampling.recreateAllInstances(m_config);
                }
                
                // Create and register the dump sampling archive
                m_dumpSamplingArchive = new DumpSamplingArchive();
                // The archive is registered last among the dumps.
                m_dumpManager.registerDump(m_dumpSamplingArchive, true, null);
            }
            
            // --------------------------------------
            // Data Extractor Service.
            // --------------------------------------
            // a null security context implies either an unmanaged environment,
            // or that the managed environment hasn't provided a security context.
            SecurityContext secContext = null;
            if (null != m_platformExt)
            {
                // An extension may return null here, which HTTP request tracking and the data
                // extractor then receive as is.
                secContext =  m_platformExt.getSecurityContext();
            }
            
            // request tracking uses the same security context
            HTTPRequestTracker.setSecurityContext(secContext);            

            File[] customRulesDirs = null;
            if (null != m_platformExt)
            {
                // Stays null on any path without an extension.
                customRulesDirs = m_platformExt.getCustomRuleDirs();
            }
            // The data extractor receives nearly every value resolved so far, so it must be built
            // after ADR, dumps and configuration are settled.
            m_dde = new DiagnosticsDataExtractorImpl(m_oracleHome, m_defaultADR, m_appCtx, secContext, 
                                                     m_dumpManager, m_config, customRulesDirs, m_properties);
            
            // --------------------------------------
            // Register the required platform rules
            // --------------------------------------
            InputStreamReader isr= null;
            try
            {
            	// A relative resource name is resolved against the package of the anonymous class,
            	// which is this package.
            	InputStream rulesStream =  AccessController.doPrivileged(
                        new PrivilegedAction<InputStream>()
                        {
                            public InputStream run()
                            {
                                return this.getClass().getResourceAsStream(PORTABLE_DIAG_RULES);
                            }
                        });
                // If the resource is missing the stream is null, the reader constructor throws,
                // and the catch logs DFW-40206 and lets init continue without the portable rules.
                isr = new InputStreamReader(rulesStream);
                
                m_dde.registerRules(isr, "portable-rules", true, null);
            }
            catch (Exception e)
            {
                LogUtil.log(LoggerFactory.getFrameworkLogger(), Level.WARNING, 
                            "DFW-40206", new Object[] {PORTABLE_DIAG_RULES}, e);
            }
            finally
            {
                if (null != isr)
                {
                    // An IOException from close is not caught here; it leaves init, and the
                    // finally block below resets the state to NOT_INITIALIZED.
                    isr.close();
                }
            }
            
            // Incident manager failure is not fatal: m_incidentManager stays null, the cause is
            // logged only at FINE, and getIncidentManager then returns null.
            try
            {
                // --------------------------------------
                // Incident Manager Service
                // --------------------------------------
                m_incidentManager = new IncidentManagerImpl(m_dde, m_defaultADR, m_config);
            }
            catch (Exception e)
            {
                // If for some reason ADR isn't working in this environment, this can fail.
                LoggerFactory.getFrameworkLogger().log(Level.FINE, "ADR unavailable; ADR incident management will be disabled.");
                // The exception is logged as a second FINE record so the short message appears
                // even when the stack trace is filtered.
                LoggerFactory.getFrameworkLogger().log(Level.FINE, "failure initializing ADR", e);
            }
            
            // --------------------------------------
            // Register the Uncaught Exception Handler
            // --------------------------------------
            m_uncaughtHandler = new UncaughtExceptionHandler(m_dde);
            // The handler is always created; whether it is enabled depends on the configuration
            // setting.
            if (null != m_config)
                m_uncaughtHandler.setEnable(m_config.isUncaughtExceptionDetectionEnabled());

            // API for a platform to do any needed work
            // at one time to setup extension points
            // --------------------------------------
            if (null != m_platformExt)
            {
                // Called last and given this provider, so the extension can reach every service
                // built above through the getters.
                m_platformExt.setupExtension(this, m_properties);
            }
        }
        finally
        {
            // Runs on success and failure alike; on success the next statement immediately
            // overwrites it with INITIALIZED, and on an exception the provider stays retryable.
            m_initialized = NOT_INITIALIZED;
        }
        // Reached only when the try block completed without throwing.
        m_initialized = INITIALIZED;
    }
    
    /**
     * Reads a system property inside doPrivileged; def is returned when the property is not set.
     */
    private static String getProperty(final String key, final String def) {
    	return AccessController.doPrivileged(
    		new PrivilegedAction<String>() {
				@Override
				public String run() {
					return System.getProperty(key, def);
				}
			});
    }

    public boolean isInitialized()
    {
        // INITIALIZING counts as not initialized, so other threads see true only after init has
        // fully finished.
        return m_initialized == INITIALIZED;
    }
    
    /**
     * Returns a resolved Oracle Home location
     * for the process or deployed application.
     * @return the ORACLE_HOME
     */
    public String getOracleHome()
    {
        return m_oracleHome;
    }
    
    /**
     * Returns the ADR base location to be used when creating ADR files.  In an
     * unconfigured process, this is "." by default.
     * 
     * @return the platform specific ADR Base location
     */ 
    public String getADRBase()
    {
        // m_defaultADR is assigned only in init, so this and the next three getters need init to
        // have run first.
        return m_defaultADR.getADRBase();
    }
    
    /**  
     * Returns the ADR product type to be used when creating ADR files.  In an
     * unconfigured process, this is set to "ofm" by default.
     * 
     * @return the platform specific product type
     */
    public String getProductType()
    {
        return m_defaultADR.getProductType();
    }

    /**
     * Returns the ADR product id to be used when creating ADR files.  In an
     * unconfigured process, this is set to "domain" by default.
     * 
     * @return the platform specific product id
     */
    public String getProductId()
    {
        return m_defaultADR.getProductId();
    }
    
    /**
     * Returns the ADR instance id to be used when creating ADR files.  In an
     * unconfigured process, this is set to "server" by default.
     * 
     * @return the platform specific instance id
     */
    public String getInstanceId()
    {
        return m_defaultADR.getInstanceId();
    }
    
    /**
     * Returns the {@link DiagnosticsDataExtractor} of the Diagnostics Framework.
     * @return the DiagnosticsDataExtractor
     */
    public DiagnosticsDataExtractor getDDE()
    {
        return m_dde;
    }

    /**
     * Returns the registered {@link DumpManager}
     * @return dumpManger
     */
    public DumpManager getDumpManager()
    {
        return m_dumpManager;
    }
    
    /**
     * Returns the {@link IncidentManager} for the Diagnostics Framework.
     * This is null if ADR could not be initialized in this environment.
     * @return IncidentManger
     */
    public IncidentManager getIncidentManager()
    {
        return m_incidentManager;
    }
    
    /**
     * Returns the diagnostics configuration of this component.
     * @return DiagnosticsConfiguration
     */
    public DiagnosticsConfiguration getConfiguration()
    {
        return m_config;
    }
    
    public ApplicationContext getApplicationContext()
    {
        return m_appCtx;
    }

    /**
     * Delegates to the data extractor, so it requires a completed init.
     */
    public String setApplicationADRHome( String appName, String productType, String productId , String instanceId)
    {
        return m_dde.setApplicationADRHome(appName, productType, productId,  instanceId);
    }

    /**
     * Also delegates to the data extractor and needs m_dde set by init.
     */
    public String getApplicationADRHome (String appName)
    {
        return m_dde.getApplicationADRHome( appName);
    }

    public String getProperty(String name)
    {
            // The map is passed to the data extractor and to setupExtension; this class never
            // writes to it itself.
            return m_properties.get(name);
    }
    
    private Platform getPlatform()
    {
        // Starts as JSE and keeps that value when no server helper matches or the JRF helper
        // cannot be loaded.
        Platform platform = Platform.JSE;
        try
        {
            ServerPlatformSupport helper = ServerPlatformSupportFactory.getInstance();
            
            if (helper.isWebLogic())
            {
                platform = Platform.WEBLOGIC;
            }
            else if (helper.isWebSphere())
            {
                platform = Platform.WEBSPHERE;
            }
            else if (helper.isJBoss()) 
            {
                platform = Platform.JBOSS;
            }
        }
        // JRF libraries may be missing
        catch (NoClassDefFoundError noclass)
        {
            // An Error is caught here because missing JRF classes surface as NoClassDefFoundError,
            // not as an Exception.
            LoggerFactory.getFrameworkLogger().fine("JRF libraries are unavailable: " + noclass.getMessage());
        }
        catch (Exception e)
        {
            LoggerFactory.getFrameworkLogger().fine("failure initializing JRF: " + e.getMessage());
        }
        return platform;
    }
    //-----------------------------------------------------
    // Embedded classes and interfaces
    //-----------------------------------------------------
    enum Platform { WEBLOGIC, WEBSPHERE, JBOSS, JSE };
    
    //-----------------------------------------------------
    // Member variables
    //-----------------------------------------------------
    private HashMap <String, String> m_properties = new HashMap <String, String>() ;
    /**
     * States stored in m_initialized: NOT_INITIALIZED, then INITIALIZING during init, then
     * INITIALIZED once setup succeeds.
     */
    private static int NOT_INITIALIZED = 0;
    private static int INITIALIZING    = 1;
    private static int INITIALIZED     = 2;
    /**
     * volatile so that isInitialized, which reads without the lock, sees the value last written by
     * init.
     */
    private volatile int    m_initialized = NOT_INITIALIZED;
    
    /**
     * Dump fields keep references to the registered dump objects; m_jfrDump and m_histogramDump
     * stay null on the paths that skip them.
     */
    private DMSDump m_dmsDump;
    private DiagnosticDump m_jfrDump;
    private ExecutionContextDump m_ctxDump;
    private ThreadDump m_threadDump;
    private DumpSamplingArchive m_dumpSamplingArchive;
    private HTTPRequestTrackerDump m_httpRequestDump;
    private ClassHistogram m_histogramDump;
    
    private UncaughtExceptionHandler m_uncaughtHandler;
    
    private String m_oracleHome;
    /**
     * Default ADR location resolved from the layered base, product type, product id and instance
     * id.
     */
    private ADRInfo m_defaultADR;
    private DiagnosticsConfiguration m_config;
    
    /**
     * The services below are held as implementation types because init wires them together through
     * implementation-only calls.
     */
    private DiagnosticsDataExtractorImpl m_dde;
    private DumpManagerImpl m_dumpManager;
    private IncidentManagerImpl m_incidentManager;
    private ApplicationContext m_appCtx;
    
    /**
     * Null only if platform detection produced a value with no matching branch in init.
     */
    private DiagnosticsFrameworkPlatformExtension m_platformExt;
    
    /**
     * Classpath resource holding the rules that init registers under the name "portable-rules".
     */
    private static final String PORTABLE_DIAG_RULES = "portable-rules.xml";
    
    /**
     * Built once when the class loads; the constructor does no work, so all setup waits for init.
     */
    private static final PortableDiagnosticsFrameworkProvider INSTANCE = new PortableDiagnosticsFrameworkProvider();
}
