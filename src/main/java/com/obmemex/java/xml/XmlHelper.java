/*
 * Reads the text of the first descendant element with a given tag name under a DOM element and
 * converts it to a primitive, a String or a boolean. Every typed getter wraps parsing in a
 * catch-all, so a missing tag, a node that is not an element, or unparsable text yields the
 * default instead of throwing. The forms with a type suffix pass zero, false or null as the
 * default.
 */
package com.obmemex.java.xml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlHelper {
  public static short getXmlNodeValueShort(Node node, String tagName) {
    return getXmlNodeValue(node, tagName, (short) 0);
  }
  public static short getXmlNodeValue(Node node, String tagName, short defaultValue) {
    try {
      // parseShort rejects surrounding whitespace and values outside -32768..32767, so both " 12 "
      // and 40000 give the default.
      return Short.parseShort(getXmlNodeText(node, tagName, 0));
    } catch (Exception ex) {}
    return defaultValue;
  }
  public static byte getXmlNodeValueByte(Node node, String tagName) {
    return getXmlNodeValue(node, tagName, (byte) 0);
  }
  public static byte getXmlNodeValue(Node node, String tagName, byte defaultValue) {
    try {
      // Byte range is -128..127, so text such as 200 gives the default.
      return Byte.parseByte(getXmlNodeText(node, tagName, 0));
    } catch (Exception ex) {}
    return defaultValue;
  }
  
  public static char getXmlNodeValueChar(Node node, String tagName) {
    return getXmlNodeValue(node, tagName, (char) 0);
  }
  public static char getXmlNodeValue(Node node, String tagName, char defaultValue) {
    try {
      // Only the first character is kept. Empty text makes charAt throw, and so does the null text
      // of a missing tag; both give the default.
      return getXmlNodeText(node, tagName, 0).charAt(0);
    } catch (Exception ex) {}
    return defaultValue;
  }
  public static int getXmlNodeValueInt(Node node, String tagName) {
    return getXmlNodeValue(node, tagName, 0);
  }
  public static int getXmlNodeValue(Node node, String tagName, int defaultValue) {
    try {
      return Integer.parseInt(getXmlNodeText(node, tagName, 0));
    } catch (Exception ex) {}
    return defaultValue;
  }
  public static float getXmlNodeValueFloat(Node node, String tagName) {
    return getXmlNodeValue(node, tagName, 0f);
  }
  public static float getXmlNodeValue(Node node, String tagName, float defaultValue) {
    try {
      // Float.parseFloat ignores surrounding whitespace, unlike the integer parsers above.
      return Float.parseFloat(getXmlNodeText(node, tagName, 0));
    } catch (Exception ex) {}
    return defaultValue;
  }
  public static double getXmlNodeValueDouble(Node node, String tagName) {
    return getXmlNodeValue(node, tagName, (double) 0);
  }
  public static double getXmlNodeValue(Node node, String tagName, double defaultValue) {
    try {
      return Double.parseDouble(getXmlNodeText(node, tagName, 0));
    } catch (Exception ex) {}
    return defaultValue;
  }
  public static long getXmlNodeValueLong(Node node, String tagName) {
    return getXmlNodeValue(node, tagName, 0l);
  }
  public static long getXmlNodeValue(Node node, String tagName, long defaultValue) {
    try {
      return Long.parseLong(getXmlNodeText(node, tagName, 0));
    } catch (Exception ex) {}
    return defaultValue;
  }
  public static String getXmlNodeValueString(Node node, String tagName) {
    return getXmlNodeValue(node, tagName, null);
  }
  public static String getXmlNodeValue(Node node, String tagName, String defaultValue) {
    try {
      // A missing tag gives null here without throwing, so null is returned even when the caller
      // passed a non-null default.
      return getXmlNodeText(node, tagName, 0);
    } catch (Exception ex) {}
    return defaultValue;
  }
  public static boolean getXmlNodeValueBoolean(Node node, String tagName) {
    return getXmlNodeValue(node, tagName, false);
  }
  public static boolean getXmlNodeValue(Node node, String tagName, boolean defaultValue) {
    try {
      // Lowercasing first makes TRUE or Yes count as true. Any other present text, such as no or
      // 2, gives false rather than the default.
      String booleanStr = getXmlNodeText(node, tagName, 0).toLowerCase();
      return parseBoolean(booleanStr);
    } catch (Exception ex) {}
    return defaultValue;
  }
  
  public static boolean parseBoolean(Object obj) {
    // The comparison is exact and case-sensitive, and obj.toString() throws for a null argument.
    String booleanStr = obj.toString();
    if (booleanStr.equals("true") || booleanStr.equals("y")
        || booleanStr.equals("yes") || booleanStr.equals("1") ) 
      return true;
    return false;
  }
  
  // Falls back to the first child's node value if getTextContent fails
  private static String getXmlNodeText(Node node, String tagName, int index) {
    try {
      // The inner catch repeats the lookup but reads the first child's node value in place of
      // getTextContent. The outer catch turns any remaining failure, such as a node that is not an
      // Element, into null.
      try {
        NodeList nodeList = ((Element) node).getElementsByTagName(tagName);
        // A missing tag gives null, which makes the numeric getters throw while parsing and fall
        // back to their defaults.
        return (nodeList.item(index) == null? null : nodeList.item(index).getTextContent());
      } catch (Exception ex) {
        NodeList nodeList = ((Element) node).getElementsByTagName(tagName);
        return (nodeList.item(index).getFirstChild()==null? null : nodeList.item(index).getFirstChild().getNodeValue());
      }
    } catch (Exception ex) {}
    return null;
  }
}
