/*
 * Defines the string keys used to select diagnostic messages and descriptions, one public static
 * final String per entry, with each value spelled the same as its field name except for the few
 * cases noted below. Callers take a key from here and hand it to whatever looks up the matching
 * text, so the only shared state is these constants, and no call order is involved. Because
 * interface fields are implicitly static and final and these String initializers are constant
 * expressions, the compiler copies each value into every class that references it. Editing a value
 * therefore needs every dependent class rebuilt, or older callers keep passing the old text.
 */
package oracle.dfw.resource;

/**
 * Keys for the diagnostic resource bundle entries.
 */
public interface DiagnosticConstants {
    /**
     * Name and value match here, as in most of the interface, so searching for the text finds both
     * this declaration and the entry it selects; the key is plain text, so an entry has to use
     * exactly the same characters, including case and underscores, to be found.
     */
    public static final String DFW_COMPOSITE_DUMP_DESCRIPTOR_TYPE_FIELD_DESCRIPTIONS =
        "DFW_COMPOSITE_DUMP_DESCRIPTOR_TYPE_FIELD_DESCRIPTIONS";

    /**
     * A separate key from the field-description key above even though the two names share a
     * prefix, because only the full string is compared and a shorter name never matches a longer
     * one.
     */
    public static final String DFW_ARGUMENT_DESCRIPTOR_TYPE_FIELDS =
        "DFW_ARGUMENT_DESCRIPTOR_TYPE_FIELDS";

    /**
     * The one-word labels from here down to DFW_TYPE share one flat namespace with every other key
     * in the interface, so each value has to stay unique or two fields would silently select the
     * same entry.
     */
    public static final String DFW_NAME = "DFW_NAME";
    public static final String DFW_SYNOPSIS = "DFW_SYNOPSIS";
    public static final String DFW_DESCRIPTION = "DFW_DESCRIPTION";
    public static final String DFW_ARGUMENTS = "DFW_ARGUMENTS";
    public static final String DFW_TYPE = "DFW_TYPE";
    /**
     * The NODES and NODE_TYPES keys differ only by a suffix, and each still selects its own entry;
     * dropping or adding the suffix on either one would send lookups to the other's text.
     */
    public static final String DFW_APPLICABLE_TOPOLOGY_NODES =
        "DFW_APPLICABLE_TOPOLOGY_NODES";
    public static final String DFW_APPLICABLE_TOPOLOGY_NODE_TYPES =
        "DFW_APPLICABLE_TOPOLOGY_NODE_TYPES";
    /**
     * Singular and plural descriptor keys are two independent entries, so the plural form cannot
     * be built by appending a letter to the singular value at run time; it has to be referenced by
     * its own constant.
     */
    public static final String DFW_ARGUMENT_DESCRIPTOR =
        "DFW_ARGUMENT_DESCRIPTOR";
    public static final String DFW_ARGUMENT_DESCRIPTORS =
        "DFW_ARGUMENT_DESCRIPTORS";
    /**
     * Dump, incident and incident-summary keys sit next to their COMPOSITE_TYPE_FIELD_DESCRIPTIONS
     * counterparts; each pair is two unrelated strings, so updating one entry leaves the other
     * unchanged.
     */
    public static final String DFW_DUMP_DESCRIPTOR = "DFW_DUMP_DESCRIPTOR";
    public static final String DFW_INCIDENT = "DFW_INCIDENT";
    public static final String DFW_INCIDENT_COMPOSITE_TYPE_FIELD_DESCRIPTIONS =
        "DFW_INCIDENT_COMPOSITE_TYPE_FIELD_DESCRIPTIONS";
    public static final String DFW_INCIDENT_SUMMARY_COMPOSITE_TYPE_FIELD_DESCRIPTIONS =
        "DFW_INCIDENT_SUMMARY_COMPOSITE_TYPE_FIELD_DESCRIPTIONS";
    public static final String DFW_INCIDENT_SUMMARY = "DFW_INCIDENT_SUMMARY";
    /**
     * From here on, most groups pair a _DESCRIPTION key with one or more _ARG keys that share its
     * middle segment, for example DFW_THREADS_DESCRIPTION with DFW_THREADS_TIMING_ARG and
     * DFW_THREADS_CONTEXT_ARG; the shared segment only groups the names for readers and plays no
     * part in lookup.
     */
    public static final String DFW_JFRDUMP_DESCRIPTION =
        "DFW_JFRDUMP_DESCRIPTION";

