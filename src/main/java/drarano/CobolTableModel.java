/*
 * A Swing table model that shows either a copybook's layout or one data line mapped onto that
 * layout, depending on which constructor built it. A null copyLineMapping selects layout mode,
 * with five read-only columns read from copyBook's element list; otherwise the model has six
 * columns, and the sixth holds each variable's value and can be edited. The hexView flag should be
 * set before the table renders, because it changes both how values are drawn and whether edits are
 * stored. Column indexes with no case yield a placeholder text instead of an exception.
 */
package drarano;

import javax.swing.table.AbstractTableModel;

import org.brirovan.cobol.CobolCopyBook;
import org.brirovan.cobol.CobolCopyBookLineMapping;
import org.brirovan.cobol.CobolElement;
import org.brirovan.cobol.CobolElementValueMapping;
import org.brirovan.cobol.CobolVariable;
import org.brirovan.utils.Util;

public class CobolTableModel extends AbstractTableModel {

    /**
     * Source of rows in layout mode only; it stays null when the model is built from a line
     * mapping.
     */
    protected CobolCopyBook copyBook;
    
    /**
     * Non-null switches every method to mapping mode, including the row count, column count and
     * editability.
     */
    CobolCopyBookLineMapping copyLineMapping;
    /**
     * False by default, so values are shown as plain text until setHexView(true) is called.
     */
    protected boolean hexView;
    
    /** Creates a new instance of CobolTableModel */
    public CobolTableModel(CobolCopyBook copyBook) {
        this.copyBook = copyBook;
    }

    /**
     * @param hexView the hexView to set
     */
    public void setHexView(boolean hexView) {
        this.hexView = hexView;
    }

    public CobolTableModel(CobolCopyBookLineMapping copyLineMapping) {
        this.copyLineMapping = copyLineMapping;
    }
    
    public int getRowCount() {
        if (copyLineMapping == null) {
            System.out.println("getRowCount() => copyBook.getCount()");
            // In layout mode each call also writes a trace line to standard output, and Swing asks
            // for the row count often.
            return copyBook.getCount();
        } else {
            return copyLineMapping.getMappingSize();
        }
    }

    public int getColumnCount() {
        
        if (copyLineMapping == null) {
            // The five layout columns are Field, Type, Start, End and Size; mapping mode adds
            // Value as column 5.
            return 5;
        }
        
        return 6;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        
        // Layout rows are never editable, and in mapping mode only the Value column is.
        if (copyLineMapping == null) {
            return false;
        }
        
        if (column == 5) {
            return true;
        }
        return false;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        // An edited value replaces the mapped one; in hex view the cell shows an encoding, so the
        // edit is not kept.
        if (!hexView) {
            copyLineMapping.getMapping(row).setElementValue((String) value);
            fireTableCellUpdated(row, column);
        }
    }
    
    public Object getValueAt(int row, int column) {
        if (copyLineMapping == null) {
            CobolElement element = copyBook.getListOfCobolElements().get(row);

            switch (column) {
                case 0: 
                    // The label joins a prefix built from the element's level with the level text
                    // and the absolute name.
                    return (Util.buildStringOfNTokens(element.getLevel(), " ") + 
                            element.getLevelAsString() + " " + element.getAbsoluteName());
                case 1: return (element.getFinalType());
                case 2: return (element.getStartPosition());
                case 3: return (element.getEndPosition());
                case 4: return (element.getSize());
            }
        } else {
            CobolElementValueMapping cevm = copyLineMapping.getMapping(row);
            CobolElement element = cevm.getElement();
            String elementValue = cevm.getElementValue();
            switch (column) {
                case 0: 
                    return (Util.buildStringOfNTokens(element.getLevel(), " ") + 
                            element.getLevelAsString() + " " + element.getAbsoluteName());
                case 1: return (element.getFinalType());
                case 2: return (element.getStartPosition());
                case 3: return (element.getEndPosition());
                case 4: return (element.getSize());
                case 5: 
                    // Only variables carry a value; any other element, such as a group, shows an
                    // empty cell.
                    if (element instanceof CobolVariable) {
                        return (getFormattedValue(elementValue));
                    } else {
                        return ("");
                    }
            }
                    

        }
        // Reached for a column with no case, for example row 2 and column 7 give "[r2;c7]".
        return ("[r" + row + ";c" + column + "]");
    }

    @Override
    public String getColumnName(int c) {
        
        switch (c) {
            case 0: return ("Field");
            case 1: return ("Type");
            case 2: return ("Start");
            case 3: return ("End");
            case 4: return ("Size");
            case 5: return ("Value");
            default:
                return ("[c" + c + "]");
        }
    }

    /**
     * Return a formatted form of this cobol value
     */
    public String getFormattedValue(String elementValue) {
        // Bytes come from the platform default charset, and each byte is written as two hex
        // digits, so "AB" in an ASCII-compatible charset gives X'4142'. Masking with 0xFF turns a
        // negative byte such as -1 into "FF" rather than a sign-extended value, and zero bytes
        // print "00".
        if (hexView) {
            byte [] valueBytes = elementValue.getBytes();
            StringBuffer buf = new StringBuffer();
            buf.append("X'");
            for (byte b : valueBytes) {
                int byteAsInt = b;
                if (byteAsInt == 0) {
                    buf.append("00");
                } else {
                    buf.append(String.format("%02X", byteAsInt & 0xFF));
                }
            }
            buf.append("'");
            return buf.toString();
        } else {
            return elementValue;
        }
    }

    
}
