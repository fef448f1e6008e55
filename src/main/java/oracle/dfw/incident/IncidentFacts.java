/*
 * Collects the facts an incident producer supplies before an incident is created: source and time,
 * error message, throwable, component and module, context values, ADR home, diagnostic dumps and
 * keyword properties. Instances come only from the three static factories, which fix the source
 * and time and then fill fields through the public setters; callers may keep changing the state
 * afterwards. The problem key is built on the first getProblemKey call, or at once for unhandled
 * exceptions. It joins a message ID with bracketed tags, and for unhandled exceptions it is built
 * from the deepest cause, a SQL error code, a stack-frame reference and the application name.
 * Building it can replace the error message and reads a static application context shared by all
 * instances.
 */
package oracle.dfw.incident;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import oracle.dfw.common.ApplicationContext;
import oracle.dfw.common.LoggerFactory;
import oracle.dfw.dump.DiagnosticDump;
import oracle.dfw.impl.incident.WrapperException;
import oracle.dfw.incident.ErrorMessage.SystemErrorMessage;
import oracle.dfw.incident.Incident.IncidentSource;

/**
 * An IncidentFacts instance is used to contain incident time and content <p>
 * information from Incident producers. Setter methods are provided on this <p>
 * class to change the content of the IncidentFacts instance.
 */
public class IncidentFacts implements Serializable
{

  /**
   * Instances of this enum are used as the first component of name, value pairs
   * that are used to specify Incident properties. 
   *
   */
  public static enum IncidentFactKeyword
  {
    /**
     * The Execution Context ID associated with an Incident
     */
    ECID, 

    /**
     * Problem impacts associated with an Incident - used <br>
     * in conjunction with the INCIDENT_TIME property
     */
    PROBLEM_IMPACT, 

    /**
     * Time base query associated with an Incident - used <br>
     * in conjunction with the PROBLEM_IMPACT property<br>
     * <p>
     * The argument must be a string representation of a<br>
     * long value
     */
    INCIDENT_TIME, 

    /**
     * Property name used to indicate an error message <br>
     * ID to be associated with an Incident
     */
    MESSAGE_ID, 

    /**
     * Property name used to indicate an error message <br>
     * component ID to be associated with an Incident
     */
    COMPONENT_ID, 

    /**
     * Property name used to indicate an error message <br>
     * module ID to be associated with an Incident
     */
    MODULE_ID;

    /**
     * Enum constants are serialized by name and a declared serialVersionUID is ignored, so this
     * has no effect on the stream.
     */
    private static final long serialVersionUID = 0L;

    /**
     * Upper-cases the keyword, so "ecid" yields ECID. Unknown text returns null, and a null
     * keyword throws NullPointerException from toUpperCase.
     */
    public static IncidentFactKeyword getIncidentFactKeyword(String keyword)
    {
      IncidentFactKeyword retVal;
      try {
        retVal = valueOf(keyword.toUpperCase());
      }
      catch (IllegalArgumentException iae) {
        retVal = null;
      }
      return retVal;
    }

  }

  /**
   * Properties which may be included in a IncidentFacts instance
   * to be included in the receiving Incident.
   */
  public static enum IncidentFactProperty
  {
    /**
     * Problem impact related to a particular incident 
     */
    PROBLEM_IMPACT_PROP, 

    /**
     * Time related to a particular incident 
     */
    INCIDENT_TIME_PROP;

    private static final long serialVersionUID = 0L;

    /**
     * Only PROBLEM_IMPACT and INCIDENT_TIME have a matching property. ECID, MESSAGE_ID,
     * COMPONENT_ID and MODULE_ID map to null, and a null keyword throws NullPointerException from
     * the switch.
     */
    public static final IncidentFactProperty getProperty(
      IncidentFactKeyword keyword)
    {
      IncidentFactProperty retVal;
      switch (keyword) {
      case PROBLEM_IMPACT:
        retVal = PROBLEM_IMPACT_PROP;
        break;
      case INCIDENT_TIME:
        retVal = INCIDENT_TIME_PROP;
        break;
      default:
        retVal = null;
        break;
      }
      return retVal;
    }

  }

