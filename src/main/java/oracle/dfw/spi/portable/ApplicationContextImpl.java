/*
 * The application context on an application server: the current application's name is the one
 * the server binds at java:app/AppName for the calling thread; null where nothing is bound.
 */
package oracle.dfw.spi.portable;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import oracle.dfw.common.ApplicationContext;

/**
 * The application context published by the server through JNDI.
 */
class ApplicationContextImpl implements ApplicationContext
{
    public String getApplicationName()
    {
        try
        {
            return (String)new InitialContext().lookup(APP_NAME);
        }
        catch (NamingException e)
        {
            return null;
        }
    }

    private static final String APP_NAME = "java:app/AppName";
}
