/*
 * Stand-in for the JMX framework's base of configuration MBeans. The host gives it the URL of the
 * configuration file and whether it is read-only. It registers in an MBean server under the
 * subclass's ...MBean interface (a DynamicMBean delegating to a StandardMBean over this object,
 * with a save operation added), loads the configuration in preRegister, and save writes it through
 * doSave and then tells the document change notifier that the file changed.
 */
package oracle.as.jmx.framework.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Arrays;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanRegistration;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.StandardMBean;

import oracle.as.config.notification.DocumentChangeNotifierFactory;

public abstract class ConfigMBeanSupport implements DynamicMBean, MBeanRegistration
{
    /**
     * The JMX settings of the MBean.
     */
    public class JMXSupport
    {
        public boolean isReadOnly()
        {
            return m_readOnly;
        }
    }

    /**
     * The configuration file behind the MBean.
     */
    public class DataSource
    {
        public InputStream getInputStream() throws IOException
        {
            return m_configURL.openStream();
        }

        public OutputStream getOutputStream() throws IOException
        {
            try
            {
                return new FileOutputStream(new File(m_configURL.toURI()));
            }
            catch (URISyntaxException e)
            {
                throw new IOException("not a file: " + m_configURL, e);
            }
        }
    }

    public void setConfigURL(URL configURL)
    {
        m_configURL = configURL;
    }

    public URL getConfigURL()
    {
        return m_configURL;
    }

    public void setReadOnly(boolean readOnly)
    {
        m_readOnly = readOnly;
    }

    public JMXSupport getJMXSupport()
    {
        return new JMXSupport();
    }

    public DataSource getDataSource()
    {
        return new DataSource();
    }

    public abstract void load() throws IOException;

    protected abstract void doSave() throws IOException;

    /**
     * Write the configuration and tell the listeners of the file that it changed.
     */
    public void save() throws Exception
    {
        doSave();
        DocumentChangeNotifierFactory.getInstance().getNotifier().documentChanged(m_configURL.toURI());
    }

    public ObjectName preRegister(MBeanServer server, ObjectName name) throws Exception
    {
        load();
        return name;
    }

    public void postRegister(Boolean registrationDone) { }

    public void preDeregister() throws Exception { }

    public void postDeregister() { }

    public Object getAttribute(String attribute)
        throws AttributeNotFoundException, MBeanException, ReflectionException
    {
        return delegate().getAttribute(attribute);
    }

    public void setAttribute(Attribute attribute) throws AttributeNotFoundException,
        InvalidAttributeValueException, MBeanException, ReflectionException
    {
        delegate().setAttribute(attribute);
    }

    public AttributeList getAttributes(String[] attributes)
    {
        return delegate().getAttributes(attributes);
    }

    public AttributeList setAttributes(AttributeList attributes)
    {
        return delegate().setAttributes(attributes);
    }

    public Object invoke(String action, Object[] params, String[] signature)
        throws MBeanException, ReflectionException
    {
        if (SAVE.equals(action) && (null == params || params.length == 0))
        {
            try
            {
                save();
                return null;
            }
            catch (Exception e)
            {
                throw new MBeanException(e);
            }
        }
        return delegate().invoke(action, params, signature);
    }

    public MBeanInfo getMBeanInfo()
    {
        MBeanInfo info = delegate().getMBeanInfo();
        MBeanOperationInfo[] ops = Arrays.copyOf(info.getOperations(), info.getOperations().length + 1);
        ops[ops.length - 1] = new MBeanOperationInfo(SAVE, "Saves the configuration",
            new MBeanParameterInfo[0], void.class.getName(), MBeanOperationInfo.ACTION);
        return new MBeanInfo(info.getClassName(), info.getDescription(), info.getAttributes(),
                             info.getConstructors(), ops, info.getNotifications());
    }

    /**
     * A StandardMBean over this object and its ...MBean interface.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private synchronized StandardMBean delegate()
    {
        if (null == m_delegate)
        {
            for (Class<?> c = getClass(); null != c && null == m_delegate; c = c.getSuperclass())
            {
                for (Class itf : c.getInterfaces())
                {
                    if (itf.getName().endsWith("MBean"))
                    {
                        m_delegate = new StandardMBean(this, itf, false);
                        break;
                    }
                }
            }
        }
        return m_delegate;
    }

    private URL m_configURL;
    private volatile boolean m_readOnly;
    private StandardMBean m_delegate;
    private static final String SAVE = "save";
}