    public static final String DFW_ECIDCTX_DESCRIPTION =
        "DFW_ECIDCTX_DESCRIPTION";
    /**
     * The ECID argument key belongs to the ECIDCTX group through its name only; nothing in the
     * interface links it to the description above it.
     */
    public static final String DFW_ECIDCTX_ECID_ARG = "DFW_ECIDCTX_ECID_ARG";

    public static final String DFW_THREADS_DESCRIPTION =
        "DFW_THREADS_DESCRIPTION";
    public static final String DFW_THREADS_TIMING_ARG =
        "DFW_THREADS_TIMING_ARG";
    public static final String DFW_THREADS_CONTEXT_ARG =
        "DFW_THREADS_CONTEXT_ARG";

    /**
     * A description key with no _ARG key next to it, as with DFW_CLASSHISTOGRAM_DESCRIPTION below.
     */
    public static final String DFW_WLDF_DESCRIPTION = "DFW_WLDF_DESCRIPTION";

    public static final String DFW_CLASSHISTOGRAM_DESCRIPTION =
        "DFW_CLASSHISTOGRAM_DESCRIPTION";

    public static final String DFW_DMS_METRICS_DESCRIPTION =
        "DFW_DMS_METRICS_DESCRIPTION";
    /**
     * The HTTP requests description sits inside the DMS block, while its own NOTRACK and ECID_ARG
     * keys come later, just after the ONS group; where a key sits in this file has no effect,
     * because each constant is looked up only by its string.
     */
    public static final String DFW_HTTP_REQUESTS_DESCRIPTION =
        "DFW_HTTP_REQUESTS_DESCRIPTION";

    /**
     * The five DMS metrics argument keys each select their own entry, so adding another argument
     * means declaring a new constant with a fresh value rather than reusing one of these.
     */
    public static final String DFW_DMS_METRICS_DUMP_ARG =
        "DFW_DMS_METRICS_DUMP_ARG";
    public static final String DFW_DMS_METRICS_FORMAT_ARG =
        "DFW_DMS_METRICS_FORMAT_ARG";
    public static final String DFW_DMS_METRICS_NOUN_TYPE_ARG =
        "DFW_DMS_METRICS_NOUN_TYPE_ARG";
    public static final String DFW_DMS_METRICS_NAME_ARG =
        "DFW_DMS_METRICS_NAME_ARG";
    public static final String DFW_DMS_METRICS_SERVER_ARG =
        "DFW_DMS_METRICS_SERVER_ARG";

    /**
     * Three argument keys follow the ONS description; changing the spelling of TIMEOUT or
     * COMPONENTS in a value would stop it matching its existing entry.
     */
    public static final String DFW_ONS_DESCRIPTION = "DFW_ONS_DESCRIPTION";
    public static final String DFW_ONS_LOCAL_ARG = "DFW_ONS_LOCAL_ARG";
    public static final String DFW_ONS_TIMEOUT_ARG = "DFW_ONS_TIMEOUT_ARG";
    public static final String DFW_ONS_COMPONENTS_ARG =
        "DFW_ONS_COMPONENTS_ARG";

    public static final String DFW_HTTP_REQUESTS_NOTRACK =
        "DFW_HTTP_REQUESTS_NOTRACK";
    public static final String DFW_HTTP_REQUESTS_ECID_ARG =
        "DFW_HTTP_REQUESTS_ECID_ARG";

    /**
     * The sample-name argument key carries the DUMPSAMPLEARCHIVE prefix while the description key
     * carries DUMPARCHIVE, so the two do not share a prefix and a search for one form will miss
     * the other.
     */
    public static final String DFW_DUMPARCHIVE_DESCRIPTION =
        "DFW_DUMPARCHIVE_DESCRIPTION";
    public static final String DFW_DUMPSAMPLEARCHIVE_SAMPLENAME_ARG =
        "DFW_DUMPSAMPLEARCHIVE_SAMPLENAME_ARG";

    /**
     * The notification key and its _NOTIF_DESC companion are separate entries; the shortened NOTIF
     * in the second value has to stay exactly as written.
     */
    public static final String DFW_INCIDENT_MANAGER_NOTIFICATION =
        "DFW_INCIDENT_MANAGER_NOTIFICATION";
    public static final String DFW_INCIDENT_MANAGER_NOTIF_DESC =
        "DFW_INCIDENT_MANAGER_NOTIF_DESC";

