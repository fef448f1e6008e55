package oracle.dfw.jmx;

import java.util.List;
import java.util.Map;

import oracle.as.jmx.framework.annotations.AttributeGetterRequiredGlobalSecurityRoles;
import oracle.as.jmx.framework.annotations.Description;
import oracle.as.jmx.framework.annotations.GlobalSecurityRole;
import oracle.as.jmx.framework.annotations.OperationRequiredGlobalSecurityRoles;
import oracle.dfw.incident.Incident;
import oracle.dfw.incident.Problem;

/**
 * External interface for the IncidentManagerProxyMXBean, giving access to the
 * problems and incidents recorded in ADR homes.
 */

@Description(resourceKey="DFW_INCIDENTPROXYMXBEAN_DESCRIPTION", resourceBundleBaseName="oracle.dfw.resource.DiagnosticTranslation")
public interface IncidentManagerProxyMXBean
{
  /**
   * Returns the ADR home directories
   *
   * @return A map of the ADR homes
   */
  @Description(resourceKey="DFW_INCIDENTPROXYMXBEAN_GET_ADR_HOMES", resourceBundleBaseName="oracle.dfw.resource.DiagnosticTranslation")
  @AttributeGetterRequiredGlobalSecurityRoles( GlobalSecurityRole.Monitor )
  Map<String,List<String>> getADRHomes() throws Exception;

  /**
   * Returns the list of "problems" recorded in all ADR homes. Returned as a map of server names to instances
   * of a list of Problem instances.
   *
   * @return The map of problems
   */
  @Description(resourceKey="DFW_INCIDENTPROXYMXBEAN_GET_PROBLEMS", resourceBundleBaseName="oracle.dfw.resource.DiagnosticTranslation")
  @AttributeGetterRequiredGlobalSecurityRoles( GlobalSecurityRole.Monitor )
  Map<String,List<Problem>> getProblems() throws Exception;

  /**
   * Returns the list of "problems" recorded in the given ADR home. Returned as a map of server names to instances
   * of a list of Problem instances.
   *
   * @param adrHome Home directory to search
   *
   * @return The map of problems
   */
  @Description(resourceKey="DFW_INCIDENTPROXYMXBEAN_GET_PROBLEMS_ADR", resourceBundleBaseName="oracle.dfw.resource.DiagnosticTranslation")
  @OperationRequiredGlobalSecurityRoles({GlobalSecurityRole.Monitor})
  Map<String,List<Problem>> getProblemsInADRHome(String adrHome) throws Exception;

  // **********************************
  // Problem management operations
  // **********************************

  /**
   * Returns the list of "problems" recorded for a given server.
   *
   * @param productInstance  the instance name (production server's name)
   *
   * @return The requested problems
   */
  @Description(resourceKey="DFW_INCIDENTPROXYMXBEAN_GET_PROBLEMS_SERVER", resourceBundleBaseName="oracle.dfw.resource.DiagnosticTranslation")
  @OperationRequiredGlobalSecurityRoles({GlobalSecurityRole.Monitor})
  List<Problem> getProblems(String productInstance) throws Exception;

  /**
   * Returns the list of "problems" recorded for a given server.
   *
   * @param productInstance  the instance name (production server's name)
   * @param adrHome          ADR home directory
   *
   * @return The requested problems
   */
  @Description(resourceKey="DFW_INCIDENTPROXYMXBEAN_GET_PROBLEMS_SERVER_ADR", resourceBundleBaseName="oracle.dfw.resource.DiagnosticTranslation")
  @OperationRequiredGlobalSecurityRoles({GlobalSecurityRole.Monitor})
  List<Problem> getProblems(String productInstance, String adrHome) throws Exception;

