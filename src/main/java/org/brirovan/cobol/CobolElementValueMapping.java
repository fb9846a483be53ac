/*
 * Pairs one copy book element, with its name kept separately, with the text that element takes in
 * one data line.
 */
package org.brirovan.cobol;

/**
 * One copy book element and the value it takes in a data line.
 */
public class CobolElementValueMapping {

	/**
	 * Callers key values by this stored name, for example PHONE-NUM(2).
	 */
	private String _strCobolElementName;
	private CobolElement _element;
	private String _strElementValue;

	public String getCobolElementName() {
		return _strCobolElementName;
	}

	public void setCobolElementName(String strCobolElementName) {
		_strCobolElementName = strCobolElementName;
	}

	public CobolElement getElement() {
		return _element;
	}

	public void setElement(CobolElement element) {
		_element = element;
	}

	public String getElementValue() {
		return _strElementValue;
	}

	public void setElementValue(String strElementValue) {
		_strElementValue = strElementValue;
	}

}