    /**
     * Keys for the WLST messages; each value is the text that must match, so renaming a field
     * alone leaves lookups working, while editing the quoted string does not.
     */
    public static final String DFW_WLST_NOT_CONNECTED =
        "DFW_WLST_NOT_CONNECTED";
    public static final String DFW_WLST_MISSING_ARGUMENT =
        "DFW_WLST_MISSING_ARGUMENT";
    /**
     * The _1 suffix belongs to the key text, so this selects an entry distinct from
     * DFW_WLST_MISSING_ARGUMENT, and neither key falls back to the other.
     */
    public static final String DFW_WLST_MISSING_ARGUMENT_1 =
        "DFW_WLST_MISSING_ARGUMENT_1";
    public static final String DFW_WLST_UNEXPECTED_PARAM =
        "DFW_WLST_UNEXPECTED_PARAM";
    public static final String DFW_WLST_EXECUTEDUMP_IO =
        "DFW_WLST_EXECUTEDUMP_IO";
    public static final String DFW_WLST_EXECUTEDUMP = "DFW_WLST_EXECUTEDUMP";
    public static final String DFW_WLST_INCIDENT_MGR_DISABLED =
        "DFW_WLST_INCIDENT_MGR_DISABLED";
    public static final String DFW_WLST_DESCRIBEDUMP_MSG =
        "DFW_WLST_DESCRIBEDUMP_MSG";
    public static final String DFW_WLST_WRONG_SERVER = "DFW_WLST_WRONG_SERVER";
    public static final String DFW_WLST_UNSUPPORTED_SERVER =
        "DFW_WLST_UNSUPPORTED_SERVER";
    public static final String DFW_WLST_SERVER_NOT_FOUND =
        "DFW_WLST_SERVER_NOT_FOUND";
    public static final String DFW_WLST_MORE_ARGUMENTS_NEED =
        "DFW_WLST_MORE_ARGUMENTS_NEED";
    public static final String DFW_WLST_MAN_SERVER = "DFW_WLST_MAN_SERVER";
    /**
     * The field name begins DFW_WAS_ but the value begins DFW_WLST_, so a search by field name
     * will not find the entry, and only the quoted value matters for lookup.
     */
    public static final String DFW_WAS_ORACLEADMINSERVER_NOT_UP =
        "DFW_WLST_ORACLEADMINSERVER_NOT_UP";
    /**
     * Both reload keys drop the WLST segment from their values, so DFW_WLST_RELOAD_SUCCESS
     * resolves to the text DFW_RELOAD_SUCCESS and its failure counterpart to DFW_RELOAD_FAILURE.
     */
    public static final String DFW_WLST_RELOAD_SUCCESS =
        "DFW_RELOAD_SUCCESS";
    public static final String DFW_WLST_RELOAD_FAILURE =
        "DFW_RELOAD_FAILURE";

    /**
     * Keys for the dump MXBean's description and its operations; EXECUTE_DUMP,
     * EXECUTE_DUMP_INCIDENT and EXECUTE_DUMP_INCIDENT_ADR are three separate entries, each with
     * its own value.
     */
    public static final String DFW_DUMPMXBEAN_DESCRIPTION =
        "DFW_DUMPMXBEAN_DESCRIPTION";
    public static final String DFW_DUMPMXBEAN_GET_DUMP_PATH =
        "DFW_DUMPMXBEAN_GET_DUMP_PATH";
    public static final String DFW_DUMPMXBEAN_GET_SYS_DUMPS =
        "DFW_DUMPMXBEAN_GET_SYS_DUMPS";
    public static final String DFW_DUMPMXBEAN_GET_APP_DUMPS =
        "DFW_DUMPMXBEAN_GET_APP_DUMPS";
    public static final String DFW_DUMPMXBEAN_GET_DUMP_CONTENTS =
        "DFW_DUMPMXBEAN_GET_DUMP_CONTENTS";
    public static final String DFW_DUMPMXBEAN_EXECUTE_DUMP =
        "DFW_DUMPMXBEAN_EXECUTE_DUMP";
    public static final String DFW_DUMPMXBEAN_EXECUTE_DUMP_INCIDENT =
        "DFW_DUMPMXBEAN_EXECUTE_DUMP_INCIDENT";
    public static final String DFW_DUMPMXBEAN_EXECUTE_DUMP_INCIDENT_ADR =
        "DFW_DUMPMXBEAN_EXECUTE_DUMP_INCIDENT_ADR";

