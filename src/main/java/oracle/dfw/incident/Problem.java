/*
 * A problem: all the incidents in an ADR home that share one problem key. Its id is the problem id
 * its first incident was given.
 */
package oracle.dfw.incident;

import java.util.List;

/**
 * A problem recorded in ADR.
 */
public interface Problem
{
    public String getProblemId();

    public String getProblemKey();

    /**
     * @return the ids of the problem's incidents, oldest first
     */
    public List<String> getIncidentIds();
}
