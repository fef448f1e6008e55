/*
 * Declares the string message ids used as lookup keys for diagnostics text, grouped by prefix:
 * DMP_ ids for diagnostic dump messages in the DFW-400xx range, INC_ ids for incident messages in
 * DFW-401xx, and SHR_ ids for framework-wide messages in DFW-402xx. DiagnosticsResourceBundle
 * implements this interface so its table can name these constants without qualification. It also
 * builds cause and action keys by appending a suffix to these ids. Each live id must stay
 * distinct, because the bundle matches keys by exact string. The deprecated constants all hold one
 * identical value, so they cannot act as separate keys.
 */
package oracle.dfw.resource;

/**
 * Diagnostics Message Keys
 *
 */

public interface DiagnosticsMessageKeys {

  // Diagnostic Dump messages
  String DMP_SYSTEM_DIAGNOSTIC_DUMP_REGISTERED = "DFW-40000";

  /**
   * The bundle text for this id uses {1} for the application name, so callers pass two arguments,
   * where the system-scoped DFW-40000 text takes only {0}.
   */
  String DMP_APP_DIAGNOSTIC_DUMP_REGISTERED = "DFW-40001";

  /**
   * No constant holds DFW-40002, so the dump series jumps from 40001 to 40003; an id given that
   * number would not collide with any existing key in the bundle.
   */
  String DMP_EXECUTING_DIAGNOSTIC_DUMP = "DFW-40003";

  String DMP_MISSING_REQUESTED_DIAGNOSTIC_DUMP = "DFW-40004";

  String DMP_MISSING_MANDATORY_DUMP_ARGUMENT = "DFW-40005";

  String DMP_IGNORING_UNKNOWN_DUMP_ARGUMENT = "DFW-40006";

  String DMP_WRONG_TYPE_OF_DUMP_ARGUMENT = "DFW-40007";

  String DMP_FAILED_TO_EXECUTE_DIAGNOSTIC_DUMP = "DFW-40008";

  String DMP_FAILED_TO_CREATE_DUMP_FILE = "DFW-40009";

  String DMP_FAILED_TO_REGISTER_JFR_DUMP = "DFW-40010";

  String DMP_UNABLE_TO_EXECUTE_DUMP = "DFW-40011";

  // Incident messages
  String INC_FAILED_TO_CREATE_ADR_BASE_DIRECTORY = "DFW-40100";

  /**
   * The bundle gives this id a main text only, with no -CAUSE or -ACTION rows, unlike most of the
   * failure ids around it.
   */
  String INC_INCIDENT_SIGNALED_FACTS = "DFW-40101";

  String INC_INCIDENT_PROCESSING_FAILED = "DFW-40102";

  String INC_FAILED_TO_EXECUTE_INCIDENT_DUMP = "DFW-40103";

  String INC_CREATED_INCIDENT = "DFW-40104";
  
  String INC_FAILED_TO_EXECUTE_DUMP_DURING_INCIDENT = "DFW-40105";
  
  String INC_FAILED_TO_LOAD_DIAGNOSTIC_RULES_SCHEMA = "DFW-40106";
  
  String INC_FAILED_TO_PARSE_DIAGNOSTIC_RULES = "DFW-40107";
  
  String INC_INVALID_RULES_DOCUMENT = "DFW-40108";
  
  String INC_FAILED_TO_REGISTER_README = "DFW-40109";
  
  String INC_FAILED_TO_PARSE_ADRCI_XML = "DFW-40110";

  String INC_FAILED_TO_PROCESS_ADRCI_CREATE_INCIDENT_OUTPUT = "DFW-40111";

  String INC_FAILED_TO_EXECUTE_ADRCI_COMMANDS = "DFW-40112";

  String INC_FAILED_TO_EXECUTE_ADRCI_COMMANDS_PROCESS_VALUE = "DFW-40113";

  /**
   * The text for this id, like the one for DFW-40115, takes the maximum length as {0}, and its
   * action text says the value is truncated with no further action required.
   */
  String INC_ADR_PRODUCT_ID_TRUNCATED = "DFW-40114";

