/*
 * Supplies the message text for the DFW ids as a fixed key/value table that ListResourceBundle
 * reads through getContents. Each message id maps to its main text. Many ids also have cause and
 * action texts stored under the id with a suffix appended, so code holding one id can fetch its
 * explanation by building the longer key. Texts carry numbered placeholders such as {0}, {1} and
 * {2}. For example, DFW-40119 takes a file name, an incident and a maximum length, while DFW-40126
 * takes a problem key and two byte counts. The bundle returns these texts unfilled, leaving the
 * values to whoever formats the message.
 */
package oracle.dfw.resource;

import java.util.ListResourceBundle;

/**
 * Diagnostics Resource Bundle - provides the message key to message text
 * translation for diagnostics message keys.
 */
public class DiagnosticsResourceBundle extends ListResourceBundle implements DiagnosticsMessageKeys {

  /**
   * Appended to a message id to form the key of its cause text. For example,
   * DMP_MISSING_REQUESTED_DIAGNOSTIC_DUMP is DFW-40004, so its cause is stored under
   * DFW-40004-CAUSE. Both parts are compile-time constants, so the joined key is itself a
   * constant. Not every id has a cause row: DFW-40003 and DFW-40104 have only a main text.
   * getString on their suffixed keys finds nothing in this bundle and throws
   * MissingResourceException when no parent bundle holds the key.
   */
  private static final String CAUSE = "-CAUSE";
  /**
   * Companion suffix for action text, used the same way as CAUSE: DFW-40005 becomes
   * DFW-40005-ACTION. In this table every id with a -CAUSE row also has an -ACTION row directly
   * after it. A new failure message should therefore add both rows or neither, to keep that
   * pairing that readers of one can rely on for the other.
   */
  private static final String ACTION = "-ACTION";


  /**
   * ListResourceBundle calls this when a key is first needed and builds its lookup from the
   * returned pairs. Each pair is a String key followed by its text, and a null key or value makes
   * that load throw NullPointerException. The same static array is returned on every call rather
   * than a fresh one, so the rows seen here are exactly what the lookup is built from.
   */
  @Override
  public Object[][] getContents() {
    // Rows are matched by exact key string, so their order does not change lookups; it only keeps
    // each main text next to its -CAUSE and -ACTION rows. The cause text for DFW-40112 has its own
    // {0} placeholder, so code formatting that cause must supply an argument, just as it does for
    // the main text. Adding a message means adding a constant to DiagnosticsMessageKeys and a row
    // to this table. A constant without a row resolves to no text in this bundle.
    return contents;
  }

  // Text messages for diagnostics message keys