  /**
   * Private, so the factories below are the only way to get an instance, and each one supplies a
   * non-null source.
   */
  private IncidentFacts(Incident.IncidentSource source, long incidentTime)
  {
    if (source == null) {
      throw new IllegalArgumentException("Invalid argument: source=" + source);
    }
    m_incidentSource = source;
    // Zero means "now": createManualIncidentFacts(0) stamps the current millisecond clock, while
    // any other value, negative included, is kept as given.
    m_incidentTime = (incidentTime != 0) ? incidentTime : System
      .currentTimeMillis();
    // The property map is built here, while the context value map is built at its field
    // declaration; both exist for the whole life of the object.
    m_secondaryFacts = new HashMap<IncidentFactProperty, List<String>>();
  }

  /**
   * Creates a IncidentFacts instance of type SystemIncident.
   * 
   * @param incidentTime the time base element of the Incident to be created,
   *        use 0 to use as now as the Incident time
   * @param message the error message for this Incident
   * @param componentId the component in which the error was issued
   * @param moduleId a module or sub-component in which the error was issued 
   * @return IncidentFacts
   */
  public static IncidentFacts createSystemIncidentFacts(long incidentTime,
                                                        ErrorMessage message,
                                                        String componentId,
                                                        String moduleId)
  {
    if (message == null) {
      throw new IllegalArgumentException("Invalid arguments message="+message);
    }
    final IncidentFacts facts =
      new IncidentFacts(IncidentSource.SYSTEM, incidentTime);
    // The message is stored before the component and module, but the problem key is not built
    // here, so later changes to either still reach the key until getProblemKey is first called.
    facts.setErrorMessage(message);
    facts.setComponentModuleId(componentId, moduleId);
    return facts;
  }

  /**
   * Creates a IncidentFacts instance of type SystemIncident for an
   * unhandled exception.
   * 
   * @param incidentTime the time base element of the Incident to be created,
   *        use 0 to use as now as the Incident time
   * @param appName the name of the application in which the unhandled 
   *          exception occurred or null
   * @param componentId the underlying component in which the exception occurred 
   * @param moduleId the underlying module in which the exception occurred
   * @param isSynchronous true indicates that the exception processing occurred in a 
   *        synchronous context 
   * @param unhandled the unhandled exception
   * @return IncidentFacts
   */
  public static IncidentFacts createUnhandledExceptionIncidentFacts(
    long incidentTime, 
    String appName, 
    String componentId, 
    String moduleId, 
    boolean isSynchronous, 
    Throwable unhandled)
  {
    if (unhandled == null) {
      throw new IllegalArgumentException("Invalid arguments unhandled="+unhandled);
    }
    final IncidentFacts facts =
      new IncidentFacts(IncidentSource.SYSTEM, incidentTime);
    // These two setters throw once m_isUnhandledExceptionIncident is true, so they must run before
    // the flag is set below.
    facts.setApplicationName(appName);
    facts.setThrowable(unhandled);
    facts.setComponentModuleId(componentId, moduleId);
    facts.setSynchronous(isSynchronous);
    // Setting the flag locks the application name and throwable against later setters and makes
    // generateProblemKey take the unhandled exception path.
    facts.m_isUnhandledExceptionIncident = true;
    try {
      // The key is built eagerly so that the error message is replaced now, in line with the
      // deepest cause, rather than on a later first read.
      facts.generateProblemKey();
    }
    catch (Throwable t) {
      LoggerFactory.getFrameworkLogger().log(
        Level.FINE, "failure generating Incident Problem Key", t);
      // The fallback key is the unhandled exception message ID followed by the class name of the
      // reported throwable, not its deepest cause, e.g. "<id> [java.lang.IllegalStateException]".
      facts.m_problemKey = 
        SystemErrorMessage.UNHANDLED_EXCEPTION_ERROR_MESSAGE.getErrorMessage()
        .getOriginalErrorMessageId(
          ) + " [" + unhandled.getClass().getName() + "]";
    }
    return facts;
  }

  /**
   * Creates a IncidentFacts instance of type ManualIncident.
   * 
   * @param incidentTime the time base element of the Incident to be created,
   *        use 0 to use as now as the Incident time
   * @return IncidentFacts
   */
  public static IncidentFacts createManualIncidentFacts(long incidentTime)
  {
    final IncidentFacts facts =
      new IncidentFacts(IncidentSource.MANUAL, incidentTime);
    // Manual facts start asynchronous, while the field default, used by both system factories
    // unless overridden, is synchronous.
    facts.setSynchronous(false);
    return facts;
  }

