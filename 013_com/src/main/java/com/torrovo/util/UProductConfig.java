package com.torrovo.util;

/**
 * What the licence key tool needs to know of one product: its id (matched against the "product"
 * system property), the path of the key inside a key jar, the class that checks keys, the key
 * length in bits and the window title.
 */
public class UProductConfig
{
    public final String m_strProductID;
    public final String m_strKeyFilePath;
    public final String m_strLicenseClass;
    public final int m_nBitSize;
    public final String m_strFrameTitle;

    /**
     * No argument is checked, so any field may be null. The fields are final, so the object cannot
     * change once built.
     */
    public UProductConfig(String productID, String keyFilePath, String licenseClass, int bitSize,
                          String frameTitle)
    {
        m_strProductID = productID;
        m_strKeyFilePath = keyFilePath;
        m_strLicenseClass = licenseClass;
        m_nBitSize = bitSize;
        m_strFrameTitle = frameTitle;
    }
}
