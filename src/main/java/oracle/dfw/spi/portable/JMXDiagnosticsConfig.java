/*
 * Exposes the diagnostics configuration as a JMX MBean, holding one shared
 * DiagnosticsConfiguration in m_config that every getter reads and every setter edits. In writable
 * mode, load parses the data source into m_config and doSave writes it back. In read-only mode,
 * the configuration comes from a DiagnosticsFramework instance, and preRegister subscribes to
 * document change events that resync m_config from the data source, until preDeregister
 * unsubscribes. Setters only mark
 * m_pendingChanges and pass a one-entry attribute map to m_config; nothing is written until doSave
 * runs, and load skips resyncing while changes are pending so unsaved edits are not overwritten.
 */
package oracle.dfw.spi.portable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import oracle.as.config.notification.DocumentChangeListener;
import oracle.as.config.notification.DocumentChangeNotifierFactory;
import oracle.as.config.notification.DocumentChangedEvent;
import oracle.as.jmx.framework.util.ConfigMBeanSupport;
import oracle.dfw.common.LoggerFactory;
import oracle.dfw.config.DiagnosticsConfiguration;
import oracle.dfw.config.DiagnosticsConfigurationException;
import oracle.dfw.config.DumpSampleInfo;
import oracle.dfw.framework.DiagnosticsFramework;
import oracle.dfw.jmx.DiagnosticsConfigMBean;
import oracle.dfw.sampling.DumpSamplingArchive;

/**
 * Configuration store for all diagnostic configuration information.
 *
 */