    /**
     * The incident MXBean block pairs most operation keys with an _ADR variant, for example
     * GET_INCIDENT and GET_INCIDENT_ADR; each member of a pair is its own entry, so editing one
     * leaves the other unchanged.
     */
    public static final String DFW_INCIDENTMXBEAN_DESCRIPTION =
        "DFW_INCIDENTMXBEAN_DESCRIPTION";
    public static final String DFW_INCIDENTMXBEAN_ADD_INC_FILE =
        "DFW_INCIDENTMXBEAN_ADD_INC_FILE";
    public static final String DFW_INCIDENTMXBEAN_ADD_INC_FILE_ADR =
        "DFW_INCIDENTMXBEAN_ADD_INC_FILE_ADR";
    public static final String DFW_INCIDENTMXBEAN_CREATE_INCIDENT =
        "DFW_INCIDENTMXBEAN_CREATE_INCIDENT";
    public static final String DFW_INCIDENTMXBEAN_CREATE_INCIDENT_ADR =
        "DFW_INCIDENTMXBEAN_CREATE_INCIDENT_ADR";
    /**
     * Five GET_ADR_ keys have no _ADR-suffixed twin, and the _ABS_PATH keys extend GET_ADR_HOME
     * and GET_ADR_HOMES into two more independent entries.
     */
    public static final String DFW_INCIDENTMXBEAN_GET_ADR_BASE =
        "DFW_INCIDENTMXBEAN_GET_ADR_BASE";
    public static final String DFW_INCIDENTMXBEAN_GET_ADR_HOME =
        "DFW_INCIDENTMXBEAN_GET_ADR_HOME";
    public static final String DFW_INCIDENTMXBEAN_GET_ADR_HOME_ABS_PATH =
        "DFW_INCIDENTMXBEAN_GET_ADR_HOME_ABS_PATH";
    public static final String DFW_INCIDENTMXBEAN_GET_ADR_HOMES =
        "DFW_INCIDENTMXBEAN_GET_ADR_HOMES";
    public static final String DFW_INCIDENTMXBEAN_GET_ADR_HOMES_ABS_PATH =
        "DFW_INCIDENTMXBEAN_GET_ADR_HOMES_ABS_PATH";
    public static final String DFW_INCIDENTMXBEAN_GET_ADR_INSTANCE_ID =
        "DFW_INCIDENTMXBEAN_GET_ADR_INSTANCE_ID";
    public static final String DFW_INCIDENTMXBEAN_GET_ADR_ORACLE_HOME =
        "DFW_INCIDENTMXBEAN_GET_ADR_ORACLE_HOME";
    public static final String DFW_INCIDENTMXBEAN_GET_ADR_PRODUCT_ID =
        "DFW_INCIDENTMXBEAN_GET_ADR_PRODUCT_ID";
    public static final String DFW_INCIDENTMXBEAN_GET_INCIDENT =
        "DFW_INCIDENTMXBEAN_GET_INCIDENT";
    public static final String DFW_INCIDENTMXBEAN_GET_INCIDENT_ADR =
        "DFW_INCIDENTMXBEAN_GET_INCIDENT_ADR";
    public static final String DFW_INCIDENTMXBEAN_GET_INCIDENTS =
        "DFW_INCIDENTMXBEAN_GET_INCIDENTS";
    public static final String DFW_INCIDENTMXBEAN_GET_INCIDENTS_ADR =
        "DFW_INCIDENTMXBEAN_GET_INCIDENTS_ADR";
    public static final String DFW_INCIDENTMXBEAN_GET_PROBLEM =
        "DFW_INCIDENTMXBEAN_GET_PROBLEM";
    public static final String DFW_INCIDENTMXBEAN_GET_PROBLEM_ADR =
        "DFW_INCIDENTMXBEAN_GET_PROBLEM_ADR";
    public static final String DFW_INCIDENTMXBEAN_GET_PROBLEMS =
        "DFW_INCIDENTMXBEAN_GET_PROBLEMS";
    public static final String DFW_INCIDENTMXBEAN_GET_PROBLEMS_ADR =
        "DFW_INCIDENTMXBEAN_GET_PROBLEMS_ADR";
    public static final String DFW_INCIDENTMXBEAN_GET_INC_FILE_CONTENTS =
        "DFW_INCIDENTMXBEAN_GET_INC_FILE_CONTENTS";
    public static final String DFW_INCIDENTMXBEAN_GET_INC_FILE_CONTENTS_ADR =
        "DFW_INCIDENTMXBEAN_GET_INC_FILE_CONTENTS_ADR";
    /**
     * The only key in the incident MXBean block that is neither paired with an _ADR variant nor
     * prefixed GET_ADR_.
     */
    public static final String DFW_INCIDENTMXBEAN_RELOAD_CUSTOM_RULES =
        "DFW_INCIDENTMXBEAN_RELOAD_CUSTOM_RULES";

