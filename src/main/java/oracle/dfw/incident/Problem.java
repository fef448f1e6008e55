/*
 * A problem: all the incidents in an ADR home that share one problem key.
 */
package oracle.dfw.incident;

/**
 * A problem recorded in ADR.
 */
public interface Problem
{
    public String getProblemId();

    public String getProblemKey();
}