  /**
   * Retrieve the time base element of the IncidentFacts instance
   * 
   * @return long the time base element
   */
  public long getIncidentTime()
  {
    return m_incidentTime;
  }

  /**
   * Retrieve an indication of the source for this IncidentFacts instance 
   * 
   * @return IncidentSource, an enum value indicating the source of the event
   *            that this IncidentFacts instance represents.
   * @see oracle.dfw.incident.Incident.IncidentSource
   */
  public IncidentSource getIncidentSource()
  {
    return m_incidentSource;
  }

  /**
   * Cause a context value to be added to the IncidentFacts instance 
   * recorded.
   * 
   * @param name the name associated with the context value
   * @param value the context value
   */
  public void setContextValue(String name, String value)
  {

    // A null name is silently ignored, and a null value removes any existing entry, so context
    // values never hold null values.
    if (name == null) {
      return;
    }

    if (value != null) {
      m_contextValues.put(name, value);
    }
    else {
      m_contextValues.remove(name);
    }
  }

  /**
   * Retrieve a context value from the IncidentFacts instance 
   * recorded.
   * 
   * @param name the name associated with the context value
   * @return String, the context value associated with the specified name
   */
  public String getContextValue(String name)
  {
    return m_contextValues.get(name);
  }

  /**
   * Retrieve the context values from the IncidentFacts instance 
   * 
   * @return Map, a map containing all name value pairs used
   *              in the IncidentFacts instance  
   */
  public Map<String, String> getContextValues()
  {
    // The wrapper is a read-only view, so it reflects values set after this call but rejects
    // changes made through it.
    return Collections.unmodifiableMap(m_contextValues);
  }

  /**
   * Set the isSynchronous property associated with the incident by default, the isSynchronous is true 
   * 
   * @param isSynchronous a boolean indicating if the calling context is
   *                      synchronous
   */
  public void setSynchronous(boolean isSynchronous)
  {
    m_isSynchronous = isSynchronous;
  }

  /**
   * Get an indication of whether the work associated with the IncidentFacts
   * instance is being performed in a synchronous calling context. 
   * 
   * @return boolean
   */
  public boolean isSynchronous()
  {
    return m_isSynchronous;
  }

  /**
   * Set the error message associated with the Incident
   * 
   * @param msg the error message associated with the Incident
   */
  public void setErrorMessage(ErrorMessage msg)
  {
    m_errorMessage = msg;
  }

  /**
   * Retrieve the error message associated with the Incident
   * 
   * @return ErrorMessage the error message associated with the Incident
   */
  public ErrorMessage getErrorMessage()
  {
    // Falls back to the default system message when none was set, so callers see that default
    // rather than null.
    return (m_errorMessage != null) 
    ? m_errorMessage :
    SystemErrorMessage.DEFAULT_ERROR_MESSAGE.getErrorMessage();
  }

  /**
   * Set the execution context id that will be associated with the Incident
   * 
   * @param id the execution context id associated with this Incident
   */
  public void setExecutionContextId(String id)
  {
    // An empty id is ignored and keeps any earlier value, while null clears it.
    if (id != null && id.length() == 0) {
      return;
    }
    m_executionContextId = id;
  }

  /**
   * Retrieve the execution context id that will be associated with the Incident
   * 
   * @return String
   */
  public String getExecutionContextId()
  {
    return m_executionContextId;
  }

  /** 
   * Assigns the specified java.util.logging.LogRecord to an 
   * IncidentFacts instance.
   * 
   * @param logRecord the java.util.logging.LogRecord
   */
  public void setLogRecord(LogRecord logRecord)
  {
    m_logRecord = logRecord;
  }

  /** 
   * Retrieves the logRecord property of an IncidentFacts instance.
   * 
   * @return LogRecord java.util.logging.LogRecord
   */
  public LogRecord getLogRecord()
  {
    return m_logRecord;
  }

  /**
   * Set a string description to the Incident
   * 
   * @param description the description string
   */
  public void setDescription(String description)
  {
    // Empty text is ignored and keeps any earlier description, while null clears it.
    if (description != null && description.length() == 0) {
      return;
    }
    m_description = description;
  }

  /**
   * Retrieve the explicit description associated with the Incident
   * 
   * @return String
   */
  public String getDescription()
  {
    return m_description;
  }

