/*
 * Root of a parsed copybook: a level 0 group named ROOT that nests the parser's flat element list
 * by level, expands OCCURS entries and assigns byte positions. After that, lookups use the flat
 * map and list that positioning fills.
 */
package org.brirovan.cobol;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CobolCopyBook extends CobolVariableGroup {

	/**
	 * Static, so the FILLER numbering in CobolVariable.setName carries on across every copybook
	 * built in the JVM.
	 */
	protected static int intFillerCount = 1;
	protected Map<String,CobolElement> finalChildrenAsMap;
	protected List<CobolElement> finalChildrenAsList;
	
	public CobolCopyBook() {
		super();
		//CobolCopyBook is automatically considered as 0 level (like a root)
		super.setLevelAsString("0");
		//CobolCopyBook is also automatically named
		setName("ROOT");
		setIndices(new ArrayList<>());
		finalChildrenAsMap = new LinkedHashMap<String,CobolElement>();
		finalChildrenAsList = new ArrayList<CobolElement>();
		ourParentOfUsAll = this;
	}
	
	public void buildCopyBookFromRawElements(ArrayList<CobolElement> rawElements) {
		buildGroups(this, rawElements.listIterator());
		buildOccurs();
		// Positions start at byte 1 and come last, because sizes depend on the expanded tree.
		computePositions(1);
	}

	protected Iterator<String> keyIterator() {
		return finalChildrenAsMap.keySet().iterator();
	}
	
	@Override
	public CobolElement getCobolElement(String elementName) {
		return finalChildrenAsMap.get(elementName);
	}
	
	public List<CobolElement> getListOfCobolElements() {
		return finalChildrenAsList;
	}
	
	@Override
	public int getCount() {
		return finalChildrenAsList.size();
	}
	
}