  static final Object[][] contents = {
   {"oracle.core.ojdl.logging.MessageIdKeyResourceBundle", ""},
   {DMP_SYSTEM_DIAGNOSTIC_DUMP_REGISTERED, 
      "Diagnostic dump {0} has been registered as system scoped."},
   {DMP_APP_DIAGNOSTIC_DUMP_REGISTERED, 
               "Diagnostic dump {0} has been registered scoped to application {1}."},
    {DMP_EXECUTING_DIAGNOSTIC_DUMP, "executing diagnostic dump {0}"},
    {DMP_MISSING_REQUESTED_DIAGNOSTIC_DUMP, "The requested diagnostic dump {0} is unknown."},
    {DMP_MISSING_REQUESTED_DIAGNOSTIC_DUMP + CAUSE, "The diagnostic dump {0} has either not been registered or the given name is incorrect."},
    {DMP_MISSING_REQUESTED_DIAGNOSTIC_DUMP + ACTION, "Ensure that a valid dump name is specified."},
    {DMP_MISSING_MANDATORY_DUMP_ARGUMENT, "The mandatory dump argument {0} is not specified."},
    {DMP_MISSING_MANDATORY_DUMP_ARGUMENT + CAUSE, "A request to execute a dump was made without specifying all mandatory arguments."},
    {DMP_MISSING_MANDATORY_DUMP_ARGUMENT + ACTION, "Ensure that all mandatory arguments are specified."},
    {DMP_IGNORING_UNKNOWN_DUMP_ARGUMENT, "ignoring dump argument {0} as it is not defined for diagnostic dump {1}"},
    {DMP_IGNORING_UNKNOWN_DUMP_ARGUMENT + CAUSE, "The dump does not accept the specified argument."},
    {DMP_IGNORING_UNKNOWN_DUMP_ARGUMENT + ACTION, "Ensure that only arguments defined by the dump are specified."},
    {DMP_WRONG_TYPE_OF_DUMP_ARGUMENT, "The diagnostic dump argument {0} should be of type {1}."},
    {DMP_WRONG_TYPE_OF_DUMP_ARGUMENT + CAUSE, "The specified argument is of the wrong type."},
    {DMP_WRONG_TYPE_OF_DUMP_ARGUMENT + ACTION, "Ensure that arguments are of the correct type."},
    {DMP_FAILED_TO_EXECUTE_DIAGNOSTIC_DUMP, "failed to execute diagnostic dump {0}"},
    {DMP_FAILED_TO_EXECUTE_DIAGNOSTIC_DUMP + CAUSE, "An error occurred during the execution of the dump."},
    {DMP_FAILED_TO_EXECUTE_DIAGNOSTIC_DUMP + ACTION, "Check process logs for more information."},
    {DMP_FAILED_TO_CREATE_DUMP_FILE, "failure creating dump file"},
    {DMP_FAILED_TO_CREATE_DUMP_FILE + CAUSE, "An error occurred creaing a dump file"},
    {DMP_FAILED_TO_CREATE_DUMP_FILE + ACTION, "See base error for root cause and check process logs for more information."},
    {DMP_FAILED_TO_REGISTER_JFR_DUMP, "failure registering Java Flight Recorder diagnostic dump"},
    {DMP_UNABLE_TO_EXECUTE_DUMP, "Dump {0} cannot be executed manually."},
    {DMP_UNABLE_TO_EXECUTE_DUMP + CAUSE, "Dumps that are designed to be run synchronously during incident creation cannot be executed manually."},
    {DMP_UNABLE_TO_EXECUTE_DUMP + ACTION, "No further action is required."},
    {INC_FAILED_TO_CREATE_ADR_BASE_DIRECTORY, "failed to create ADR Base directory {0}"},
    {INC_FAILED_TO_CREATE_ADR_BASE_DIRECTORY + CAUSE, "An error occurred whilst attempting to create the ADR Base directory required to store captured diagnostics data. This may be due to file or process permissions."},
    {INC_FAILED_TO_CREATE_ADR_BASE_DIRECTORY + ACTION, "Check that the process has permission to create the directory."},
    {INC_INCIDENT_SIGNALED_FACTS, "An incident has been signalled with the incident facts: {0}"},
    {INC_INCIDENT_PROCESSING_FAILED, "failure during incident rule processing of incident {0}"},
    {INC_INCIDENT_PROCESSING_FAILED + CAUSE, "During the processing of the incident rules an error occurred."},
    {INC_INCIDENT_PROCESSING_FAILED + ACTION, "See base error for root cause and check process logs for more information."},
    {INC_FAILED_TO_EXECUTE_INCIDENT_DUMP, "failed to execute dump during creation of incident {0}"},
    {INC_FAILED_TO_EXECUTE_INCIDENT_DUMP + CAUSE, "An error occurred during the execution of a diagnostic dump."},
    {INC_FAILED_TO_EXECUTE_INCIDENT_DUMP + ACTION, "See base error for root cause and check process logs for more information."},
    {INC_CREATED_INCIDENT, "incident {0} created with problem key \"{1}\""},
    {INC_FAILED_TO_EXECUTE_DUMP_DURING_INCIDENT, "failed to execute dump {0} during creation of incident {1}"},
    {INC_FAILED_TO_EXECUTE_DUMP_DURING_INCIDENT + CAUSE, "An error occurred during the execution of the dump."},
    {INC_FAILED_TO_EXECUTE_DUMP_DURING_INCIDENT + ACTION, "See base error for root cause and check process logs for more information."},
    {INC_FAILED_TO_LOAD_DIAGNOSTIC_RULES_SCHEMA, "failed to load diagnostic rules schema {0}"},
    {INC_FAILED_TO_LOAD_DIAGNOSTIC_RULES_SCHEMA + CAUSE, "The diagnostic rules schema could not be loaded."},
    {INC_FAILED_TO_LOAD_DIAGNOSTIC_RULES_SCHEMA + ACTION, "Check that the specified schema exists and is readable."},
    {INC_FAILED_TO_PARSE_DIAGNOSTIC_RULES, "failed to parse diagnostic rules"},
    {INC_FAILED_TO_PARSE_DIAGNOSTIC_RULES + CAUSE, "The diagnostic rules do not conform to the schema."},
    {INC_FAILED_TO_PARSE_DIAGNOSTIC_RULES + ACTION, "Fix the diagnostic rules XML to make the rules valid."},
    {INC_INVALID_RULES_DOCUMENT, "invalid diagnostic rules document"},
    {INC_INVALID_RULES_DOCUMENT + CAUSE, "The diagnostic rules document has invalid content."},
    {INC_INVALID_RULES_DOCUMENT + ACTION, "See base error for root cause and check process logs for more information."},
    {INC_FAILED_TO_REGISTER_README, "failed to write and register incident {0} readme file with ADR"},
    {INC_FAILED_TO_REGISTER_README + CAUSE, "An issue occurred during the registration of the readme file. This does not impact the associated diagnostic dump data."},
    {INC_FAILED_TO_REGISTER_README + ACTION, "Check that the process writing the readme file has sufficient privileges."},
    {INC_FAILED_TO_PARSE_ADRCI_XML, "failure parsing ADRCI XML output"},
    {INC_FAILED_TO_PARSE_ADRCI_XML + CAUSE, "The XML returned by the ADRCI show incidents command could not be parsed."},
    {INC_FAILED_TO_PARSE_ADRCI_XML + ACTION, "Check the process logs for more information."},
    {INC_FAILED_TO_PROCESS_ADRCI_CREATE_INCIDENT_OUTPUT, "failed to determine incident id and path from adrci output \"{0}\""},
    {INC_FAILED_TO_PROCESS_ADRCI_CREATE_INCIDENT_OUTPUT + CAUSE, "There was an error executing the command to create an incident using ADRCI."},
    {INC_FAILED_TO_PROCESS_ADRCI_CREATE_INCIDENT_OUTPUT + ACTION, "Ensure that command line tool \"adrci\" can be executed from the command line."},
    {INC_FAILED_TO_EXECUTE_ADRCI_COMMANDS, "failed to execute the adrci commands \"{0}\""},
    {INC_FAILED_TO_EXECUTE_ADRCI_COMMANDS + CAUSE, "There was an error executing adrci commands; the following errors have been found \"{0}\""},
    {INC_FAILED_TO_EXECUTE_ADRCI_COMMANDS + ACTION, "Ensure that command line tool \"adrci\" can be executed from the command line."},
    {INC_FAILED_TO_EXECUTE_ADRCI_COMMANDS_PROCESS_VALUE, "failed to execute adrci commands; adrci returned \"{0}\""},
    {INC_FAILED_TO_EXECUTE_ADRCI_COMMANDS_PROCESS_VALUE + CAUSE, "There was an error executing adrci commands."},
    {INC_FAILED_TO_EXECUTE_ADRCI_COMMANDS_PROCESS_VALUE + ACTION, "Ensure that command line tool \"adrci\" can be executed from the command line."},
    {INC_ADR_PRODUCT_ID_TRUNCATED, "The ADR Product ID exceeds the maximum length {0}."},
    {INC_ADR_PRODUCT_ID_TRUNCATED + CAUSE, "The given ADR Product ID is too long."},
    {INC_ADR_PRODUCT_ID_TRUNCATED + ACTION, "The ADR Product ID will automatically be truncated. No further action is required."},
    {INC_ADR_INSTANCE_ID_TRUNCATED, "The ADR Instance ID exceeds the maximum length {0}."},
    {INC_ADR_INSTANCE_ID_TRUNCATED + CAUSE, "The given ADR Instance ID is too long."},
    {INC_ADR_INSTANCE_ID_TRUNCATED + ACTION, "The ADR Instance ID will automatically be truncated. No further action is required."},
    {INC_FAILED_TO_CREATE_INCIDENT, "failure creating incident"},
    {INC_FAILED_TO_CREATE_INCIDENT + CAUSE, "An error occurred during the creation of an incident."},
    {INC_FAILED_TO_CREATE_INCIDENT + ACTION, "See base error for root cause anc check process logs for more information."},
    {INC_RULE_CONDITION_INVALID_FACT_NAME, "Invalid fact name \"{0}\" specified for rule \"{1}\""},
    {INC_NO_INCIDENT_ADR_DISABLED, "ADR incident creation is disabled; incident not created."},
    {INC_FILENAME_LENGTH_EXCEEDED, "file {0} cannot be added to incident {1} as it exceeds the maximum filename length of {2} characters"},
    {INC_FILENAME_LENGTH_EXCEEDED + CAUSE, "The specified filename length exceeds the maximum allowed by ADR."},
    {INC_FILENAME_LENGTH_EXCEEDED + ACTION, "Specify a filename whose length does not exceed the maximum alloweed length."},
    {INC_LOG_FILTER_INIT_FAILED, "failure initializing incident detection log filter"},
    {INC_FAILED_TO_CREATE_WLDF_INCIDENT, "failure creating incident from WLDF notification"},
    {INC_INCIDENT_DOES_NOT_EXIST, "incident {0} does not exist"},
    {INC_INCIDENT_FILE_NOT_REGISTERED, "file {0} is not registered with incident {1}"},
    {INC_INCIDENT_FILE_NOT_REGISTERED + CAUSE, "The specified filename is not associated with the incident"},
    {INC_INCIDENT_FILE_NOT_REGISTERED + ACTION, "Specify the name of a file that is registered with the incident"},
    {INC_FAILED_TO_ADD_FILE_TO_INCIDENT, "failure adding file {0} to incident {1}"},
    {INC_FLOOD_CONTROL_INCIDENT, "incident flood controlled with Problem Key \"{0}\""},
    {INC_SPACE_CONTROL_INCIDENT, "incident with Problem Key \"{0}\" could not be created due to lack of available disk space for incidents; configured maximum is {1} bytes and used is {2} bytes"},
    {INC_PROBLEM_KEY_FILTERED_INCIDENT, "incident filtered with Problem Key \"{0}\""},
    {INC_PROBLEM_KEY_FILTER_INVALID, "invalid Problem Key filter pattern \"{0}\""},
    {INC_FAILED_TO_LOAD_CUSTOM_RULES_FILE, "failed to load custom rules file \"{0}\": {1}"},
    {SHR_FAILED_TO_LOAD_DIAGNOSTICS_CONFIGURATION_SCHEMA, "failed to load diagnostics configuration schema {0}"},
    {SHR_FAILED_TO_LOAD_DIAGNOSTICS_CONFIGURATION_SCHEMA + CAUSE, "The diagnostics configuration schema could not be loaded. See base exception for root cause"},
    {SHR_FAILED_TO_LOAD_DIAGNOSTICS_CONFIGURATION_SCHEMA + ACTION, "Check that the specified schema exists and is readable."},
    {SHR_FAILED_TO_PARSE_DIAGNOSTICS_CONFIGURATION, "failed to parse diagnostics configuration"},
    {SHR_FAILED_TO_PARSE_DIAGNOSTICS_CONFIGURATION + CAUSE, "The diagnostics configuration document does not conform to the schema."},
    {SHR_FAILED_TO_PARSE_DIAGNOSTICS_CONFIGURATION + ACTION, "Fix the diagnostic configuration XML to make the configuration valid."},
    {SHR_FAILED_TO_CREATE_DIAGNOSTICS_CONFIGURATION_XML, "failed to create diagnostics configuration XML"},
    {SHR_FAILED_TO_INIT_SECURITY_CONTEXT, "failure initializing diagnostics security context"},
    {SHR_INVALID_ADR_HOME_PATH, "invalid ADR Home path {0}"},
    {SHR_INVALID_ADR_HOME_PATH + CAUSE, "The specified ADR Home is not a valid path."},
    {SHR_INVALID_ADR_HOME_PATH + ACTION, "Specify a valid ADR Home path of the form diag/<productType>/<productId>/<instanceId>"},
    {SHR_FAILED_TO_LOAD_CONFIG, "failure loading diagnostic framework configuration file {0}; the default configuration will be used."},
    {SHR_FAILED_TO_REGISTER_RULES, "failure registering diagnostic rules file {0}"},
    {SHR_FAILED_TO_GET_WEBSPHERE_CELL_NAME, "Failure getting WebSphere Cell name for use as ADR Product Id; defaulting it to 'cell'"},
    {SHR_FAILED_TO_SET_UNCAUGHT_HANDLER, "failure setting default uncaught exception handler"},
    {SHR_NOT_SUPPORT_SYNCHRONOUS_DIAGNOSTIC_DUMP, "SYNCHRONOUS dump {0} cannot be configured for sampling"},
    {SHR_DIAGNOSTICDUMP_NOT_ALLOWED, "Not allow to configure {0} for sampling"},
  };

}
