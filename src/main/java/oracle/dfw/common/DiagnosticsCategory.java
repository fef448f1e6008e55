/*
 * The areas a diagnostic dump covers, and the business impacts an incident may carry.
 */
package oracle.dfw.common;

/**
 * Diagnostics categories.
 */
public enum DiagnosticsCategory
{
    MEMORY,
    PERFORMANCE,
    CONCURRENCY
}