  /**
   * Specify the application name associated with the IncidentFacts
   * instance
   * 
   * @param appName the name of the application associated with the
   *                IncidentFacts instance - may be null
   */
  public void setApplicationName(String appName)
  {
    // Unhandled exception facts receive their application name from the factory, or later from the
    // static context while the key is built, so outside changes are refused.
    if (m_isUnhandledExceptionIncident) {
      throw new IllegalArgumentException("setApplicationName should not be called on unhandled exception IncidentFacts instances");
    }
    // Empty text is ignored and keeps any earlier value, while null clears it.
    if (appName != null && appName.length() == 0) {
      return;
    }
    m_appName = appName;
  }

  /**
   * Retrieve the application name associated with the IncidentFacts 
   * instance
   * 
   * @return String
   */
  public String getApplicationName()
  {
    return m_appName;
  }

  /**
   * Associate a Throwable instance with the IncidentFacts instance 
   * 
   * @param throwable the Throwable instance
   */
  public void setThrowable(Throwable throwable)
  {
    // The throwable of unhandled exception facts drives its problem key, so replacing it
    // afterwards is refused.
    if (m_isUnhandledExceptionIncident) {
      throw new IllegalArgumentException("setThrowable should not be called on unhandled exception IncidentFacts instances");
    }
    m_throwable = throwable;
  }

  /**
   * Retrieve the Throwable instance associated with the IncidentFacts 
   * instance
   * 
   * @return the Throwable instance (if any)
   */
  public Throwable getThrowable()
  {
    return m_throwable;
  }

  /**
   * Set the component id and module id for this incidentFact
   * 
   * @param componentId the component from which the Incident was raised
   * @param moduleId a module or sub-component from which the Incident
   *                 was raised
   */
  public void setComponentModuleId(String componentId, String moduleId)
  {
    // Either value may be null. They only affect the key if it has not yet been generated or set.
    m_componentId = componentId;
    m_moduleId = moduleId;
  }

  /**
   * Return the Component Id associated with the IncidentFacts instance 
   * @return String
   */
  public String getComponentId()
  {
    return m_componentId;
  }

  /**
   * Return the Module Id associated with the IncidentFacts instance 
   * @return String
   */
  public String getModuleId()
  {
    return m_moduleId;
  }

  /**
   * Explicitly define the path of the ADR instance to place the Incident 
   * 
   * @param productType the type of product producing the instance of interest
   * @param productId the unique product id for the instance of interest
   * @param instanceId the unique instance id within the specified product and
   *                   product id
   */
  public void setADRHome(String productType, String productId,
                         String instanceId)
  {

    // All three parts must be non-empty. On failure no field is changed, so an earlier ADR home
    // stays in place.
    if (productType == null ||
        productType.length() == 0 ||
        productId == null ||
        productId.length() == 0 ||
        instanceId == null ||
        instanceId.length() == 0) {

      throw new IllegalArgumentException(
        "Invalid arguments: productType=" + productType + " productId=" +
        productId + " instanceId=" + instanceId);
    }
    m_productType = productType;
    m_productId = productId;
    m_instanceId = instanceId;
  }

  /**
   * Get the Product Type associated with the IncidentFacts instance 
   * 
   * @return String
   */
  public String getProductType()
  {
    return m_productType;
  }

  /**
   * Get the Product Id associated with the IncidentFacts instance 
   * 
   * @return String
   */
  public String getProductId()
  {
    return m_productId;
  }

  /**
   * Get the Instance Id associated with the IncidentFacts instance 
   * 
   * @return String
   */
  public String getInstanceId()
  {
    return m_instanceId;
  }

  /**
   * Retrieve the value of the evaluateDiagnosticRules property for the 
   * associate IncidentFacts instance.
   * @return boolean, true means diagnostic rules will be evaluated, false
   * means they will not be evaluated
   */
  public boolean isEvaluateDiagnosticRules()
  {
    return m_isEvaluateDiagnosticRules;
  }

  /**
   * Set the value of the evaluateDiagnosticRules property for the 
   * associate IncidentFacts instance.
   * @param evaluateRules the evaluateDiagnosticRules property value
   */
  public void setEvaluateDiagnosticRules(boolean evaluateRules)
  {
    m_isEvaluateDiagnosticRules = evaluateRules;
  }