    /**
     * The proxy block mirrors many incident MXBean keys under the INCIDENTPROXYMXBEAN prefix,
     * which makes every one a distinct entry; of the GET_ADR_ keys it declares only GET_ADR_HOMES.
     */
    public static final String DFW_INCIDENTPROXYMXBEAN_DESCRIPTION =
        "DFW_INCIDENTPROXYMXBEAN_DESCRIPTION";
    public static final String DFW_INCIDENTPROXYMXBEAN_ADD_INC_FILE =
        "DFW_INCIDENTPROXYMXBEAN_ADD_INC_FILE";
    public static final String DFW_INCIDENTPROXYMXBEAN_ADD_INC_FILE_ADR =
        "DFW_INCIDENTPROXYMXBEAN_ADD_INC_FILE_ADR";
    public static final String DFW_INCIDENTPROXYMXBEAN_CREATE_INCIDENT =
        "DFW_INCIDENTPROXYMXBEAN_CREATE_INCIDENT";
    public static final String DFW_INCIDENTPROXYMXBEAN_CREATE_INCIDENT_ADR =
        "DFW_INCIDENTPROXYMXBEAN_CREATE_INCIDENT_ADR";
    public static final String DFW_INCIDENTPROXYMXBEAN_GET_ADR_HOMES =
        "DFW_INCIDENTPROXYMXBEAN_GET_ADR_HOMES";
    public static final String DFW_INCIDENTPROXYMXBEAN_GET_INCIDENT =
        "DFW_INCIDENTPROXYMXBEAN_GET_INCIDENT";
    public static final String DFW_INCIDENTPROXYMXBEAN_GET_INCIDENT_ADR =
        "DFW_INCIDENTPROXYMXBEAN_GET_INCIDENT_ADR";
    public static final String DFW_INCIDENTPROXYMXBEAN_GET_INCIDENTS =
        "DFW_INCIDENTPROXYMXBEAN_GET_INCIDENTS";
    public static final String DFW_INCIDENTPROXYMXBEAN_GET_INCIDENTS_ADR =
        "DFW_INCIDENTPROXYMXBEAN_GET_INCIDENTS_ADR";
    public static final String DFW_INCIDENTPROXYMXBEAN_GET_PROBLEM =
        "DFW_INCIDENTPROXYMXBEAN_GET_PROBLEM";
    public static final String DFW_INCIDENTPROXYMXBEAN_GET_PROBLEM_ADR =
        "DFW_INCIDENTPROXYMXBEAN_GET_PROBLEM_ADR";
    public static final String DFW_INCIDENTPROXYMXBEAN_GET_PROBLEMS =
        "DFW_INCIDENTPROXYMXBEAN_GET_PROBLEMS";
    public static final String DFW_INCIDENTPROXYMXBEAN_GET_PROBLEMS_ADR =
        "DFW_INCIDENTPROXYMXBEAN_GET_PROBLEMS_ADR";
    /**
     * The only server-specific keys in the proxy block, declared in both plain and _ADR forms,
     * with no counterpart in the incident MXBean block.
     */
    public static final String DFW_INCIDENTPROXYMXBEAN_GET_PROBLEMS_SERVER =
        "DFW_INCIDENTPROXYMXBEAN_GET_PROBLEMS_SERVER";
    public static final String DFW_INCIDENTPROXYMXBEAN_GET_PROBLEMS_SERVER_ADR =
        "DFW_INCIDENTPROXYMXBEAN_GET_PROBLEMS_SERVER_ADR";
    public static final String DFW_INCIDENTPROXYMXBEAN_GET_INC_FILE_CONTENTS =
        "DFW_INCIDENTPROXYMXBEAN_GET_INC_FILE_CONTENTS";
    public static final String DFW_INCIDENTPROXYMXBEAN_GET_INC_FILE_CONTENTS_ADR =
        "DFW_INCIDENTPROXYMXBEAN_GET_INC_FILE_CONTENTS_ADR";

