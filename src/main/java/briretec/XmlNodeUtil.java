package briretec;

import java.util.Comparator;

import mlib.MLogger;
import mlib.MLogging;
import mlib.MString;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XML node utilities.
 */
public class XmlNodeUtil {
    /**
     * Orders nodes by the text listXml writes for them without recursion. That text is the node
     * name and type, so children and attribute values play no part.
     */
    public static class NodeStrComparator implements Comparator<Node> {

        /**
         * Compares the listings of two nodes.
         * @param node1 node to compare.
         * @param node2 node to compare.
         * @return 0 if same order, +ve if node1 after node2, -ve if node1
         *         before node2 or on error.
         */
        @Override
        public int compare(Node node1, Node node2) {
            MLogger.MString str = new MLogger.MString();
            // -1 is returned if listing either node throws, so errors sort the first node before
            // the second.
            int result = -1;
            try {
                listXml(node1, str, false, "");
                String str1 = str.string().toString();
                // The same buffer is reused, so it must be cleared before listing the second node.
                str.clear();
                listXml(node2, str, false, "");
                String str2 = str.string().toString();
                result = str1.compareTo(str2);
            } catch (Exception xcp) {}

            return result;
        }

    }

    //===========================================================

    public static final short ANYNODETYPE = -1;

    private static final char NODEDELIM      = '|';
    private static final char ATTRIBSTART    = '(';
    private static final char ATTRIBEND      = ')';

    //===========================================================

    /**
     * List xml.
     * @param node start node.
     * @param logger logger to write to.
     * @param recurse true to recurse this list.
     * @param indent indent spaces to add for each level of nesting.
     * @throws Exception on error.
     */
    public static void listXml(Node node, MLogging logger, boolean recurse,
                               String indent) throws Exception {
        String prefix = logger.prefix();
        // The indent is added to the logger prefix for this level; every path restores the
        // original prefix before returning.
        logger.setPrefix(prefix + indent);

        /* List node. */
        String nodeStr = node.getNodeName() + "," + nodeType(node);
        logger.writeln(nodeStr, false);
        NamedNodeMap map = node.getAttributes();
        if (map != null && map.getLength() > 0) {

            /* List attributes. */
            for (int i=0; i<map.getLength(); i++) {
                Node attrib = map.item(i);
                // Attributes are only listed when recursing, each one level deeper than its
                // element.
                if (recurse) listXml(attrib, logger, true, indent);
                // The prefix is reset after each nested call, because the call may leave it
                // changed.
                logger.setPrefix(prefix + indent);
            }
        }

        /* List nodes children. */
        if (recurse) {
            NodeList children = node.getChildNodes();
            for (int i=0; i<children.getLength(); i++) {
                Node child = children.item(i);

                /* Output child node. */
                if(child.getNodeType() == Node.TEXT_NODE) {
                    String levelPrefix = logger.prefix();
                    // Text nodes are written one indent deeper than their parent, with the value
                    // in quotes.
                    logger.setPrefix(levelPrefix + indent);
                    nodeStr = "\"" + child.getNodeValue() + "\"," + nodeType(child);
                    logger.writeln(nodeStr, false);
                    logger.setPrefix(levelPrefix);
                } else {
                    listXml(child, logger, recurse, indent);
                    logger.setPrefix(prefix + indent);
                }
            }
        }
        logger.setPrefix(prefix);
    }

    /**
     * Describe node type.
     * @param type node type:
     * @return 'attribute', 'document', 'element', 'entity', 'text', 'all', 'other'.
     */
    public static String nodeType(short type) {
        String str = "other";
        if (type == Node.ATTRIBUTE_NODE)
            str = "attribute";
        else if (type == Node.DOCUMENT_NODE)
            str = "document";
        else if (type == Node.ELEMENT_NODE)
            str = "element";
        else if (type == Node.ENTITY_NODE)
            str = "entity";
        else if (type == Node.TEXT_NODE)
            str = "text";
        else if (type == ANYNODETYPE)
            str = "all";
        return str;
    }

    /**
     * Describe node type.
     * @param node node to describe.
     * @return 'attribute', 'document', 'element', 'entity', 'text', 'other'.
     */
    public static String nodeType(Node node) {
        short type = node.getNodeType();
        return nodeType(type);
    }

    /**
     * Convert node type string to a type.
     * @param strType node type.
     * @return node type id.
     */
    public static short nodeType(String strType) {
        // Any string not listed, including "all", gives -1, the same value as ANYNODETYPE.
        short type = -1;
        if (strType.equals("attribute"))
            type = Node.ATTRIBUTE_NODE;
        else if (strType.equals("document"))
            type = Node.DOCUMENT_NODE;
        else if (strType.equals("element"))
            type = Node.ELEMENT_NODE;
        else if (strType.equals("entity"))
            type = Node.ENTITY_NODE;
        else if (strType.equals("text"))
            type = Node.TEXT_NODE;
        return type;
    }


    /**
     * Create string representation of XML node.
     * @param node node to convert.
     * @return string representation.
     */
    public static MString nodeToString(Node node) {
        MString str = new MString();
        // Every node name starts with NODEDELIM.
        str.concat(NODEDELIM + node.getNodeName());

        /* Output node information. */
        NamedNodeMap map = node.getAttributes();
        if (map != null && map.getLength() > 0) {
            // Attributes go in parentheses. Each attribute's name is written before its own
            // string, so the name appears twice. For example, element a with attribute x="1" and
            // text "hi" gives "|a(x|x|1)|hi".
            str.concat(ATTRIBSTART);
            for (int i=0; i<map.getLength(); i++) {
                Node attrib = map.item(i);

                /* Output node's attributes. */
                if (i == 0) {
                    str.concat(attrib.getNodeName());
                } else {
                    str.concat(NODEDELIM + attrib.getNodeName());
                }
                str.concat(nodeToString(attrib));
            }
            str.concat(ATTRIBEND);
        }

        /* Output node's children. */
        NodeList children = node.getChildNodes();
        for (int i=0; i<children.getLength(); i++) {
            Node child = children.item(i);

            /* Output each child. */
            if(child.getNodeType() == Node.TEXT_NODE) {
                // Text children are written as their raw value after NODEDELIM; other children are
                // converted recursively.
                str.concat(NODEDELIM + child.getNodeValue());
            } else {
                str.concat(nodeToString(child));
            }
        }
        return str;
    }
}
