/*
 * Checks that XmlHelper reads the text of a named child element as each primitive type, as a
 * string or as a boolean word, and that a value it cannot read falls back.
 */
package com.obmemex.java.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;

public class XmlHelperTest {

	@Test
	public void readsTypedValuesOrTheirDefaults() throws Exception {
		// Each child of r holds one value; c holds two characters, and n holds a word that must
		// read as false.
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(
				"<r><i>42</i><d>1.5</d><b>Yes</b><s>text</s><c>xy</c><n>no</n></r>".getBytes("UTF-8"))).getDocumentElement();
		assertEquals(42, XmlHelper.getXmlNodeValueInt(root, "i"));
		assertEquals(42L, XmlHelper.getXmlNodeValueLong(root, "i"));
		assertEquals((short) 42, XmlHelper.getXmlNodeValueShort(root, "i"));
		assertEquals((byte) 42, XmlHelper.getXmlNodeValueByte(root, "i"));
		assertEquals(1.5, XmlHelper.getXmlNodeValueDouble(root, "d"), 0);
		assertEquals(1.5f, XmlHelper.getXmlNodeValueFloat(root, "d"), 0);
		// Only the first character of xy is expected back.
		assertEquals('x', XmlHelper.getXmlNodeValueChar(root, "c"));
		assertEquals("text", XmlHelper.getXmlNodeValueString(root, "s"));
		assertTrue(XmlHelper.getXmlNodeValueBoolean(root, "b"));
		assertFalse(XmlHelper.getXmlNodeValueBoolean(root, "n"));

		// A missing or unparsable value gives the default.
		assertEquals(7, XmlHelper.getXmlNodeValue(root, "missing", 7));
		assertEquals(7, XmlHelper.getXmlNodeValue(root, "s", 7));
		assertTrue(XmlHelper.getXmlNodeValue(root, "missing", true));
		// The string getter takes no default, so a missing element gives null.
		assertNull(XmlHelper.getXmlNodeValueString(root, "missing"));
	}

	@Test
	public void parsesBooleanWords() {
		assertTrue(XmlHelper.parseBoolean("y") && XmlHelper.parseBoolean("yes") && XmlHelper.parseBoolean(1) && XmlHelper.parseBoolean(true));
		// parseBoolean gives false for the capitalised Yes, yet element b, which holds Yes, reads
		// as true, so the element getter does not match words exactly as parseBoolean does.
		assertFalse(XmlHelper.parseBoolean("Yes") || XmlHelper.parseBoolean("no") || XmlHelper.parseBoolean(0));
	}
}