  /**
   * Returns the Problem instance that has the specified problem id and associated with the given server name
   *
   * @param productInstance  the instance name (production server's name)
   * @param problemId        The problem id to search for
   * @return The problem instance
   */
  @Description(resourceKey="DFW_INCIDENTPROXYMXBEAN_GET_PROBLEM", resourceBundleBaseName="oracle.dfw.resource.DiagnosticTranslation")
  @OperationRequiredGlobalSecurityRoles({GlobalSecurityRole.Monitor})
  Problem getProblem(String productInstance, String problemId) throws Exception;

  /**
   * Returns the Problem instance that has the specified problem id and associated with the given server name
   *
   * @param productInstance  the instance name (production server's name)
   * @param adrHome          ADR home directory
   * @param problemId        The problem id to search for
   * @return The problem instance
   */
  @Description(resourceKey="DFW_INCIDENTPROXYMXBEAN_GET_PROBLEM_ADR", resourceBundleBaseName="oracle.dfw.resource.DiagnosticTranslation")
  @OperationRequiredGlobalSecurityRoles({GlobalSecurityRole.Monitor})
  Problem getProblem(String productInstance, String adrHome, String problemId) throws Exception;

  // **********************************
  // Incident management operations
  // **********************************

  /**
   * Returns the list of "incidents" associated with the specified problem.
   *
   * @param productInstance  the instance name (production server's name)
   * @param problemId        The problem id whose incidents are of interest
   * @return The list of incidents.
   */
  @Description(resourceKey="DFW_INCIDENTPROXYMXBEAN_GET_INCIDENTS", resourceBundleBaseName="oracle.dfw.resource.DiagnosticTranslation")
  @OperationRequiredGlobalSecurityRoles({GlobalSecurityRole.Monitor})
  List<Incident> getIncidents(String productInstance, String problemId) throws Exception;

  /**
   * Returns the list of "incidents" associated with the specified problem.
   *
   * @param productInstance  the instance name (production server's name)
   * @param adrHome          ADR home directory
   * @param problemId        The problem id whose incidents are of interest
   * @return The list of incidents.
   */
  @Description(resourceKey="DFW_INCIDENTPROXYMXBEAN_GET_INCIDENTS_ADR", resourceBundleBaseName="oracle.dfw.resource.DiagnosticTranslation")
  @OperationRequiredGlobalSecurityRoles({GlobalSecurityRole.Monitor})
  List<Incident> getIncidents(String productInstance, String adrHome, String problemId) throws Exception;

  /**
   * Returns the incident instance with the specified incident ID
   *
   * @param productInstance  the instance name (production server's name)
   * @param incidentId       The incident ID
   * @return The incident instance.
   */
  @Description(resourceKey="DFW_INCIDENTPROXYMXBEAN_GET_INCIDENT", resourceBundleBaseName="oracle.dfw.resource.DiagnosticTranslation")
  @OperationRequiredGlobalSecurityRoles({GlobalSecurityRole.Monitor})
  Incident getIncident(String productInstance, String incidentId) throws Exception;

  /**
   * Returns the incident instance with the specified incident ID
   *
   * @param productInstance  the instance name (production server's name)
   * @param adrHome          ADR home directory
   * @param incidentId       The incident ID
   * @return The incident instance.
   */
  @Description(resourceKey="DFW_INCIDENTPROXYMXBEAN_GET_INCIDENT_ADR", resourceBundleBaseName="oracle.dfw.resource.DiagnosticTranslation")
  @OperationRequiredGlobalSecurityRoles({GlobalSecurityRole.Monitor})
  Incident getIncident(String productInstance, String adrHome, String incidentId) throws Exception;

  /**
   * Adds the content of the specified file to the given incident.
   *
   * @param productInstance   the instance name (production server's name)
   * @param incidentId        The incident ID to which the file should be added
   * @param sourceFileName    The source file name
   * @return The name of the file created for the entry
   */
  @Description(resourceKey="DFW_INCIDENTPROXYMXBEAN_ADD_INC_FILE", resourceBundleBaseName="oracle.dfw.resource.DiagnosticTranslation")
  @OperationRequiredGlobalSecurityRoles({GlobalSecurityRole.Monitor})
  String addIncidentFile(String productInstance, String incidentId, String sourceFileName) throws Exception;

