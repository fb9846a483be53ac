/*
 * An elementary field that holds its PIC details: type, integer and decimal digit counts, sign and
 * packed flag. It gives its byte length for positioning, a normalized picture string, and copies
 * of itself for OCCURS expansion.
 */
package org.brirovan.cobol;

public class CobolVariable extends CobolElement {

	private static final String STR_FILLER = "FILLER";
	private static final String STR_US = "_";
	private static final String STR_SIGNED = "S";
	private static final String STR_LBRACKET = "(";
	private static final String STR_RBRACKET = ")";
	private static final String STR_VIRGULE = "V";
	private static final String STR_BINARY = "BINARY";
	
	private CobolType _cblType;
	private int _intIntSize; // Represents that number of types like "9" or "X" ... e.g. "9(5)" will have 5 for _intIntSize
	private int _intDecSize; // Represents the number of decimals types like "9" if preceded by "V" e.g. "V9(6)" will have 6 for _intDecSize
	private boolean _blnDecimal; // e.g. "V9" has true, "9" has false
	private boolean _blnSigned; // e.g. "S99" has true, "99" has false
	private boolean _blnComp3 = false;
	
	public CobolType getCobolType() {
		return _cblType;
	}

	public int getIntSize() {
		return _intIntSize;
	}

	public int getDecSize() {
		// For CHAR fields the decimal size, decimal flag and sign read as 0 or false, whatever was
		// stored.
		return (_cblType == CobolType.NUM)?_intDecSize:0;
	}

	public boolean isDecimal() {
		return (_cblType == CobolType.NUM)?_blnDecimal:false;
	}
	
	public boolean isSigned() {
		return (_cblType == CobolType.NUM)?_blnSigned:false;
	}
	
	public boolean isComp3() {
		return _blnComp3;
	}

	public void setCobolType(CobolType cblType) {
		_cblType = cblType;
	}

	public void setIntSize(int intSize) {
		_intIntSize = intSize;
	}
	
	public void setDecSize(int decSize) {
		_intDecSize = decSize;
	}
	
	public void setDecimal(boolean isDecimal) {
		_blnDecimal = isDecimal;
	}
	
	public void setSigned(boolean isSigned) {
		_blnSigned = isSigned;
	}
	
	public void setComp3(boolean isComp3) {
		_blnComp3 = isComp3;
	}
	
	public CobolVariable() {
		super();
		_blnSigned = false;
	}

	@Override
	public void setName(String strName) {
		// The match with FILLER ignores case, and the shared counter is appended, so two FILLER
		// entries become FILLER_1 and FILLER_2 with a fresh counter and stay distinct as map keys.
		if (strName.equalsIgnoreCase(STR_FILLER)) {
			_strName = strName + STR_US + CobolCopyBook.intFillerCount;
			CobolCopyBook.intFillerCount++;
		} else {
			_strName = strName;
		}
	}
	
	@Override
	public String getFinalType() {
		StringBuilder type = new StringBuilder();
		// Reads the raw fields, unlike the getters. For example, a signed, packed field with 5
		// integer and 2 decimal digits gives S, the inner type, then (5)V(2)BINARY.
		if (_blnSigned) {
			type.append(STR_SIGNED);
		} 
		type.append(_cblType.getInnerType());
		type.append(STR_LBRACKET);
		type.append(_intIntSize);
		type.append(STR_RBRACKET);
		if (_blnDecimal) {
			type.append(STR_VIRGULE);
			type.append(STR_LBRACKET);
			type.append(_intDecSize);
			type.append(STR_RBRACKET);
		}
		if (_blnComp3) {
			type.append(STR_BINARY);
		}
		return type.toString();
	}

	private int getBaseSize() {
		// Example: S9(5)V9(2) gives 5 + 2 = 7; the sign shares the last digit's byte.
		return _intIntSize + _intDecSize;
	}
	
	@Override
	public int getSize() {
		int intBaseSize = getBaseSize();
		// Packed example: 7 digits give (7+1)/2 = 4 bytes, and 4 digits give 2.5, rounded up to 3.
		// The result is then multiplied by the occurs count, so a count of 0 yields 0.
		if (_blnComp3) {
			//The size is (IntSize + DecSize + 1) / 2 rounded up, the 1 being the sign half-byte
			double dblSize = intBaseSize;
			dblSize = (dblSize+1)/2;
			intBaseSize = (int)Math.ceil(dblSize);
		}
		return intBaseSize * _intOccursCount;
	}
	
	@Override
	public int getCount() {
		// An OCCURS 3 variable counts as three fields in its group's getCount.
		return getOccursCount();
	}
	
	@Override
	public CobolElement cloneItself() {
		CobolVariable cv = new CobolVariable();
		cv.setOurParentOfUsAll(this.ourParentOfUsAll);
		cv.setLevel(_intLevel);
		// A name that is already numbered, such as FILLER_2, no longer equals FILLER, so the clone
		// keeps it and the counter does not move. Start and end positions are not copied.
		cv.setName(_strName);
		cv.setCobolType(_cblType);
		cv.setDecimal(_blnDecimal);
		cv.setDecSize(_intDecSize);
		cv.setIntSize(_intIntSize);
		cv.setSigned(_blnSigned);
		cv.setComp3(_blnComp3);
		cv.setOccursed(_blnOccurs);
		cv.setOccursCount(_intOccursCount);
		cv.setOccursDepth(_intOccursDepth);
		return cv;
	}
	
	@Override
	public String toString() {
		return buildLevels(_intLevel)+_strLevel+" "+getAbsoluteName()+" "+_cblType+" "+getBaseSize()+(_blnComp3?"B("+getSize()+")":"")+" "+(_blnOccurs?"OCCURS x "+_intOccursCount:"")+"("+_intStartPosition+","+_intEndPosition+")"+"\n";
	}
	
	@Override
	public boolean equals(Object o) {
		// Equality rests on the name alone, so two variables with the same name but different
		// types or sizes are equal.
		if (o instanceof CobolVariable) {
			CobolElement param = (CobolElement)o;
			if (param.getName().equals(_strName)) {
				return true;
			}
		}
		return false;
	}
	
	public static void main(String[] args) {
		CobolVariable v = new CobolVariable();
		System.out.println(v);
		v.setLevelAsString("05");
		v.setName("LETSASRP-INDBAS");
		v.setIntSize(5);
		v.setCobolType(CobolType.NUM);
		System.out.println(v);
	}
	
}