  /**
   * @return String the problemKey to assign for the Incident. If a problem 
   * key was not explicitly set, one will be generated. 
   */
  public String getProblemKey()
  {
    // The generated key is cached, so later changes to the message, component or module do not
    // alter it. toString also calls this, so printing the object fixes the key.
    if (m_problemKey == null) {
      generateProblemKey();
    }
    return m_problemKey;
  }

  /**
   * @param problemKey the problemKey to assign for the Incident.  
   */
  public void setProblemKey(String problemKey)
  {
    // Passing null clears the cached key, and the next getProblemKey regenerates it from the
    // current state.
    m_problemKey = problemKey;
  }

  /**
   * Specify a DiagnosticDump instance to be included in the Incident packaging
   *
   * @param dump an instance of a DiagnosticDump implementation
   */
  public void addDiagnosticDump(DiagnosticDump dump)
  {
    // Null dumps are ignored; the list is created on the first real add.
    if (dump == null) {
      return;
    }

    if (m_dumps == null) {
      m_dumps = new ArrayList<DiagnosticDump>(1);
    }

    m_dumps.add(dump);
  }

  /**
   * @return List<DiagnosticDump> a list of diagnostic dumps added by the source
   */
  public List<DiagnosticDump> getDiagnosticDumps()
  {
    // Null until a dump has been added; otherwise the live internal list.
    return m_dumps;
  }

  /**
   * Specify a registered Diagnostic Dump by name to be 
   * included in the Incident packaging
   *
   * @param dumpName the name under which the dump is registered
   * @param args an optional list of arguments for the dump
   * @param appName specifies the application name of the dump name
   */
  public void addNamedDiagnosticDump(String dumpName, 
                                     Map<String, Serializable> args, 
                                     String appName)
  {
    // Only the name is required; args and appName are kept as given, null included. The same name
    // may be added more than once.
    if (dumpName == null) {
      return;
    }

    if (m_namedDumps == null) {
      m_namedDumps = new ArrayList<DumpInfo>(1);
    }

    // DumpInfo is an inner class, so each entry also keeps a reference to this IncidentFacts.
    m_namedDumps.add(new DumpInfo(dumpName, args, appName));
  }

  /**
   * @return List<DumpInfo> a list of diagnostic dumps purposefully selected by the source
   */
  public List<DumpInfo> getNamedDiagnosticDumps()
  {
    return m_namedDumps;
  }

  /**
   * Add a property to the IncidentFacts instance. This method may be called 
   * multiple times to add properties one at a time or a number of properties in
   * a single call. Name value pairs are added in the sequence specified.
   * 
   * @param property the property to be added to the IncidentFact instance 
   * @param value one or more values for the property
   */
  public void addProperty(IncidentFactProperty property, String... value)
  {
    // A call with no values leaves the property absent. Otherwise values are appended to any list
    // already held, in argument order, and null elements in the array are kept.
    if ((property == null) || (value == null) || (value.length == 0)) {
      return;
    }

    List<String> propVals = m_secondaryFacts.get(property);
    if (propVals == null) {
      propVals = new ArrayList<String>();
    }

    for (String val : value) {
      propVals.add(val);
    }
    m_secondaryFacts.put(property, propVals);
  }

  /**
   * Retrieve the list of property names associated with the IncidentFacts 
   * instance.
   * 
   * @return Set the set of properties associated with the IncidentFacts 
   * instance
   */
  public Set<IncidentFactProperty> getIncidentFactPropertyNames()
  {
    // A live key view of a HashMap, so its order is unspecified and it shows properties added
    // later.
    return m_secondaryFacts.keySet();
  }

  /**
   * Retrieve the list of property values for a specific property of the 
   * IncidentFacts instance
   * 
   * @param property the property of interest
   * @return List
   */
  public List<String> getIncidentFactPropertyValues(IncidentFactProperty property)
  {
    // Returns null for a property that was never added, and otherwise the live internal list.
    return m_secondaryFacts.get(property);
  }

