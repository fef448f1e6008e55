/*
 * Gives the framework the name of the application the current thread is working for, so that
 * application-scoped dumps, ADR homes and problem keys can be told apart.
 */
package oracle.dfw.common;

/**
 * The application context of the calling thread.
 */
public interface ApplicationContext
{
    /**
     * @return the current application's name, or null outside of any application
     */
    public String getApplicationName();
}
