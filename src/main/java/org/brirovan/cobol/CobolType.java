package org.brirovan.cobol;

/**
 * The kinds of COBOL variable, each with its PICTURE letter.
 */
public enum CobolType {
	NUM("9"),
	CHAR("X");

	private final String _strInnerType;

	CobolType(String strInnerType) {
		_strInnerType = strInnerType;
	}

	public String getInnerType() {
		return _strInnerType;
	}

}