  /*
   * Generate the problem key value for this incident
  */
  private void generateProblemKey()
  {
    if (m_isUnhandledExceptionIncident) {
      m_problemKey = generateUnhandledExceptionProblemKey();
    }
    else {
      // A message with no facility is replaced by the default message ID. Because getErrorMessage
      // falls back to the default message, a missing message also yields that ID.
      if (getErrorMessage().getErrorFacility() != null) {
        m_problemKey = getErrorMessage().getOriginalErrorMessageId();
      }
      else {
        m_problemKey = SystemErrorMessage.DEFAULT_ERROR_MESSAGE.getErrorMessage().
          getOriginalErrorMessageId();
      }
      // The single space separates the ID from the first bracketed tag. Example: component "C" and
      // module "M" on a SYSTEM source give "<id> [C][M]", and a MANUAL source with neither gives
      // "<id> [MANUAL]".
      if (m_componentId != null ||
          m_moduleId != null ||
          m_incidentSource.equals(IncidentSource.MANUAL)) {
        m_problemKey += " ";
      }
      if (m_componentId != null) {
        m_problemKey += "[" + m_componentId + "]";
      }
      if (m_moduleId != null) {
        m_problemKey += "[" + m_moduleId + "]";
      }
      if (m_incidentSource.equals(IncidentSource.MANUAL)) {
        m_problemKey += "[" + m_incidentSource + "]";
      }
    }
  }

  /*
   * Generate an unhandled exception problem key value 
   * 
   * @return String a problem key indicating that unhandled exception
   *                information is associated with this IncidentFact 
   *                instance
   */
  private String generateUnhandledExceptionProblemKey()
  {
    // Always returns a non-null key. As a side effect it replaces the error message with one
    // matching the chosen category: out-of-memory, SQL, or other.
    String problemKey = null;

    Throwable deepThrowable = m_throwable;

    // get to deepest throwable in case the reported
    // exception was wrapped by other exceptions.
    Throwable nested = null;

    // Check an appName value and attempt to retrieve one if available
    if (m_appName == null) {
      // This writes the field directly, so it works even though setApplicationName is locked for
      // this kind of instance.
      if (s_appCtx != null) {
        m_appName = s_appCtx.getApplicationName();
      }
    }

    // Follows getCause until it returns null, so the key names the innermost cause. m_throwable is
    // non-null here because the factory rejects a null throwable.
    while (true) {
      nested = deepThrowable.getCause();
      if (nested != null) {
        deepThrowable = nested;
      }
      else
        break;
    }

    String exceptionName = null;
    // A WrapperException reports the deepest exception name it holds, which may differ from its
    // own class.
    if (deepThrowable instanceof WrapperException) {
      exceptionName =
          ((WrapperException)deepThrowable).getDeepestExceptionName();
    }
    else {
      exceptionName = deepThrowable.getClass().getName();
    }

    // The name comparison also catches an out-of-memory error that is only known by name through a
    // WrapperException. Such keys never carry a source or application tag.
    if( deepThrowable instanceof java.lang.OutOfMemoryError ||
        exceptionName.equals("java.lang.OutOfMemoryError")) {

      // OOM gets treated only as an OOM
      setErrorMessage(SystemErrorMessage.OOME_ERROR_MESSAGE.getErrorMessage());

      problemKey =
          SystemErrorMessage.OOME_ERROR_MESSAGE.getErrorMessage()
          .getOriginalErrorMessageId() + " [java.lang.OutOfMemoryError]";
    }
    else if (deepThrowable instanceof java.sql.SQLException ||
             exceptionName.startsWith("java.sql")){
      // If no code can be extracted, the exception class name takes its place in the first
      // bracket.
      String sqlErrorCode = getSQLErrorCode(deepThrowable);
      if (sqlErrorCode == null) {
        sqlErrorCode = exceptionName;
      }

      // This is a special case of an unhandled exception that is a db problem.
      // DFW will create an SQL problem key.
      // A SQL problem key will be qualified by the SQL error code number.
      final String errMsg = "unhandled java.lang.SQLException detected";
      String appendData = " [" + sqlErrorCode + "]";

      // With true, oracle.jdbc frames are passed over as a source so that the calling code is
      // named instead.
      String sourceRef = getSourceRef(deepThrowable, true);

      if (sourceRef != null) {
        appendData += "["+sourceRef+"]";
      }

      if (m_appName != null) {
        appendData += "["+m_appName+"]";
      }

      // Example: code "X", source "a.B.run" and application "app1" give the SQL message ID
      // followed by " [X][a.B.run][app1]", and the same tags are appended to the new message text.
      problemKey =
          SystemErrorMessage.SQL_EXCEPTION_ERROR_MESSAGE.getErrorMessage()
          .getOriginalErrorMessageId() + appendData;

      setErrorMessage(SystemErrorMessage.SQL_EXCEPTION_ERROR_MESSAGE.getErrorMessage(
                  errMsg + appendData));
    } else {

      // Here the first bracket holds the deepest exception name, followed by the optional source
      // and application tags, as in the SQL case.
      final String errMsg = "unhandled exception detected";
      // All other exceptions.
      String appendData = " [" + exceptionName + "]";

      String sourceRef = getSourceRef(deepThrowable, false);
      if (sourceRef != null) {
        appendData += "["+sourceRef+"]";
      }

      if (m_appName != null) {
        appendData += "["+m_appName+"]";
      }

      problemKey =
          SystemErrorMessage.UNHANDLED_EXCEPTION_ERROR_MESSAGE.getErrorMessage()
          .getOriginalErrorMessageId() + appendData;

      setErrorMessage(SystemErrorMessage.UNHANDLED_EXCEPTION_ERROR_MESSAGE.getErrorMessage(
        errMsg + appendData));
    }

    return problemKey;
  }

