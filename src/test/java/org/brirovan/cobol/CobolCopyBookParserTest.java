package org.brirovan.cobol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class CobolCopyBookParserTest {

	private static void assertLayout(CobolElement element, String strLevel, String strType, int intStart, int intEnd, int intSize) {
		assertEquals(strLevel, element.getLevelAsString());
		assertEquals(strType, element.getFinalType());
		assertEquals(intStart, element.getStartPosition());
		assertEquals(intEnd, element.getEndPosition());
		assertEquals(intSize, element.getSize());
	}

	@Test
	public void buildsTheExampleLayoutWithOccursExpanded() throws Exception {
		// The comment line of the example would fail the '.' check if it were not skipped.
		CobolCopyBook copy = CobolCopyBookParser.buildCopyBook("example/copy.txt");
		assertEquals(22, copy.getCount());
		assertLayout(copy.getCobolElement("CUST-REC"), "01", "GROUP", 1, 42, 42);
		assertLayout(copy.getCobolElement("CUST-PHONES(2)"), "05", "GROUP", 21, 25, 5);
		assertLayout(copy.getCobolElement("PHONE-NUM(2)"), "10", "9(4)", 22, 25, 4);
		assertLayout(copy.getCobolElement("ORDER-ITEMS(2,1)"), "10", "GROUP", 30, 31, 2);
		assertLayout(copy.getCobolElement("ITEM-CODE(1,2)"), "15", "X(2)", 28, 29, 2);
		assertLayout(copy.getCobolElement("LETSASRP-MVT-NORM"), "05", "S9(5)V(2)BINARY", 34, 38, 5);
		assertNull(copy.getCobolElement("CUST-PHONES(?)"));
		CobolElement filler = copy.getListOfCobolElements().get(20);
		assertTrue(filler.getName(), filler.getName().matches("FILLER_\\d+"));
		assertLayout(filler, "05", "X(3)", 39, 41, 3);
	}

	@Test
	public void rejectsALineThatDoesNotEndWithADot() throws Exception {
		File file = File.createTempFile("copy", ".txt");
		file.deleteOnExit();
		Files.writeString(file.toPath(), "       01 REC.\n          05 A PIC X(2)\n");
		try {
			CobolCopyBookParser.buildCopyBook(file.getPath());
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Line [2] doesn't end with '.'"));
		}
	}

}
