/*
 * Parses the example copy book, and small copy books written to temp files, then checks each
 * element's level, final type, start and end position and size. The cases cover OCCURS expansion
 * into one element per index, and sizes of pictures with repeated symbols, signs, decimals and
 * packed usage. They also cover lines that are skipped and the error for a line without its
 * closing dot.
 */
package org.brirovan.cobol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class CobolCopyBookParserTest {

	/**
	 * Positions are 1-based and inclusive, so size is end - start + 1; for example, 22 to 25 is 4.
	 */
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
		// After expansion there are 22 elements. Indices are written outermost first, so
		// ORDER-ITEMS(2,1) lies after ITEM-CODE(1,2).
		assertEquals(22, copy.getCount());
		assertLayout(copy.getCobolElement("CUST-REC"), "01", "GROUP", 1, 41, 41);
		assertLayout(copy.getCobolElement("CUST-PHONES(2)"), "05", "GROUP", 21, 25, 5);
		assertLayout(copy.getCobolElement("PHONE-NUM(2)"), "10", "9(4)", 22, 25, 4);
		assertLayout(copy.getCobolElement("ORDER-ITEMS(2,1)"), "10", "GROUP", 30, 31, 2);
		assertLayout(copy.getCobolElement("ITEM-CODE(1,2)"), "15", "X(2)", 28, 29, 2);
		// COMP-3 appears as BINARY in the type. Seven digits take 4 bytes, matching packed storage
		// of digits / 2 + 1 bytes, which gives 3 bytes for F's five digits below.
		assertLayout(copy.getCobolElement("LETSASRP-MVT-NORM"), "05", "S9(5)V(2)BINARY", 34, 37, 4);
		// Names with an unknown '?' index are not kept as elements.
		assertNull(copy.getCobolElement("CUST-PHONES(?)"));
		CobolElement filler = copy.getListOfCobolElements().get(20);
		// Fillers get a generated FILLER_ name with a number, so each one stays distinct.
		assertTrue(filler.getName(), filler.getName().matches("FILLER_\\d+"));
		assertLayout(filler, "05", "X(3)", 38, 40, 3);
	}

	private static CobolCopyBook parse(String... lines) throws Exception {
		File file = File.createTempFile("copy", ".txt");
		file.deleteOnExit();
		Files.writeString(file.toPath(), String.join("\n", lines) + "\n");
		return CobolCopyBookParser.buildCopyBook(file.getPath());
	}

	@Test
	public void sizesPicturesWrittenWithRepeatedSymbolsAndSigns() throws Exception {
		// V takes no position, so 9V99 is 3 bytes. A display S adds none, so E is 5 bytes.
		CobolCopyBook copy = parse("       01 REC.",
				"          05 A PIC 9(5)V99.",
				"          05 B PIC 9V99.",
				"          05 C PIC 999.",
				"          05 D PIC XXX.",
				"          05 E PIC S9(5).",
				"          05 F PIC S9(5) COMP-3.");
		assertLayout(copy.getCobolElement("A"), "05", "9(5)V(2)", 1, 7, 7);
		assertLayout(copy.getCobolElement("B"), "05", "9(1)V(2)", 8, 10, 3);
		assertLayout(copy.getCobolElement("C"), "05", "9(3)", 11, 13, 3);
		assertLayout(copy.getCobolElement("D"), "05", "X(3)", 14, 16, 3);
		assertLayout(copy.getCobolElement("E"), "05", "S9(5)", 17, 21, 5);
		assertLayout(copy.getCobolElement("F"), "05", "S9(5)BINARY", 22, 24, 3);
	}

	@Test
	public void readsUsageClausesConditionsAndSequenceNumberLines() throws Exception {
		// Neither the lone sequence-number line nor the level-88 condition becomes an element. G
		// therefore holds A (1 byte) and two 3-byte B's, spanning 1..7, and C(1) and C(2) follow
		// at 8..13.
		CobolCopyBook copy = parse("       01 REC.",
				"000100",
				"          05 G.",
				"             10 A PIC X.",
				"                88 A-YES VALUE 'Y'.",
				"             10 B PIC S9(5) COMPUTATIONAL-3 OCCURS 2.",
				"          05 C PIC S9(5) USAGE COMP-3 OCCURS 2.",
				"          05 D PIC X.");
		assertLayout(copy.getCobolElement("G"), "05", "GROUP", 1, 7, 7);
		assertLayout(copy.getCobolElement("B(2)"), "10", "S9(5)BINARY", 5, 7, 3);
		assertLayout(copy.getCobolElement("C(2)"), "05", "S9(5)BINARY", 11, 13, 3);
		assertLayout(copy.getCobolElement("D"), "05", "X(1)", 14, 14, 1);
	}

	@Test
	public void rejectsALineThatDoesNotEndWithADot() throws Exception {
		try {
			parse("       01 REC.", "          05 A PIC X(2)");
			fail();
		} catch (RuntimeException e) {
			// The message gives the 1-based number of the line that lacks the dot.
			assertTrue(e.getMessage(), e.getMessage().contains("Line [2] doesn't end with '.'"));
		}
	}

}