  String INC_ADR_INSTANCE_ID_TRUNCATED = "DFW-40115";
  
  String INC_FAILED_TO_CREATE_INCIDENT = "DFW-40116";

  String INC_RULE_CONDITION_INVALID_FACT_NAME = "DFW-40117";

  String INC_NO_INCIDENT_ADR_DISABLED = "DFW-40118";

  String INC_FILENAME_LENGTH_EXCEEDED = "DFW-40119";

  String INC_LOG_FILTER_INIT_FAILED = "DFW-40120";

  String INC_FAILED_TO_CREATE_WLDF_INCIDENT = "DFW-40121";

  String INC_INCIDENT_DOES_NOT_EXIST = "DFW-40122";

  String INC_INCIDENT_FILE_NOT_REGISTERED = "DFW-40123";

  String INC_FAILED_TO_ADD_FILE_TO_INCIDENT = "DFW-40124";

  String INC_FLOOD_CONTROL_INCIDENT = "DFW-40125";

  String INC_SPACE_CONTROL_INCIDENT = "DFW-40126";

  String INC_PROBLEM_KEY_FILTERED_INCIDENT = "DFW-40127";

  String INC_PROBLEM_KEY_FILTER_INVALID = "DFW-40128";

  /**
   * The incident series skips DFW-40129 and ends here, so the next incident id may take either
   * free number without clashing.
   */
  String INC_FAILED_TO_LOAD_CUSTOM_RULES_FILE = "DFW-40130";
  
  // Diagnostic Framework messages
  
  String SHR_FAILED_TO_LOAD_DIAGNOSTICS_CONFIGURATION_SCHEMA = "DFW-40200";
  
  String SHR_FAILED_TO_PARSE_DIAGNOSTICS_CONFIGURATION = "DFW-40201";

  String SHR_FAILED_TO_CREATE_DIAGNOSTICS_CONFIGURATION_XML = "DFW-40202";

  String SHR_FAILED_TO_INIT_SECURITY_CONTEXT = "DFW-40203";

  String SHR_INVALID_ADR_HOME_PATH = "DFW-40204";

  String SHR_FAILED_TO_LOAD_CONFIG = "DFW-40205";

  String SHR_FAILED_TO_REGISTER_RULES = "DFW-40206";


  String SHR_FAILED_TO_GET_WEBSPHERE_CELL_NAME = "DFW-40207";


  String SHR_FAILED_TO_SET_UNCAUGHT_HANDLER = "DFW-40208";


  String SHR_NOT_SUPPORT_SYNCHRONOUS_DIAGNOSTIC_DUMP = "DFW-40209";
  
  /**
   * Last live id. A new framework message needs the next free DFW-402xx number and a matching row
   * in DiagnosticsResourceBundle, or lookups of the new id find no text there.
   */
  String SHR_DIAGNOSTICDUMP_NOT_ALLOWED = "DFW-40210";

  // Deprecated message keys that are no longer used
  
  @Deprecated
  String DIAGNOSTIC_DUMP_REGISTERED = "unused";

  /**
   * Every deprecated constant from here down equals the same string, so any two of them compare
   * equal and none can select distinct text. The bundle's table holds no row under that string.
   */
  @Deprecated
  String EXECUTING_DIAGNOSTIC_DUMP = "unused";

  @Deprecated
  String MISSING_REQUESTED_DIAGNOSTIC_DUMP = "unused";
  
  @Deprecated
  String FAILED_TO_ACCESS_SYSTEM_PROPERTIES = "unused";

  @Deprecated
  String MISSING_MANDATORY_DUMP_ARGUMENT = "unused";

  @Deprecated
  String IGNORING_UNKNOWN_DUMP_ARGUMENT = "unused";

  @Deprecated
  String WRONG_TYPE_OF_DUMP_ARGUMENT = "unused";

  @Deprecated
  String FAILED_TO_EXECUTE_DIAGNOSTIC_DUMP_WITH_EXCEPTION = "unused";

