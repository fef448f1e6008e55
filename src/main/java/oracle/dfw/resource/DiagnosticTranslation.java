/*
 * Supplies the text of the DiagnosticConstants keys that the dumps read: each dump's description,
 * the descriptions of its arguments, and the text a dump writes when it has nothing to show.
 */
package oracle.dfw.resource;

import java.util.ListResourceBundle;

/**
 * Diagnostic Translation - the text of the dump and argument descriptions.
 */
public class DiagnosticTranslation extends ListResourceBundle implements DiagnosticConstants {

  @Override
  public Object[][] getContents() {
    return contents;
  }

  static final Object[][] contents = {
    {DFW_THREADS_DESCRIPTION, "Dumps the stack of every thread of the JVM, with the locks each thread holds and waits for."},
    {DFW_CLASSHISTOGRAM_DESCRIPTION, "Dumps the heap summary and the class histogram of the JVM."},
    {DFW_DMS_METRICS_DESCRIPTION, "Dumps the DMS metrics of the process."},
    {DFW_DMS_METRICS_FORMAT_ARG, "The output format: raw (the default), xml or pdml."},
    {DFW_DMS_METRICS_NOUN_TYPE_ARG, "The noun types whose metrics are dumped, separated by commas."},
    {DFW_DMS_METRICS_NAME_ARG, "The noun names whose metrics are dumped, separated by commas."},
    {DFW_DMS_METRICS_DUMP_ARG, "ALL (the default) to use the DMS Spy MBean where there is one, or LOCALDMS to read the local metrics only."},
    {DFW_DMS_METRICS_SERVER_ARG, "The servers whose metrics are dumped, separated by commas; this server by default."},
    {DFW_HTTP_REQUESTS_DESCRIPTION, "Dumps the HTTP requests in flight."},
    {DFW_HTTP_REQUESTS_ECID_ARG, "The ECID of the request to dump; all requests by default."},
    {DFW_HTTP_REQUESTS_NOTRACK, "HTTP request tracking is not enabled."},
    {DFW_ECIDCTX_DESCRIPTION, "Dumps the execution context of the requests in flight: the ECID and its context values."},
    {DFW_ECIDCTX_ECID_ARG, "The ECID whose execution context is dumped; all by default."},
    {DFW_DUMPARCHIVE_DESCRIPTION, "Dumps a zip archive of the files of the dump samples."},
    {DFW_DUMPSAMPLEARCHIVE_SAMPLENAME_ARG, "The name of the dump sample to archive; all samples that may be dumped implicitly by default."},
  };

}