  /**
   * Adds the content of the specified file to the given incident.
   *
   * @param productInstance  the instance name (production server's name)
   * @param adrHome          ADR home directory
   * @param incidentId       The incident ID to which the file should be added
   * @param sourceFileName   The source file name
   * @return The name of the file created for the entry
   */
  @Description(resourceKey="DFW_INCIDENTPROXYMXBEAN_ADD_INC_FILE_ADR", resourceBundleBaseName="oracle.dfw.resource.DiagnosticTranslation")
  @OperationRequiredGlobalSecurityRoles({GlobalSecurityRole.Monitor})
  String addIncidentFile(String productInstance, String adrHome, String incidentId, String sourceFileName) throws Exception;

  /**
   * Returns the contents of the specified file within the incident package as a String representation.
   *
   * @param productInstance  the instance name (production server's name)
   * @param incidentId       The incident to whose package the file belongs
   * @param fileName         The file name to access within the package
   * @return The string representation of the file contents.
   */
  @Description(resourceKey="DFW_INCIDENTPROXYMXBEAN_GET_INC_FILE_CONTENTS", resourceBundleBaseName="oracle.dfw.resource.DiagnosticTranslation")
  @OperationRequiredGlobalSecurityRoles({GlobalSecurityRole.Monitor})
  String getIncidentFileContents(String productInstance, String incidentId, String fileName) throws Exception;

  /**
   * Returns the contents of the specified file within the incident package as a String representation.
   *
   * @param productInstance  the instance name (production server's name)
   * @param adrHome          ADR home directory
   * @param incidentId       The incident to whose package the file belongs
   * @param fileName         The file name to access within the package
   * @return The string representation of the file contents.
   */
  @Description(resourceKey="DFW_INCIDENTPROXYMXBEAN_GET_INC_FILE_CONTENTS_ADR", resourceBundleBaseName="oracle.dfw.resource.DiagnosticTranslation")
  @OperationRequiredGlobalSecurityRoles({GlobalSecurityRole.Monitor})
  String getIncidentFileContents(String productInstance, String adrHome, String incidentId, String fileName) throws Exception;

  /**
   * Creates a new Incident instance with the specified parameters
   *
   * @param productInstance  the instance name (production server's name)
   * @param problemKey       The problem key associated with the incident
   * @param incidentTime     The incident time
   * @param incidentId       The incident ID
   * @param problemKeyDetail The problem key detail
   * @param userComment      A user comment
   *
   * @return An Incident instance with the specified parameters
   */
  @Description(resourceKey="DFW_INCIDENTPROXYMXBEAN_CREATE_INCIDENT", resourceBundleBaseName="oracle.dfw.resource.DiagnosticTranslation")
  @OperationRequiredGlobalSecurityRoles({GlobalSecurityRole.Monitor})
  Incident createIncident(String productInstance,
                          String problemKey,
                          String incidentTime,
                          String incidentId,
                          String problemKeyDetail,
                          String userComment) throws Exception;

  /**
   * Creates a new Incident instance with the specified parameters
   *
   * @param productInstance  the instance name (production server's name)
   * @param adrHome          ADR home directory
   * @param problemKey       The problem key associated with the incident
   * @param incidentTime     The incident time
   * @param incidentId       The incident ID
   * @param problemKeyDetail The problem key detail
   * @param userComment      A user comment
   *
   * @return An Incident instance with the specified parameters
   */
  @Description(resourceKey="DFW_INCIDENTPROXYMXBEAN_CREATE_INCIDENT_ADR", resourceBundleBaseName="oracle.dfw.resource.DiagnosticTranslation")
  @OperationRequiredGlobalSecurityRoles({GlobalSecurityRole.Monitor})
  Incident createIncident(String productInstance,
                          String adrHome,
                          String problemKey,
                          String incidentTime,
                          String incidentId,
                          String problemKeyDetail,
                          String userComment) throws Exception;

}
