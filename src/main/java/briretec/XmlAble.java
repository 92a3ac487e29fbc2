package briretec;

import java.util.Collection;

/**
 * Interface for printing objects in XML format.
 */
public interface XmlAble {

    /**
     * List object's XML to output collection in given format.
     *
     * @param xmlFormat xml format to output
     * @return xml in a collection of strings
     */
    public abstract Collection<String> toXML(String xmlFormat);
}
