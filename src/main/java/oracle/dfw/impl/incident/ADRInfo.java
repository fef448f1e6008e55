/*
 * An ADR location: the base folder and the product type, product id and instance id that name an
 * ADR home under it, <base>/diag/<productType>/<productId>/<instanceId>.
 */
package oracle.dfw.impl.incident;

import java.io.File;

/**
 * The coordinates of an ADR home.
 */
public class ADRInfo
{
    private ADRInfo(String adrBase, String productType, String productId, String instanceId)
    {
        m_adrBase = adrBase;
        m_productType = productType;
        m_productId = productId;
        m_instanceId = instanceId;
    }

    public static ADRInfo getADRInfo(String adrBase, String productType, String productId,
                                     String instanceId)
    {
        return new ADRInfo(adrBase, productType, productId, instanceId);
    }

    public String getADRBase()
    {
        return m_adrBase;
    }

    public String getProductType()
    {
        return m_productType;
    }

    public String getProductId()
    {
        return m_productId;
    }

    public String getInstanceId()
    {
        return m_instanceId;
    }

    /**
     * @return the ADR home folder
     */
    public File getADRHome()
    {
        return new File(m_adrBase, getADRHomePath());
    }

    /**
     * @return the ADR home's path under the base, diag/<productType>/<productId>/<instanceId>
     */
    public String getADRHomePath()
    {
        return "diag/" + m_productType + "/" + m_productId + "/" + m_instanceId;
    }

    private final String m_adrBase;
    private final String m_productType;
    private final String m_productId;
    private final String m_instanceId;
}