public class JMXDiagnosticsConfig extends ConfigMBeanSupport 
      implements DiagnosticsConfigMBean, DocumentChangeListener
{
  public JMXDiagnosticsConfig()
  {
    m_logger = LoggerFactory.getFrameworkLogger();
  }

  public void load() throws IOException 
   {
      // In read-only mode the configuration is taken once from the framework; a failure is logged
      // and leaves m_config null, so the next load tries again.
      if(getJMXSupport().isReadOnly())
      {
        if(m_config == null)
        {
          try
          {
            DiagnosticsFramework df = new DiagnosticsFramework();
            m_config = df.getConfiguration();
          }
          catch(Exception e)
          {
            m_logger.log(Level.WARNING, "failure loading diagnsotics configuration", e);
          }
        }
      }
      else
      {
        InputStream is = null;
        // The stream is opened in a privileged block; the action can only throw IOException, so
        // the wrapped exception is unwrapped and rethrown as that type.
        try
        {
          is = AccessController.doPrivileged(
                           new PrivilegedExceptionAction<InputStream>() 
          {
            public InputStream run() throws IOException
            {
              return getDataSource().getInputStream();
            }
          });
    
        }
        catch (PrivilegedActionException ex) {
          throw (IOException) ex.getException();
        }
        try
        {
          // The first load parses straight into m_config; later loads parse into a fresh object
          // and sync it into the existing one, so m_config keeps its identity.
          if(m_config == null)
          {
            m_config = new DiagnosticsConfiguration();
            m_config.parseDiagnosticsConfiguration(is);
          }
          else
          {
            // we only need to reload if we haven't updated anything
            if(!m_pendingChanges)
            {
              DiagnosticsConfiguration loadedConfig = 
                  new DiagnosticsConfiguration();
              loadedConfig.parseDiagnosticsConfiguration(is);
              m_config.sync(loadedConfig);
            }
          }
        }
        catch (Exception e)
        {
          // Any parse or sync failure is rethrown as IOException with the original as its cause,
          // and the finally block still closes the stream.
          IOException ioe = new IOException("failure reading diagnostics configuration");
          ioe.initCause(e);
          throw ioe;
        }
        finally
        {
          is.close();
        }
      }
  }

  @Override
  public ObjectName preRegister(MBeanServer server, ObjectName name)
      throws Exception
  {
    if(getJMXSupport().isReadOnly())
    {
      // Only in read-only mode does this instance listen for changes to the document at the config
      // URL; those events drive documentChanged.
      DocumentChangeNotifierFactory.getInstance().getNotifier().addDocumentChangeListener(getConfigURL().toURI(), this);
    }
    return super.preRegister(server, name);
  }

  @Override
  public void preDeregister() throws Exception
  {
    if(getJMXSupport().isReadOnly())
    {
      // The listener added in preRegister is removed, so an unregistered instance is no longer
      // notified or kept.
      DocumentChangeNotifierFactory.getInstance().getNotifier().removeDocumentChangeListener(getConfigURL().toURI(), this);
    }
    super.preDeregister();
  }

  protected void doSave() throws IOException 
  {
    OutputStream os = null;
    try
    {
      // Mirrors load: the output stream is opened under privilege and its IOException is
      // unwrapped.
      os = AccessController.doPrivileged(
              new PrivilegedExceptionAction<OutputStream>() 
      {
        public OutputStream run() throws IOException 
        {
          return getDataSource().getOutputStream();
        }
      });

    }
    catch(PrivilegedActionException e)
    {
      throw (IOException)e.getException();      
    }
    try
    {
      m_config.createDiagnosticsConfiguration(os);
      // The pending flag is cleared only after the whole configuration has been written, so a
      // failed save leaves it set and load keeps skipping resyncs.
      m_pendingChanges = false;
    }
    catch (Exception e)
    {
      IOException ioe = new IOException("failure saving diagnostics configuration");
      ioe.initCause(e);
      throw ioe;
    }
    finally
    {
      os.close();
    }
  }

  public boolean documentAdded(DocumentChangedEvent event) throws Exception
  {
    // An added document is handled exactly like a changed one.
    return documentChanged(event);
  }

  public boolean documentChanged(DocumentChangedEvent event) throws Exception
  {
    InputStream is = null;
    DiagnosticsConfiguration loadedConfig = null;
    try
    {
      is = AccessController.doPrivileged(
          new PrivilegedExceptionAction<InputStream>() 
      {
        public InputStream run() throws IOException 
        {
          return getDataSource().getInputStream();
        }
      });

    }
    catch (PrivilegedActionException ex) {
      throw (IOException) ex.getException();
    }
    try
    {
      // Unlike load, this resync does not check m_pendingChanges, so unsaved edits made through
      // the setters are not shielded from the sync.
      loadedConfig = 
         new DiagnosticsConfiguration();
      loadedConfig.parseDiagnosticsConfiguration(is);
      m_config.sync(loadedConfig);
      return true;       
    }
    catch(Exception e)
    {
      final IOException ioe = 
          new IOException("failure reading diagnostics configuration");
      ioe.initCause(e);
      throw ioe;
    }
    finally
    {
      is.close();
    }    
  }

  /**
   * Removal of the document leaves m_config as it was and still reports success.
   */
  public boolean documentRemoved(DocumentChangedEvent event)
  {  
    // always return true
    return true;
  }

  public boolean isIncidentCreationEnabled()
  {
    return m_config.isIncidentCreationEnabled();
  }

  public void setIncidentCreationEnabled(boolean enable)
  {
    // Every setter follows this pattern: mark pending changes, then pass a single-entry map naming
    // one attribute to setAttributes, with the value autoboxed, e.g. true becomes Boolean.TRUE.
    m_pendingChanges = true;
    Map<String, Object> valueUpdate = new HashMap<String, Object>();
    valueUpdate.put("incidentCreationEnabled", enable);
    m_config.setAttributes(valueUpdate);
  }

  public boolean isLogDetectionEnabled()
  {
    return m_config.isLogDetectionEnabled();
  }

  public void setLogDetectionEnabled(boolean enable)
  {
    m_pendingChanges = true;
    Map<String, Object> valueUpdate = new HashMap<String, Object>();
    valueUpdate.put("logDetectionEnabled", enable);
    m_config.setAttributes(valueUpdate);
  }

  public int getMaxTotalIncidentSize()
  {
    return m_config.getMaxTotalIncidentSize();
  }

  public void setMaxTotalIncidentSize(int size)
  {
    m_pendingChanges = true;
    Map<String, Object> valueUpdate = new HashMap<String, Object>();
    valueUpdate.put("maxTotalIncidentSize", size);
    m_config.setAttributes(valueUpdate);
  }

  public boolean isFloodControlEnabled()
  {
    return m_config.isFloodControlEnabled();
  }

  public void setFloodControlEnabled(boolean enable)
  {
    m_pendingChanges = true;
    Map<String, Object> valueUpdate = new HashMap<String, Object>();
    valueUpdate.put("floodControlEnabled", enable);
    m_config.setAttributes(valueUpdate);
  }

  public int getFloodControlIncidentCount()
  {
    return m_config.getFloodControlIncidentCount();
  }

  public void setFloodControlIncidentCount(int count)
  {
    m_pendingChanges = true;
    Map<String, Object> valueUpdate = new HashMap<String, Object>();
    valueUpdate.put("floodControlIncidentCount", count);
    m_config.setAttributes(valueUpdate);
  }

  public int getFloodControlIncidentTimePeriod()
  {
    return m_config.getFloodControlIncidentTimePeriod();
  }

  public void setFloodControlIncidentTimePeriod(int timePeriod)
  {
    m_pendingChanges = true;
    Map<String, Object> valueUpdate = new HashMap<String, Object>();
    valueUpdate.put("floodControlIncidentTimePeriod", timePeriod);
    m_config.setAttributes(valueUpdate);
  }

  public int getReservedMemoryKB()
  {
    return m_config.getReservedMemoryKB();
  }

  public void setReservedMemoryKB(int size)
  {
    m_pendingChanges = true;
    Map<String, Object> valueUpdate = new HashMap<String, Object>();
    valueUpdate.put("reservedMemoryKB", size);
    m_config.setAttributes(valueUpdate);
  }

  @Override
  public boolean isUseExternalThreadDumpCommand()
  {
    return m_config.useThreadDumpExternalCommands();
  }

  @Override
  public void setUseExternalThreadDumpCommand(boolean useExternalCommands)
  {
    m_pendingChanges = true;
    Map<String, Object> valueUpdate = new HashMap<String, Object>();
    // Stored under the key useExternalCommands, which differs from the MBean attribute name.
    valueUpdate.put("useExternalCommands", useExternalCommands);
    m_config.setAttributes(valueUpdate);
  }

  public boolean isUncaughtExceptionDetectionEnabled()
  {
    return m_config.isUncaughtExceptionDetectionEnabled();
  }

  public void setUncaughtExceptionDetectionEnabled(boolean enable)
  {
    m_pendingChanges = true;
    Map<String, Object> valueUpdate = new HashMap<String, Object>();
    valueUpdate.put("uncaughtExceptionDetectionEnabled", enable);
    m_config.setAttributes(valueUpdate);
  }

  public boolean isDumpSamplingEnabled() 
  {
    return m_config.isDumpSamplingEnabled();
  }

  public void enableDumpSampling(boolean enable) throws IOException
  {
    m_pendingChanges = true;
    Map<String, Object> valueUpdate = new HashMap<String, Object>();
    // Turning dump sampling on or off is stored under the generic key enabled.
    valueUpdate.put("enabled", enable);
    m_config.setAttributes(valueUpdate);
  }

  /* (non-Javadoc)
   * @see oracle.dfw.jmx.DiagnosticsConfigMBean#isDumpSamplingIdleWhenHealthy()
   */
  @Override
  public boolean isDumpSamplingIdleWhenHealthy()
  {
    return m_config.isDumpSamplingIdleWhenHealthy();
  }

  /* (non-Javadoc)
   * @see oracle.dfw.jmx.DiagnosticsConfigMBean#setDumpSamplingIdleWhenHealthy(boolean)
   */
  @Override
  public void setDumpSamplingIdleWhenHealthy(boolean idleWhenHealthy)
  {
    m_pendingChanges = true;
    Map<String, Object> valueUpdate = new HashMap<String, Object>();
    valueUpdate.put("idleWhenHealthy", idleWhenHealthy);
    m_config.setAttributes(valueUpdate);
  }

  /* (non-Javadoc)
   * @see oracle.dfw.jmx.DiagnosticsConfigMBean#getDumpSamplingMinimumHealthyPeriod()
   */
  @Override
  public long getDumpSamplingMinimumHealthyPeriod()
  {
    // The value comes from the configuration's millisecond getter.
    return m_config.getDumpSamplingMinimumHealthyPeriodInMillis();
  }

  /* (non-Javadoc)
   * @see oracle.dfw.jmx.DiagnosticsConfigMBean#setDumpSamplingMinimumHealthyPeriod(long)
   */
  @Override
  public void setDumpSamplingMinimumHealthyPeriod(long period) 
  {
    m_pendingChanges = true;
    Map<String, Object> valueUpdate = new HashMap<String, Object>();
    // Stored under minHealthyPeriod; period is passed through unchanged, with no unit conversion
    // here.
    valueUpdate.put("minHealthyPeriod", period);
    m_config.setAttributes(valueUpdate);
  }

  /* (non-Javadoc)
   * @see oracle.dfw.jmx.DiagnosticsConfigMBean#listDumpSampleInfo(java.lang.String)
   */
  @Override
  public DumpSampleInfo listDumpSampleInfo(String sampleName) 
  {
    final Map<String, DumpSampleInfo> m = m_config.getDumpSamples();
    // Returns null both when no samples exist and when sampleName is not among them.
    if(m != null && m.size() > 0)
    {
      return m.get(sampleName);
    }
    return null;
  }

  /* (non-Javadoc)
   * @see oracle.dfw.jmx.DiagnosticsConfigMBean#listDumpSampleInfo()
   */
  @Override
  public DumpSampleInfo[] listDumpSampleInfo()
  {
    DumpSampleInfo[] info = null;
    final Map<String, DumpSampleInfo> m = m_config.getDumpSamples();
    // Never returns null: an absent or empty sample map gives a zero-length array.
    if(m != null && m.size() > 0)
    {
      info = m.values().toArray(new DumpSampleInfo[m.size()]);
    }
    else
    {
      info = new DumpSampleInfo[0];
    }
    return info;
  }

  /* (non-Javadoc)
   * @see oracle.dfw.jmx.DiagnosticsConfigMBean#addDumpSample(java.lang.String, java.lang.String, java.lang.String, long, long, boolean, boolean, java.util.Map)
   */
  @Override
  public void addDumpSample(String sampleName, String diagnosticDumpName,
      String appName, long samplingInterval, long rotationCount,
      boolean dumpedImplicitly, boolean toAppend, Map<String, String> dumpArguments)
      throws Exception
  {
    // The dump name used by DumpSamplingArchive cannot be sampled; asking for it fails with
    // DFW-40210 before anything changes.
    if(diagnosticDumpName != null && 
        diagnosticDumpName.equals(DumpSamplingArchive.getDiagnosticDumpName()))
    {
      throw new DiagnosticsConfigurationException("DFW-40210", diagnosticDumpName);
    }
    final DumpSampleInfo dumpSampleInfo = new DumpSampleInfo(sampleName, diagnosticDumpName, appName, 
        Long.valueOf(samplingInterval), Long.valueOf(rotationCount), 
        Boolean.valueOf(dumpedImplicitly), Boolean.valueOf(toAppend),dumpArguments);

    // When no samples exist yet, a new map is made; the whole map, not just the new entry, is then
    // handed to setAttributes under dumpSampling.
    Map<String, DumpSampleInfo> m = m_config.getDumpSamples();
    if(m == null)
    {
      m = new HashMap<String, DumpSampleInfo>(1);
    }
    if(!m.containsKey(dumpSampleInfo.getSampleName()))
    {
      m.put(dumpSampleInfo.getSampleName(), dumpSampleInfo);
      m_pendingChanges = true;
      Map<String, Object> valueUpdate = new HashMap<String, Object>();
      valueUpdate.put("dumpSampling", m);
      m_config.setAttributes(valueUpdate);
    }
    else
    {
      // A duplicate sample name fails without marking pending changes or putting anything into the
      // map.
      throw new Exception("DumpSample \"" + sampleName + "\" already exists");
    }
  }

  /* (non-Javadoc)
   * @see oracle.dfw.jmx.DiagnosticsConfigMBean#updateDumpSample(java.lang.String, java.lang.String, long, long, boolean, boolean, java.util.Map, boolean, boolean, boolean, boolean, boolean, boolean)
   */
  @Override
  public void updateDumpSample(String sampleName, String appName,
      long samplingInterval, long rotationCount, boolean dumpedImplicitly,
      boolean toAppend, Map<String, String> dumpArguments,
      boolean updateAppName, boolean updateSamplingInterval,
      boolean updateRotationCount, boolean updateDumpedImplicitly,
      boolean updateToAppend, boolean updateDumpArguments) throws Exception
  {
    DumpSampleInfo dumpSampleInfo = null;
    final Map<String, DumpSampleInfo> m = m_config .getDumpSamples();
    if(m != null && m.containsKey(sampleName))
    {
      // The old entry is replaced by a copy in the same map slot, with empty dump arguments
      // normalized to null, and the new values are then set on that copy.
      final DumpSampleInfo old = m.remove(sampleName);
      Map<String, String> oldMap = old.getDumpArguments();
      if(oldMap != null && oldMap.size() == 0)
      {
        oldMap = null;
      }
      dumpSampleInfo = new DumpSampleInfo(old.getSampleName(),
                                          old.getDiagnosticDumpName(),
                                          old.getAppName(),
                                          old.getSamplingInterval(),
                                          old.getRotationCount(),
                                          old.canBeDumpedImplicitly(),
                                          old.isAppending(),
                                          oldMap);                                          
      
      m.put(sampleName, dumpSampleInfo);
      // Only fields whose update flag is true change; e.g. with updateRotationCount true,
      // updateSamplingInterval false and samplingInterval 5000, only the rotation count is set and
      // 5000 is ignored.
      if(updateAppName)
      {
        dumpSampleInfo.setAppName(appName);
      }
      if(updateSamplingInterval)
      {
        dumpSampleInfo.setSamplingInterval(samplingInterval);
      }
      if(updateRotationCount)
      {
        dumpSampleInfo.setRotationCount(rotationCount);
      }
      if(updateDumpedImplicitly)
      {
        dumpSampleInfo.setToBeDumpedImplicitly(dumpedImplicitly);
      }
      if(updateToAppend)
      {
        dumpSampleInfo.setToAppend(toAppend);
      }
      if(updateDumpArguments)
      {
        dumpSampleInfo.setDumpArguments(dumpArguments);
      }
      m_pendingChanges = true;
      Map<String, Object> valueUpdate = new HashMap<String, Object>();
      valueUpdate.put("dumpSampling", m);
      m_config.setAttributes(valueUpdate);
    }
    else
    {
      // An unknown name, or a null sample map, fails before anything changes.
      throw new Exception("dump sample \"" + sampleName + "\" does not exist");
    }
    
  }

  /* (non-Javadoc)
   * @see oracle.dfw.jmx.DiagnosticsConfigMBean#removeDumpSample(java.lang.String)
   */
  @Override
  public void removeDumpSample(final String sampleName) throws Exception
  {
    final Map<String, DumpSampleInfo> m = m_config .getDumpSamples();
    if(m != null && m.containsKey(sampleName))
    {
      // The containsKey check above means this remove normally succeeds; if the map held null for
      // the name, removed is false and no update is made.
      final boolean removed = m.remove(sampleName) != null;
      if(removed)
      {
        m_pendingChanges = true;
        Map<String, Object> valueUpdate = new HashMap<String, Object>();
        valueUpdate.put("dumpSampling", m);
        m_config.setAttributes(valueUpdate);
      }
    }
    else
    {
      throw new Exception("dump sample \"" + sampleName + "\" does not exist");
    }    
  }

  @Override
  public Map<String, String> getProblemKeyFilters()
  {  
    return m_config.getProblemKeyFilters();
  }

  @Override
  public String getProblemKeyFilter(String filterId)
  {
    // Returns null for an unknown filterId.
    return m_config.getProblemKeyFilters().get(filterId);    
  }

  @Override
  public boolean removeProblemKeyFilter(String filterId)
  {
    // Works on a copy, so when filterId is absent neither the configuration nor m_pendingChanges
    // is touched and false is returned.
    final Map<String, String> filters = 
       new HashMap<String, String>(m_config.getProblemKeyFilters());
    final boolean removed = filters.remove(filterId) != null;
    if(removed)
    {
      m_pendingChanges = true;
      Map<String, Object> valueUpdate = new HashMap<String, Object>();
      valueUpdate.put("problemKeyFilters", filters);
      m_config.setAttributes(valueUpdate);
    }
    return removed;
  }

  @Override
  public String addProblemKeyFilter(String filterPattern)
  {
    if(filterPattern == null || filterPattern.length() == 0)
    {
      throw new IllegalArgumentException("filterPattern should not be null or zero length");
    }
    // The pending flag is set before the id is chosen; with a valid pattern the method always goes
    // on to update the configuration.
    m_pendingChanges = true;

    // simple algorithm to generate the id
    final Map<String, String> filters = 
      new HashMap<String, String>(m_config.getProblemKeyFilters());
    // Picks the smallest positive integer, as a string, not already used as an id: with existing
    // ids 1 and 3, 1 is taken and 2 is free, so 2 is returned.
    int i = 1;
    String id = null;
    do
    {
      id = String.valueOf(i++);
    } while(filters.containsKey(id));

    filters.put(id, filterPattern);
    Map<String, Object> valueUpdate = new HashMap<String, Object>();
    valueUpdate.put("problemKeyFilters", filters);
    m_config.setAttributes(valueUpdate);
    return id;    
  }

  /**
   * Set by every mutator and cleared only by a successful doSave; volatile so a write in one
   * thread is seen by load in another.
   */
  private volatile boolean m_pendingChanges = false;
  /**
   * Null until load succeeds; every getter and setter dereferences it, so load must have run
   * first.
   */
  private DiagnosticsConfiguration m_config;
  private Logger m_logger;

}