    /**
     * The stream MBean has one description key and one operation key.
     */
    public static final String DFW_STREAMMBEAN_DESCRIPTION =
        "DFW_STREAMMBEAN_DESCRIPTION";
    public static final String DFW_STREAMMBEAN_STREAM_OP =
        "DFW_STREAMMBEAN_STREAM_OP";

    /**
     * Config MBean keys cover enable flags, flood-control values, size and memory settings,
     * sampling settings and dump-sample operations; each is looked up by its own value, so the
     * grouping here is only for readers.
     */
    public static final String DFW_CONFIGMBEAN_DESCRIPTION =
        "DFW_CONFIGMBEAN_DESCRIPTION";
    public static final String DFW_CONFIGMBEAN_INCIDENT_CREATION_ENABLED =
        "DFW_CONFIGMBEAN_INCIDENT_CREATION_ENABLED";
    public static final String DFW_CONFIGMBEAN_INCIDENT_LOG_DETECTION_ENABLED =
        "DFW_CONFIGMBEAN_INCIDENT_LOG_DETECTION_ENABLED";
    public static final String DFW_CONFIGMBEAN_FLOOD_CONTROL_ENABLED =
        "DFW_CONFIGMBEAN_FLOOD_CONTROL_ENABLED";
    /**
     * The flood-control incident count and time-period keys are two separate entries even though
     * their names share the same prefix.
     */
    public static final String DFW_CONFIGMBEAN_FLOOD_CONTROL_INCIDENT_COUNT =
        "DFW_CONFIGMBEAN_FLOOD_CONTROL_INCIDENT_COUNT";
    public static final String DFW_CONFIGMBEAN_FLOOD_CONTROL_INCIDENT_TIME_PERIOD =
        "DFW_CONFIGMBEAN_FLOOD_CONTROL_INCIDENT_TIME_PERIOD";
    public static final String DFW_CONFIGMBEAN_MAX_TOTAL_INCIDENT_SIZE =
        "DFW_CONFIGMBEAN_MAX_TOTAL_INCIDENT_SIZE";
    public static final String DFW_CONFIGMBEAN_RESERVED_MEMORY_KB =
        "DFW_CONFIGMBEAN_RESERVED_MEMORY_KB";
    public static final String DFW_CONFIGMBEAN_USE_EXTERNAL_THREAD_COMMAND =
        "DFW_CONFIGMBEAN_USE_EXTERNAL_THREAD_COMMAND";
    public static final String DFW_CONFIGMBEAN_SAMPLING_INTERVAL =
        "DFW_CONFIGMBEAN_SAMPLING_INTERVAL";
    public static final String DFW_CONFIGMBEAN_SAMPLING_FILE_ROTATION =
        "DFW_CONFIGMBEAN_SAMPLING_FILE_ROTATION";
    public static final String DFW_CONFIGMBEAN_UNCAUGHT_EXCEPTION_ENABLED =
        "DFW_CONFIGMBEAN_UNCAUGHT_EXCEPTION_ENABLED";
    public static final String DFW_CONFIGMBEAN_DUMPSAMPLING_ENABLED =
        "DFW_CONFIGMBEAN_DUMPSAMPLING_ENABLED";
    /**
     * IDLE_WHEN_HEALTHY and HEALTHY_PERIOD both extend the DUMPSAMPLING prefix but select
     * unrelated entries.
     */
    public static final String DFW_CONFIGMBEAN_DUMPSAMPLING_IDLE_WHEN_HEALTHY =
        "DFW_CONFIGMBEAN_DUMPSAMPLING_IDLE_WHEN_HEALTHY";
    public static final String DFW_CONFIGMBEAN_DUMPSAMPLING_HEALTHY_PERIOD =
        "DFW_CONFIGMBEAN_DUMPSAMPLING_HEALTHY_PERIOD";
    public static final String DFW_CONFIGMBEAN_DUMPSAMPLING_SET_ENABLED =
        "DFW_CONFIGMBEAN_DUMPSAMPLING_SET_ENABLED";
    /**
     * GET_DUMPSAMPLE and GET_DUMPSAMPLES differ by one trailing letter, and each selects its own
     * entry.
     */
    public static final String DFW_CONFIGMBEAN_GET_DUMPSAMPLE =
        "DFW_CONFIGMBEAN_GET_DUMPSAMPLE";
    public static final String DFW_CONFIGMBEAN_GET_DUMPSAMPLES =
        "DFW_CONFIGMBEAN_GET_DUMPSAMPLES";
    public static final String DFW_CONFIGMBEAN_ADD_DUMPSAMPLE =
        "DFW_CONFIGMBEAN_ADD_DUMPSAMPLE";
    public static final String DFW_CONFIGMBEAN_UPDATE_DUMPSAMPLE =
        "DFW_CONFIGMBEAN_UPDATE_DUMPSAMPLE";
    public static final String DFW_CONFIGMBEAN_REMOVE_DUMPSAMPLE =
        "DFW_CONFIGMBEAN_REMOVE_DUMPSAMPLE";
    public static final String DFW_CONFIGMBEAN_DUMPSAMPLE_INFO =
        "DFW_CONFIGMBEAN_DUMPSAMPLE_INFO";
    public static final String DFW_CONFIGMBEAN_DUMPSAMPLE_NAME =
        "DFW_CONFIGMBEAN_DUMPSAMPLE_NAME";
    /**
     * The problem-key filter keys differ from one another only in the words after
     * PROBLEM_KEY_FILTER or the verb before it.
     */
    public static final String DFW_CONFIGMBEAN_PROBLEM_KEY_FILTERS =
        "DFW_CONFIGMBEAN_PROBLEM_KEY_FILTERS";
    public static final String DFW_CONFIGMBEAN_PROBLEM_KEY_FILTER_ID =
        "DFW_CONFIGMBEAN_PROBLEM_KEY_FILTER_ID";
    public static final String DFW_CONFIGMBEAN_REMOVE_PROBLEM_KEY_FILTER =
        "DFW_CONFIGMBEAN_REMOVE_PROBLEM_KEY_FILTER";
    /**
     * The last key here with a value of its own; each deprecated constant declared below it holds
     * the same string, so referencing any of them yields identical text.
     */
    public static final String DFW_CONFIGMBEAN_ADD_PROBLEM_KEY_FILTER =
        "DFW_CONFIGMBEAN_ADD_PROBLEM_KEY_FILTER";

