/*
 * Holds an include flag and seven version text fields, each with a getter that can return the raw
 * or resolved value. When constructed with a VersionProvider, company name and product version
 * come from that provider instead of the local fields. Those two fields are then also left out of
 * the XML on write and skipped on read. writeElement nests all attributes in a new versionInfo
 * element under parent. readElement takes them straight from the element it is given, so it is
 * handed that versionInfo element.
 */
package com.melmedor.config;

import com.melmedor.config.ConfigBean;
import com.melmedor.config.Project;

import org.jdom.Element;

public class VersionInfo extends ConfigBean {
    public static final String INCLUDE = "include";
    public static final String FILE_VERSION = "fileVersion";
    public static final String COMPANY_NAME = "companyName";
    public static final String FILE_DESCRIPTION = "fileDescription";
    public static final String LEGAL_COPYRIGHT = "legalCopyright";
    public static final String PRODUCT_VERSION = "productVersion";
    public static final String PRODUCT_NAME = "productName";
    public static final String INTERNAL_NAME = "internalName";
    public static final String VERSION_INFO = "versionInfo";

    // when set, company name and product version are taken from here instead of this object
    private GeneralConfig.VersionProvider versionProvider;

    /**
     * Off by default; the text fields are kept and saved whatever this flag says.
     */
    private boolean includeVersionInfo = false;
    private String fileVersion = "";
    private String internalName = "";
    private String fileDescription = "";
    private String legalCopyright = "";
    private String productVersion = "";
    private String productName = "";
    private String companyName = "";

    /**
     * Without a provider every field is stored and read locally.
     */
    public VersionInfo(Project project) {
        super(project);
    }

    public VersionInfo(Project project, GeneralConfig.VersionProvider versionProvider) {
        super(project);
        this.versionProvider = versionProvider;
    }

    public boolean isIncludeVersionInfo() {
        return includeVersionInfo;
    }

    public void setIncludeVersionInfo(boolean includeVersionInfo) {
        fireBooleanPropertyChange(INCLUDE, this.includeVersionInfo, includeVersionInfo);
        this.includeVersionInfo = includeVersionInfo;
    }

    public String getInternalName(boolean resolved) {
        return resolveValue(internalName, resolved);
    }

    public void setInternalName(String internalName) {
        firePropertyChange(INTERNAL_NAME, this.internalName, internalName);
        this.internalName = internalName;
    }

    public String getFileVersion(boolean resolved) {
        return resolveValue(fileVersion, resolved);
    }

    public void setFileVersion(String fileVersion) {
        firePropertyChange(FILE_VERSION, this.fileVersion, fileVersion);
        this.fileVersion = fileVersion;
    }

    /**
     * With a provider, both the resolve flag and the lookup go to the provider, and companyName is
     * ignored here.
     */
    public String getCompanyName(boolean resolved) {
        if (versionProvider != null) {
            return versionProvider.getCompanyName(resolved);
        } else {
            return resolveValue(companyName, resolved);
        }
    }

    /**
     * Stores and fires even when a provider is set, though the getter and writeElement then ignore
     * the stored value.
     */
    public void setCompanyName(String companyName) {
        firePropertyChange(COMPANY_NAME, this.companyName, companyName);
        this.companyName = companyName;
    }

    public String getFileDescription(boolean resolved) {
        return resolveValue(fileDescription, resolved);
    }

    public void setFileDescription(String fileDescription) {
        firePropertyChange(FILE_DESCRIPTION, this.fileDescription, fileDescription);
        this.fileDescription = fileDescription;
    }

    public String getLegalCopyright(boolean resolved) {
        return resolveValue(legalCopyright, resolved);
    }

    public void setLegalCopyright(String legalCopyright) {
        firePropertyChange(LEGAL_COPYRIGHT, this.legalCopyright, legalCopyright);
        this.legalCopyright = legalCopyright;
    }

    public String getProductVersion(boolean resolved) {
        // Same delegation as getCompanyName: with a provider present, setProductVersion(x)
        // followed by getProductVersion(false) returns the provider's value, not x.
        if (versionProvider != null) {
            return versionProvider.getProductVersion(resolved);
        } else {
            return resolveValue(productVersion, resolved);
        }
    }

    public void setProductVersion(String productVersion) {
        firePropertyChange(PRODUCT_VERSION, this.productVersion, productVersion);
        this.productVersion = productVersion;
    }

    public String getProductName(boolean resolved) {
        return resolveValue(productName, resolved);
    }

    public void setProductName(String productName) {
        firePropertyChange(PRODUCT_NAME, this.productName, productName);
        this.productName = productName;
    }

    @Override
    public void writeElement(Element parent) {
        Element el = new Element(VERSION_INFO);
        // The include flag and the five non-delegated strings are always written, empty or not.
        writeBoolean(el, INCLUDE, includeVersionInfo);
        writeString(el, FILE_VERSION, fileVersion);
        writeString(el, FILE_DESCRIPTION, fileDescription);
        writeString(el, LEGAL_COPYRIGHT, legalCopyright);
        writeString(el, INTERNAL_NAME, internalName);
        writeString(el, PRODUCT_NAME, productName);
        // With a provider these two attributes are absent from the output, so an instance without
        // a provider that reads the file passes its current values as fallbacks for them.
        if (versionProvider == null) {
            writeString(el, COMPANY_NAME, companyName);
            writeString(el, PRODUCT_VERSION, productVersion);
        }
        parent.addContent(el);
    }

    @Override
    public void readElement(Element parent) {
        // Each read passes the current field as the fallback value.
        includeVersionInfo = readBoolean(parent, INCLUDE, includeVersionInfo);
        fileVersion = readString(parent, FILE_VERSION, fileVersion);
        fileDescription = readString(parent, FILE_DESCRIPTION, fileDescription);
        legalCopyright = readString(parent, LEGAL_COPYRIGHT, legalCopyright);
        internalName = readString(parent, INTERNAL_NAME, internalName);
        productName = readString(parent, PRODUCT_NAME, productName);
        // With a provider, any companyName or productVersion attributes in the element are not
        // read.
        if (versionProvider == null) {
            companyName = readString(parent, COMPANY_NAME, companyName);
            productVersion = readString(parent, PRODUCT_VERSION, productVersion);
        }
    }
}
