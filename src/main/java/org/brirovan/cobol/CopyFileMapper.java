package org.brirovan.cobol;

import java.util.Iterator;

/**
 * Read a Cobol Data File (Mainframe Based) and map it whith a copy book.
 * (Cobol Structural file)
 */
public class CopyFileMapper {
    private CobolFile cobolFile = null;

    private CobolCopyBook cobolCopyBook = null;

    public CopyFileMapper(CobolFile cobolFile, CobolCopyBook cobolCopyBook) {
        this.cobolFile = cobolFile;
        this.cobolCopyBook = cobolCopyBook;
    }

    /**
     * Used to map a line from the currentFile to the copy book.
     * Elements lying partly or fully beyond the end of the line get a truncated or empty value.
     * 
     * @param lineNumber
     *            the line of the file to map
     * @return the mapping of every copy book element to its value in the line
     */
    public CobolCopyBookLineMapping mapFileLineToCopyBook(int lineNumber) {
        CobolCopyBookLineMapping toReturn = new CobolCopyBookLineMapping();
        // The line is positioned first so that getCurrentLine reads the requested line.
        this.cobolFile.setCurrentPosition(lineNumber);
        String cobolFileLine = this.cobolFile.getCurrentLine();
        // Mappings are added in the order the copy book yields its keys.
        Iterator<String> keyIterator = cobolCopyBook.keyIterator();
        while (keyIterator.hasNext()) {
            String elementName = keyIterator.next();
            CobolElementValueMapping elementValueMapping = new CobolElementValueMapping();
            CobolElement element = this.cobolCopyBook.getCobolElement(elementName);
            String elementValue = null;
            // Positions are 1-based and inclusive, so start 3 and end 5 take substring(2, 5),
            // three characters. On a line of length 4 the same element gets only characters 3 to
            // 4. An element starting at 5 or beyond gets an empty value.
            if (element.getEndPosition() > cobolFileLine.length()) {
                if (element.getStartPosition() > cobolFileLine.length()) {
                    elementValue = "";
                } else {
                    elementValue = cobolFileLine.substring(element.getStartPosition() - 1, cobolFileLine.length());
                }
            } else {
                elementValue = cobolFileLine.substring(element.getStartPosition() - 1, element.getEndPosition());
            }
            elementValueMapping.setCobolElementName(elementName);
            elementValueMapping.setElement(element);
            elementValueMapping.setElementValue(elementValue);
            toReturn.addMapping(elementValueMapping);
        }
        return toReturn;
    }

    public static void main(String args[]) {
        try {
            CobolFile file = new CobolFile("extract.txt", true);
            CobolCopyBook copy = CobolCopyBookParser.buildCopyBook("copy.txt");
            CopyFileMapper mapper = new CopyFileMapper(file, copy);
            CobolCopyBookLineMapping ccblm = mapper.mapFileLineToCopyBook(1);
            System.out.println(ccblm.getMappingSize());
            for (int i = 0; i < ccblm.getMappingSize(); i++) {
                CobolElementValueMapping cevm = ccblm.getMapping(i);
                System.out.println(cevm.getCobolElementName() + " :'" + cevm.getElementValue() + "'");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
