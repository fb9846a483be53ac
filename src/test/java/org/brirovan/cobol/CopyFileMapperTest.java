/*
 * Maps numbered lines of the example extract onto the example copy book and checks the values by
 * element name, including OCCURS names with indices.
 */
package org.brirovan.cobol;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class CopyFileMapperTest {

	/**
	 * Each call reloads both files. The 22 names must be distinct, since a duplicate would shrink
	 * the map below 22.
	 */
	private static Map<String, String> map(int intLine) throws Exception {
		CopyFileMapper mapper = new CopyFileMapper(new CobolFile("example/extract.txt", true), CobolCopyBookParser.buildCopyBook("example/copy.txt"));
		CobolCopyBookLineMapping mapping = mapper.mapFileLineToCopyBook(intLine);
		Map<String, String> values = new HashMap<String, String>();
		for (int i = 0; i < mapping.getMappingSize(); i++) {
			values.put(mapping.getMapping(i).getCobolElementName(), mapping.getMapping(i).getElementValue());
		}
		assertEquals(22, values.size());
		return values;
	}

	@Test
	public void mapsAFullLine() throws Exception {
		Map<String, String> values = map(1);
		assertEquals("JOHN SMITH", values.get("CUST-NAME"));
		assertEquals("W5678", values.get("CUST-PHONES(2)"));
		assertEquals("5678", values.get("PHONE-NUM(2)"));
		assertEquals("BB", values.get("ITEM-CODE(1,2)"));
		assertEquals("A", values.get("CUST-STATUS"));
	}

	@Test
	public void mapsALaterShortLineByNumber() throws Exception {
		Map<String, String> values = map(3);
		assertEquals("00044", values.get("CUST-ID"));
		assertEquals("BOB", values.get("CUST-NAME"));
		assertEquals("", values.get("PHONE-TYPE(1)"));
		assertEquals("", values.get("CUST-STATUS"));
	}

}
