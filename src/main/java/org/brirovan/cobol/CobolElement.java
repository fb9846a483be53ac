package org.brirovan.cobol;

import java.util.ArrayList;
import java.util.List;

import org.brirovan.utils.Util;

/**
 * Base of every copy book entry: a variable, a group or the copy book itself.
 */
public abstract class CobolElement {

	private static final String STR_UNKNOWN_INDEX = "?";
	private static final String STR_INDENT = " ";

	protected int _intLevel;
	protected String _strLevel;
	protected String _strName;
	protected int _intStartPosition;
	protected int _intEndPosition;
	protected boolean _blnOccurs = false;
	protected int _intOccursCount = 1;
	/** Number of OCCURS this element sits in, its own included. */
	protected int _intOccursDepth = 0;
	/** One index per OCCURS level, outermost first; shorter than the depth until expanded. */
	protected List<Integer> _lstIndices = new ArrayList<Integer>();
	protected CobolCopyBook ourParentOfUsAll;

	public abstract String getFinalType();

	public abstract int getSize();

	public abstract int getCount();

	public abstract CobolElement cloneItself();

	/**
	 * Clones this element once per occurrence, the clone for occurrence i getting the given
	 * indices followed by i. Each clone stands for one occurrence.
	 */
	public List<CobolElement> cloneItself(int intCount, int intStart, List<Integer> lstIndices) {
		List<CobolElement> lstClones = new ArrayList<CobolElement>();
		for (int i = intStart; i < intStart + intCount; i++) {
			CobolElement clone = cloneItself();
			List<Integer> lstCloneIndices = new ArrayList<Integer>(lstIndices);
			lstCloneIndices.add(i);
			clone.setIndices(lstCloneIndices);
			clone.setOccursCount(1);
			lstClones.add(clone);
		}
		return lstClones;
	}

	public int getLevel() {
		return _intLevel;
	}

	/**
	 * Sets the level, shown in the usual two digits form (5 gives "05").
	 */
	public void setLevel(int intLevel) {
		_intLevel = intLevel;
		_strLevel = String.format("%02d", intLevel);
	}

	public String getLevelAsString() {
		return _strLevel;
	}

	public void setLevelAsString(String strLevel) {
		_strLevel = strLevel;
		_intLevel = Integer.parseInt(strLevel);
	}

	public String getName() {
		return _strName;
	}

	public void setName(String strName) {
		_strName = strName;
	}

	/**
	 * The name followed by its indices in subscript form, e.g. ITEM(2,1); an index that is not
	 * known yet is written '?'.
	 */
	public String getAbsoluteName() {
		if (_intOccursDepth == 0) {
			return _strName;
		}
		StringBuilder name = new StringBuilder(_strName).append("(");
		for (int i = 0; i < _intOccursDepth; i++) {
			if (i > 0) {
				name.append(",");
			}
			name.append(i < _lstIndices.size() ? _lstIndices.get(i).toString() : STR_UNKNOWN_INDEX);
		}
		return name.append(")").toString();
	}

	public int getStartPosition() {
		return _intStartPosition;
	}

	public void setStartPosition(int intStartPosition) {
		_intStartPosition = intStartPosition;
	}

	public int getEndPosition() {
		return _intEndPosition;
	}

	public void setEndPosition(int intEndPosition) {
		_intEndPosition = intEndPosition;
	}

	public boolean isOccursed() {
		return _blnOccurs;
	}

	public void setOccursed(boolean blnOccurs) {
		_blnOccurs = blnOccurs;
	}

	public int getOccursCount() {
		return _intOccursCount;
	}

	public void setOccursCount(int intOccursCount) {
		_intOccursCount = intOccursCount;
	}

	public int getOccursDepth() {
		return _intOccursDepth;
	}

	public void setOccursDepth(int intOccursDepth) {
		_intOccursDepth = intOccursDepth;
	}

	public void setIndices(List<Integer> lstIndices) {
		_lstIndices = lstIndices;
	}

	public void setOurParentOfUsAll(CobolCopyBook copyBook) {
		ourParentOfUsAll = copyBook;
	}

	/**
	 * The indent put before a level: one space per level number.
	 */
	protected String buildLevels(int intLevel) {
		return Util.buildStringOfNTokens(intLevel, STR_INDENT);
	}

}