  /*
   * Retrieves the SQL error code associated with the specified Throwable 
   * instance
   * 
   * @param Throwable the Throwable instance to be analyzed to retrieve 
   *        a SQL error code from
   * 
   * @return String the SQL error code associated with the specified Throwable
   *         instance
   */
  private String getSQLErrorCode(Throwable deepThrowable)
  {
    // pull the Oracle error code out of the string
    String sqlErrorCode = null;
    // A WrapperException supplies the code it holds, so no text parsing is done.
    if (deepThrowable instanceof WrapperException) {
      sqlErrorCode =
          ((WrapperException)deepThrowable).getDeepestSQLErrorCode();
    }
    else {
      String msg = deepThrowable.getMessage();

      if(msg != null && msg.length() > 0) {
        msg = msg.trim();
        // The code is taken as the text before the first colon. When there is no colon, or the
        // colon is first, the first space is used instead. Example: "XYZ-1: failed" gives "XYZ-1".
        int idx1 = msg.indexOf(":");
        if(idx1 <= 0) { 
          idx1 = msg.indexOf(" "); 
        }
        // A message with no usable separator, or an empty or null message, yields null, so the
        // caller falls back to the exception name.
        if(idx1 > 0) {
          ErrorMessage errMsg = null;
          try {
            // ErrorMessage parses the prefix; if it rejects the text, the exception is logged at
            // FINEST and null is returned.
            errMsg = new ErrorMessage(msg.substring(0, idx1));
            if( errMsg != null ) {
              sqlErrorCode = errMsg.getOriginalErrorMessageId();
            }
          }
          catch (IllegalArgumentException iae) {
            LoggerFactory.getFrameworkLogger().log(
               Level.FINEST,
               "unable to extract error message ID from exception string: " + msg,
               iae);
          }
        }
      }
    }
    return sqlErrorCode;
  }

  /*
   * Attempts to retrieve information about the source of a Throwable
   * 
   * @param deepThrowable the Throwable instance
   * @param getOracleSource true to skip oracle.jdbc frames when looking
   *        for an oracle source
   * 
   * @return String null if no better information could be found about the 
   *         source of the Throwable
   */
  private String getSourceRef(Throwable deepThrowable, boolean getOracleSource) {
    String sourceRef = null;

    if (!(deepThrowable instanceof WrapperException)) {
      String oracleRef = null;
      String weblogicRef = null;
      String anyRef = null;
      // Frames are scanned from the top of the stack. The first oracle frame that is not excluded
      // wins and stops the scan, while weblogic and other frames are overwritten, so they end up
      // holding the last matching frame.
      for(StackTraceElement element :
          deepThrowable.getStackTrace()) {
        if(element.getClassName().startsWith("oracle.")) {
          // With getOracleSource, oracle.jdbc frames count only as a generic reference, so the
          // scan continues toward the calling code.
          if(getOracleSource && element.getClassName().startsWith("oracle.jdbc")) {
            anyRef = element.getClassName() +
                "." + element.getMethodName();
          }
          else {
            oracleRef = element.getClassName() +
                "." + element.getMethodName();
            break;
          }
        }
        else if(element.getClassName().startsWith("weblogic.")) {
            weblogicRef = element.getClassName() + "." + element.getMethodName();
        }
        else {
          anyRef = element.getClassName() + "." + element.getMethodName();
        }
      }
      // Pick the best source ref we have found
      if(oracleRef != null) {
        sourceRef = oracleRef;
      }
      else if(weblogicRef != null) {
        sourceRef = weblogicRef;
      }
      else {
        sourceRef = anyRef;
      }
    } else {
      sourceRef = ((WrapperException)deepThrowable).getDeepestSourceRef(getOracleSource);
    }
    return sourceRef;
  }