  @Deprecated
  String FAILED_TO_REFRESH_DUMP_DESCRIPTORS = "unused";
  
  @Deprecated
  String FAILED_TO_CREATE_ADR_BASE_DIRECTORY = "unused";
  
  @Deprecated
  String INCIDENT_SIGNALED_FACTS = "unused";

  @Deprecated
  String INCIDENT_CREATION_CALLBACK_FAILED = "unused";

  @Deprecated
  String INCIDENT_PROCESSING_FAILED = "unused";

  @Deprecated
  String FAILED_TO_EXECUTE_INCIDENT_DUMP = "unused";

  @Deprecated
  String CREATED_INCIDENT = "unused";
  
  @Deprecated
  String FAILED_TO_EXECUTE_DUMP_DURING_INCIDENT = "unused";
  
  @Deprecated
  String FAILED_TO_LOAD_DIAGNOSTIC_RULES_SCHEMA = "unused";
  
  @Deprecated
  String FAILED_TO_PARSE_DIAGNOSTIC_RULES = "unused";
  
  @Deprecated
  String INVALID_RULES_DOCUMENT = "unused";
  
  @Deprecated
  String REGISTERING_DIAGNOSTIC_RULES = "unused";
  
  @Deprecated
  String UNREGISTERING_DIAGNOSTIC_RULES = "unused";
  
  @Deprecated
  String FAILED_TO_RETRIEVE_DUMP_OUTPUT = "unused";

  @Deprecated
  String FAILED_TO_REGISTER_README = "unused";

  @Deprecated
  String FAILED_TO_PARSE_ADRCI_XML = "unused";

  @Deprecated
  String FAILED_TO_PROCESS_ADRCI_CREATE_INCIDENT_OUTPUT = "unused";

  @Deprecated
  String FAILED_TO_EXECUTE_ADRCI_COMMANDS = "unused";

  @Deprecated
  String FAILED_TO_EXECUTE_ADRCI_COMMANDS_PROCESS_VALUE = "unused";

  @Deprecated
  String INCIDENT_NOT_FOUND = "unused";
  
  @Deprecated
  String FAILED_TO_LOAD_DIAGNOSTICS_CONFIGURATION_SCHEMA = "unused";
  
  @Deprecated
  String FAILED_TO_PARSE_DIAGNOSTICS_CONFIGURATION = "unused";
  
  @Deprecated
  String FAILED_TO_EXECUTE_DIAGNOSTIC_DUMP = "unused";
  
  @Deprecated
  String FAILED_TO_CREATE_INCIDENT = "unused";
  
  @Deprecated
  String FAILED_TO_CREATE_DIAGNOSTICS_CONFIGURATION_XML = "unused";

  @Deprecated
  String RULE_CONDITION_INVALID_FACT_NAME = "unused";

  @Deprecated
  String INVALID_ONS_COMPONENT = "unused";

  @Deprecated
  String ADR_PRODUCT_ID_TRUNCATED = "unused";

  @Deprecated
  String ADR_INSTANCE_ID_TRUNCATED = "unused";

  @Deprecated
  String HC_SYSTEM_HC_REGISTERED = "unused";

  @Deprecated
  String HC_APP_HC_REGISTERED = "unused";

  @Deprecated
  String HC_EXECUTING_HC= "unused";

  @Deprecated
  String HC_MISSING_REQUESTED_HC = "unused";

  @Deprecated
  String HC_FAILED_TO_EXECUTE_HC = "unused";

  @Deprecated
  String HC_IGNORING_UNKNOWN_HC_ARGUMENT = "unused";

  @Deprecated
  String HC_MISSING_MANDATORY_HC_ARGUMENT = "unused";

  @Deprecated
  String HC_WRONG_TYPE_OF_HC_ARGUMENT = "unused";

  @Deprecated
  String HC_FAILED_TO_CREATE_HC_FILE = "unused";

  @Deprecated
  String DMP_FAILED_TO_REGISTER_JROCKIT_DUMP = "unused";


}
