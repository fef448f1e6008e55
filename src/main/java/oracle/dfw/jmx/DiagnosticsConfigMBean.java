package oracle.dfw.jmx;

import java.io.IOException;
import java.util.Map;

import javax.management.MBeanOperationInfo;

import oracle.as.jmx.framework.annotations.Description;
import oracle.as.jmx.framework.annotations.Impact;
import oracle.as.jmx.framework.annotations.Name;
import oracle.dfw.config.DumpSampleInfo;

/**
 * MBean interface for the diagnostics framework configuration.
 */
@Description(resourceKey="DFW_CONFIGMBEAN_DESCRIPTION", resourceBundleBaseName="oracle.dfw.resource.DiagnosticTranslation")
public interface DiagnosticsConfigMBean
{
  // ****************************************************
  // Diagnostics framework configuration
  // ****************************************************

  /**
   * Returns the incidentCreationEnabled configuration property.
   */
  @Description(resourceKey="DFW_CONFIGMBEAN_INCIDENT_CREATION_ENABLED", resourceBundleBaseName="oracle.dfw.resource.DiagnosticTranslation")
  boolean isIncidentCreationEnabled();

  /**
   * Sets the incidentCreationEnabled configuration property.
   */
  void setIncidentCreationEnabled(boolean enable);

  /**
   * Returns the logDetectionEnabled configuration property.
   */
  @Description(resourceKey="DFW_CONFIGMBEAN_INCIDENT_LOG_DETECTION_ENABLED", resourceBundleBaseName="oracle.dfw.resource.DiagnosticTranslation")
  boolean isLogDetectionEnabled();

  /**
   * Sets the logDetectionEnabled configuration property.
   */
  void setLogDetectionEnabled(boolean enable);

  /**
   * Returns the maxTotalIncidentSize configuration property.
   */
  @Description(resourceKey="DFW_CONFIGMBEAN_MAX_TOTAL_INCIDENT_SIZE", resourceBundleBaseName="oracle.dfw.resource.DiagnosticTranslation")
  int getMaxTotalIncidentSize();

  /**
   * Sets the maxTotalIncidentSize configuration property.
   */
  void setMaxTotalIncidentSize(int sizeMB);

  /**
   * Indicates if flood control is enabled or disabled
   */
  @Description(resourceKey="DFW_CONFIGMBEAN_FLOOD_CONTROL_ENABLED", resourceBundleBaseName="oracle.dfw.resource.DiagnosticTranslation")
  boolean isFloodControlEnabled();

  /**
   * Enable or disable flood control
   */
  void setFloodControlEnabled(boolean enable);

  /**
   * Returns the flood control incident count for a given problem
   */
  @Description(resourceKey="DFW_CONFIGMBEAN_FLOOD_CONTROL_INCIDENT_COUNT", resourceBundleBaseName="oracle.dfw.resource.DiagnosticTranslation")
  int getFloodControlIncidentCount();

  /**
   * Sets the flood control incident count for a given problem
   */
  void setFloodControlIncidentCount(int incidentCount);

  /**
   * Returns the flood control incident time period 
   */
  @Description(resourceKey="DFW_CONFIGMBEAN_FLOOD_CONTROL_INCIDENT_TIME_PERIOD", resourceBundleBaseName="oracle.dfw.resource.DiagnosticTranslation")
  int getFloodControlIncidentTimePeriod();

  /**
   * Sets the flood control incident time period
   */
  void setFloodControlIncidentTimePeriod(int incidentTimePeriod);

  /**
   * Returns the size of reserved memory
   */
  @Description(resourceKey="DFW_CONFIGMBEAN_RESERVED_MEMORY_KB", resourceBundleBaseName="oracle.dfw.resource.DiagnosticTranslation")
  int getReservedMemoryKB();

  /**
   * Sets the size of reserved memory
   */
  void setReservedMemoryKB(int reservedMemoryKB);

  /**
   * Returns the UseExternalThreadDumpCommand setting
   */
  @Description(resourceKey="DFW_CONFIGMBEAN_USE_EXTERNAL_THREAD_COMMAND", resourceBundleBaseName="oracle.dfw.resource.DiagnosticTranslation")
  boolean isUseExternalThreadDumpCommand();

  /**
   * Sets the UseExternalThreadDumpCommand setting
   */
  void setUseExternalThreadDumpCommand(boolean useExternalThreadDumpCommand);

  /**
   * Indicates if detection of uncaught exceptions is enabled
   */
  @Description(resourceKey="DFW_CONFIGMBEAN_UNCAUGHT_EXCEPTION_ENABLED", resourceBundleBaseName="oracle.dfw.resource.DiagnosticTranslation")
  boolean isUncaughtExceptionDetectionEnabled();

  /**
   * Enables or disables detection of uncaught exceptions.
   */
  void setUncaughtExceptionDetectionEnabled(boolean enable);
    
  // ********
  // DumpSampling
  // ********
  /**
   * Returns the dump sampling enabled property.
   */
  @Description(resourceKey="DFW_CONFIGMBEAN_DUMPSAMPLING_ENABLED", resourceBundleBaseName="oracle.dfw.resource.DiagnosticTranslation")
  boolean isDumpSamplingEnabled();