    /**
     * @deprecated Obsolete. (Avoid referencing this constant)
     */
    @Deprecated
    public static final String DFW_DUMP_RESULT_COMPOSITE_TYPE_FIELD_DESCRIPTIONS =
        "unused";

    /**
     * @deprecated Obsolete. (Avoid referencing this constant)
     */
    @Deprecated
    public static final String DFW_CONFIGMBEAN_INCIDENT_PURGE_ENABLED =
        "unused";

    /**
     * @deprecated Obsolete. (Avoid referencing this constant)
     */
    @Deprecated
    public static final String DFW_WLST_DESCRIBEHEALTHCHECK_MSG = "unused";

    /**
     * @deprecated Obsolete. (Avoid referencing this constant)
     */
    @Deprecated
    public static final String DFW_HEALTHMXBEAN_DESCRIPTION = "unused";

    /**
     * @deprecated Obsolete. (Avoid referencing this constant)
     */
    @Deprecated
    public static final String DFW_HEALTHMXBEAN_GET_SYS_HCS = "unused";

    /**
     * @deprecated Obsolete. (Avoid referencing this constant)
     */
    @Deprecated
    public static final String DFW_HEALTHMXBEAN_GET_APP_HCS = "unused";

    /**
     * @deprecated Obsolete. (Avoid referencing this constant)
     */
    @Deprecated
    public static final String DFW_HEALTHMXBEAN_GET_HC_PAYLOAD = "unused";

    /**
     * @deprecated Obsolete. (Avoid referencing this constant)
     */
    @Deprecated
    public static final String DFW_HEALTHMXBEAN_EXECUTE_HC = "unused";

    /**
     * @deprecated Obsolete. (Avoid referencing this constant)
     */
    @Deprecated
    public static final String DFW_HEALTHMXBEAN_EXECUTE_HC_INCIDENT =
        "unused";

    /**
     * @deprecated Obsolete. (Avoid referencing this constant)
     */
    @Deprecated
    public static final String DFW_HEALTHMXBEAN_EXECUTE_HC_INCIDENT_ADR =
        "unused";
}