  @Override
  public String toString()
  {
    final StringBuilder sb = new StringBuilder();
    sb.append("[problemKey=");
    // getProblemKey may build and cache the key here, with the side effects described at
    // generateUnhandledExceptionProblemKey.
    sb.append(getProblemKey());
    sb.append(" incidentSource=");
    sb.append(m_incidentSource);
    sb.append(" incidentTime=");
    sb.append(new Date(m_incidentTime).toString());
    sb.append(" errorMessage=");
    // The raw field is printed, so "null" appears when no message was set, unlike getErrorMessage,
    // which substitutes the default.
    sb.append(m_errorMessage);
    sb.append(
      " executionContextId=");
    sb.append(
      m_executionContextId);
    for (IncidentFactProperty name : getIncidentFactPropertyNames()) {
      sb.append(" propertyName=");
      sb.append(name);
      sb.append("{");
      boolean first = true;
      // Never null here, because addProperty stores a key only together with a non-empty list.
      for (String value : getIncidentFactPropertyValues(name)) {
        if (!first) {
          sb.append(",");
        }
        sb.append(value);
        first = false;
      }
      sb.append("}");
    }
    sb.append("]");
    return sb.toString();
  }

  @Deprecated
  public static synchronized void setApplicationContext(
    final ApplicationContext appCtx)
  {
    // The context is static and shared by every instance. It is read only while building an
    // unhandled exception key whose application name is null.
    s_appCtx = appCtx;
  }

  /**
   * This helper class represents a registered named Diagnostic Dump
   * with its optional arguments. 
   */
  public class DumpInfo implements Serializable
  {
    private String m_dumpName;
    private Map<String, Serializable> m_args;
    /**
     * May be null when the dump was registered without an application name.
     */
    private String m_appName;

    DumpInfo(String dumpName, Map<String, Serializable> args, String appName)
    {
      m_dumpName = dumpName;
      m_args = args;
      m_appName = appName;
    }

    /**
     * @return String the Diagnostic Dump name
     */
    public String getDumpName()
    {
      return m_dumpName;
    }

    /**
     * @return Map<String, Serializable> the list of arguments for the Diagnostic Dump
     */
    public Map<String, Serializable> getDumpArguments()
    {
      return m_args;
    }

    /**
     * @return String the application name of the Diagnostic Dump
     */
    public String getApplicationName()
    {
      return m_appName;
    }
  }

  /**
   * Static fields are not serialized, so a deserialized instance sees whatever context the
   * receiving JVM has set.
   */
  private static ApplicationContext s_appCtx;

  /**
   * True by default; nothing in this class reads it apart from the accessor.
   */
  private boolean m_isEvaluateDiagnosticRules = true;
  /**
   * Set only by createUnhandledExceptionIncidentFacts; it locks setApplicationName and
   * setThrowable and selects the key branch.
   */
  private boolean m_isUnhandledExceptionIncident = false;

  /**
   * True unless changed, which createManualIncidentFacts does.
   */
  private boolean m_isSynchronous = true;
  private long m_incidentTime;
  private ErrorMessage m_errorMessage;
  private LogRecord m_logRecord;
  private Throwable m_throwable;
  private IncidentSource m_incidentSource;
  
  /**
   * Maps each property to its values in the order they were added; a key is only present with at
   * least one value.
   */
  private Map<IncidentFactProperty, List<String>> m_secondaryFacts;
  /**
   * Both dump lists stay null until their first add, so their getters can return null.
   */
  private List<DiagnosticDump> m_dumps = null;
  private List<DumpInfo> m_namedDumps = null;
  private Map<String, String> m_contextValues = new HashMap<String, String>();
  private String m_productType;
  private String m_productId;
  private String m_instanceId;
  private String m_executionContextId;
  /**
   * Null means not yet generated; getProblemKey fills it on demand.
   */
  private String m_problemKey;
  private String m_description;
  private String m_componentId;
  private String m_moduleId;
  private String m_appName;
  private static final long serialVersionUID = 0L;
}