  /**
   * Enables (or disables) the dump sampling.
   */
  @Description(resourceKey="DFW_CONFIGMBEAN_DUMPSAMPLING_SET_ENABLED", resourceBundleBaseName="oracle.dfw.resource.DiagnosticTranslation")
  void enableDumpSampling( @Description(resourceKey="DFW_CONFIGMBEAN_DUMPSAMPLING_ENABLED", resourceBundleBaseName="oracle.dfw.resource.DiagnosticTranslation") @Name("enable")
                           boolean enable ) throws IOException;

  /**
   * Returns the DumpSamplingIdleWhenHealthy setting
   */
  @Description(resourceKey="DFW_CONFIGMBEAN_DUMPSAMPLING_IDLE_WHEN_HEALTHY", resourceBundleBaseName="oracle.dfw.resource.DiagnosticTranslation")
  boolean isDumpSamplingIdleWhenHealthy();
  
  /**
   * Sets the DumpSamplingIdleWhenHealthy setting
   */
  void setDumpSamplingIdleWhenHealthy(boolean idleWhenHealthy);

  /**
   * Returns the dump sampling minimum healthy period.
   */
  @Description(resourceKey="DFW_CONFIGMBEAN_DUMPSAMPLING_HEALTHY_PERIOD", resourceBundleBaseName="oracle.dfw.resource.DiagnosticTranslation")
  long getDumpSamplingMinimumHealthyPeriod();

  /**
   * Sets the dump sampling minimum healthy period.
   */
  void setDumpSamplingMinimumHealthyPeriod( long ms );

  /**
   * Returns the DumpSampleInfo of the requested sample
   * 
   */
  @Description(resourceKey="DFW_CONFIGMBEAN_GET_DUMPSAMPLE", resourceBundleBaseName="oracle.dfw.resource.DiagnosticTranslation")
  DumpSampleInfo listDumpSampleInfo(String sampleName);

  /**
   * Returns the DumpSampleInfo of all dump samples
   */
  @Description(resourceKey="DFW_CONFIGMBEAN_GET_DUMPSAMPLES", resourceBundleBaseName="oracle.dfw.resource.DiagnosticTranslation")
  DumpSampleInfo[] listDumpSampleInfo();

  /**
   * Adds a new dump sample
   */
  @Description(resourceKey="DFW_CONFIGMBEAN_ADD_DUMPSAMPLE", resourceBundleBaseName="oracle.dfw.resource.DiagnosticTranslation")
  void addDumpSample(String sampleName, String diagnosticDumpName, String appName, long samplingInterval, long rotationCount, boolean dumpedImplicitly, boolean toAppend, Map<String,String> dumpArguments)
    throws Exception;

  /**
   * Updates a dump sample
   */
  @Description(resourceKey="DFW_CONFIGMBEAN_UPDATE_DUMPSAMPLE", resourceBundleBaseName="oracle.dfw.resource.DiagnosticTranslation")
  void updateDumpSample(String sampleName, String appName, long samplingInterval, long rotationCount, boolean dumpedImplicitly, boolean toAppend, Map<String,String> dumpArguments, boolean updateAppName, 
                                boolean updateSamplingInterval, boolean updateRotationCount, boolean updateDumpedImplicitly, boolean updateToAppend, boolean updateDumpArguments)
    throws Exception;

  /**
   * Remove a named dump sample
   */
  @Description(resourceKey="DFW_CONFIGMBEAN_REMOVE_DUMPSAMPLE", resourceBundleBaseName="oracle.dfw.resource.DiagnosticTranslation")
  void removeDumpSample( @Description(resourceKey="DFW_CONFIGMBEAN_DUMPSAMPLE_NAME", resourceBundleBaseName="oracle.dfw.resource.DiagnosticTranslation") @Name("sampleName")
                         String sampleName ) throws Exception;
  
  // ********************************************** 
  // problem key filter support 
  // ********************************************** 
  
  /**
   * Gets the problem key filters together with their unique ids.
   */
  @Description(resourceKey="DFW_CONFIGMBEAN_PROBLEM_KEY_FILTERS", resourceBundleBaseName="oracle.dfw.resource.DiagnosticTranslation")
  Map<String,String> getProblemKeyFilters();
  
  
  /**
   * 
   * Gets the problem key filter associated with the specified id. 
   * 
   * @param uniqueId The id previously returned from getProblemKeyFilters or addProblemKeyFilter
   * @return the problem key filter that was previously associated with the id
   */
  @Impact( MBeanOperationInfo.INFO )
  @Description(resourceKey="DFW_CONFIGMBEAN_PROBLEM_KEY_FILTER_ID", resourceBundleBaseName="oracle.dfw.resource.DiagnosticTranslation")
  String getProblemKeyFilter(String uniqueId);

  /**
   * Removes the problem key filter associated with the specified id. 
   * 
   * @param uniqueId  The id previously returned from getProblemKeyFilters or addProblemKeyFilter
   * @return true if a problem key filter was removed. false otherwise. 
   */
  @Description(resourceKey="DFW_CONFIGMBEAN_REMOVE_PROBLEM_KEY_FILTER", resourceBundleBaseName="oracle.dfw.resource.DiagnosticTranslation")
  boolean removeProblemKeyFilter(String uniqueId);
  
  /**
   * Adds a problem key filter.  
   * 
   * @param problemKeyFilter  The problem keys that should be filtered out. 
   * @return returns an unique id that references the problem key filter that was applied. 
   */
  @Description(resourceKey="DFW_CONFIGMBEAN_ADD_PROBLEM_KEY_FILTER", resourceBundleBaseName="oracle.dfw.resource.DiagnosticTranslation")
  String addProblemKeyFilter(String problemKeyFilter);
}
