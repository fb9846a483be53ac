/*
 * A group item whose children sit in an ordered map keyed by absolute name; its size and count are
 * summed over them and scaled by its occurs count. CobolCopyBook runs three passes in order:
 * buildGroups nests the flat element list by level, buildOccurs replaces OCCURS entries with
 * indexed clones, and computePositions assigns inclusive byte ranges while registering every
 * element in the root's flat map and list.
 */
package org.brirovan.cobol;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class CobolVariableGroup extends CobolElement implements Iterable<String> {

	private static final String STR_GROUP = "GROUP";

	public Map<String, CobolElement> getCobolElements() {
		return _mapElements;
	}
	
	/**
	 * Insertion order is record order, which computePositions relies on to lay out children. A
	 * second child with the same absolute name replaces the first in its original slot.
	 */
	protected Map<String, CobolElement> _mapElements = new LinkedHashMap<String, CobolElement>();
	
	public int getChildCount() {
		return _mapElements.size();
	}

	@Override
	public String getFinalType() {
		return STR_GROUP;
	}

	@Override
	public int getSize() {
		int intSize = 0;
		for (CobolElement element:_mapElements.values()) {
			intSize = intSize + element.getSize();
		}
		// Example: children of 5 and 1 bytes give 6, or 18 for a group that occurs 3 times.
		return intSize * _intOccursCount;
	}
	
	@Override
	public int getCount() {
		// Only leaves add up; a nested group contributes its children's count, not itself.
		int intCount = 0;
		for (CobolElement element:_mapElements.values()) {
			intCount = intCount + element.getCount();
		}
		return intCount * _intOccursCount;
	}
	
	public CobolElement findCobolElement(String elementName, boolean lookInAllChildren) {
		// Direct children are checked first, then subgroups depth-first in order. The first match
		// wins, and null means nothing was found.
		if (_mapElements.keySet().contains(elementName)) {
			return _mapElements.get(elementName);
		} else {
			if (lookInAllChildren) {
				for (CobolElement element:_mapElements.values()) {
					if(element instanceof CobolVariableGroup) {
						CobolVariableGroup cvg = (CobolVariableGroup) element;
						CobolElement foundElement = cvg.findCobolElement(elementName,lookInAllChildren);
						if (foundElement != null) {
							//Can stop recursion because the element has been found!
							return foundElement;
						}
					}
				}
			}
			return null;
		}
	}

	
	//Default behaviour: lookInAllChildren
	public CobolElement getCobolElement(String elementName) {
		return findCobolElement(elementName,true);
	}

	public CobolElement findCobolElementInDirectChildren(String elementName) {
		return findCobolElement(elementName,false);
	}
	
	public void addCobolElement(CobolElement cce) {
		// A child's level must be strictly above the group's, so a level 5 child in a level 5
		// group throws.
		if (cce.getLevel() <= this._intLevel) {
			throw new RuntimeException("CobolVariableGroup::addCobolElement(CopyCobolElement) level of sub-element "+cce.getName()+"("+cce.getLevelAsString()+") must be higher than element "+_strName+"("+_strLevel+")");
		}
		_mapElements.put(cce.getAbsoluteName(),cce);
	}
	
	public void addCobolElements(List<CobolElement> lstElements) {
		for(CobolElement element:lstElements) {
			addCobolElement(element);
		}
	}
	
	public Iterator<String> iterator() {
		return _mapElements.keySet().iterator();
	}
	
	protected void buildGroups(CobolVariableGroup rootElement, ListIterator<CobolElement> itElements) {
		// All recursive calls share one iterator. Trace for 01 A, 05 B, 10 C, 05 D under ROOT
		// (level 0): A recurses, B recurses, C joins B, and D is not above 05, so it is stepped
		// back and B returns. B then joins A, and D joins A.
		while (itElements.hasNext()) {
			CobolElement element = itElements.next();
			// A level 88 entry is consumed without being added, and this group carries on with
			// the following elements.
			if (element.getLevel() == 88) {//We don't take care of level 88
				continue;
			} else if (element.getLevel() <= rootElement.getLevel()) {
				//It means we changed "group" level, we have to go down to be able to go up the loops and be at the root
				itElements.previous();//The element condition written above is not reached ... we are going one back
				//to be able to check in the above root if these conditions match before adding the current element
				return;
			} else {
				// Occurs depth counts the enclosing OCCURS clauses, raised by one for an element
				// that has its own.
				if (element.isOccursed()) {
					element.setOccursDepth(rootElement.getOccursDepth()+1);
				} else {
					element.setOccursDepth(rootElement.getOccursDepth());
				}
				if (element instanceof CobolVariableGroup) {
					buildGroups((CobolVariableGroup)element,itElements);
				}
				rootElement.addCobolElement(element);
			}
		}
	}
	
	protected void buildOccurs() {
		// Entries go into a new map that is swapped in at the end, so the loop over _mapElements
		// is not changed while it runs.
		Map<String,CobolElement> mapFinalGroups = new LinkedHashMap<String,CobolElement>();
		for (CobolElement element:_mapElements.values()) {
			mapFinalGroups.put(element.getAbsoluteName(),element);
			// An OCCURS element is kept alongside its clones, and each cloned group then expands
			// its own children.
			if (element.isOccursed()) {
				List<CobolElement> clonedElements = element.cloneItself(element.getOccursCount(), 1/*We have to start at 1*/, _lstIndices);
				for(CobolElement tmpElement:clonedElements) {
					mapFinalGroups.put(tmpElement.getAbsoluteName(),tmpElement);
					if (tmpElement instanceof CobolVariableGroup) {
						CobolVariableGroup cvg = (CobolVariableGroup)tmpElement;
						cvg.buildOccurs();
					}
				}
			} else {
				// A child without OCCURS takes this group's index list before it is expanded in
				// turn.
				element.setIndices(_lstIndices);
				mapFinalGroups.put(element.getAbsoluteName(),element);
				if (element instanceof CobolVariableGroup) {
					CobolVariableGroup cvg = (CobolVariableGroup)element;
					cvg.buildOccurs();
				}
			}
		}
		//Remove the try groups (names containing ?) from the Map
		Iterator<String> itElementNames = mapFinalGroups.keySet().iterator();
		while(itElementNames.hasNext()) {
			String strElementName = itElementNames.next();
			// Removal goes through the iterator so the map can shrink during the walk, and every
			// kept entry has its OCCURS flag cleared.
			if (strElementName.contains("?")) {
				//The element was a try ... we remove it
				itElementNames.remove();
			} else {
				CobolElement ce = mapFinalGroups.get(strElementName);
				ce.setOccursed(false);
			}
		}
		this._mapElements = mapFinalGroups;
	}
	
	protected void computePositions(int startIndex) {
		for(String strAbsoluteName:this._mapElements.keySet()) {
			CobolElement element = _mapElements.get(strAbsoluteName);
			// Ranges are 1-based and inclusive: starting from 1, sizes 5 and 1 give 1..5 and 6..6,
			// and the next child starts at 7.
			int intLastIndex = (startIndex+element.getSize())-1;
			element.setStartPosition(startIndex);
			element.setEndPosition(intLastIndex);
			// Parents are registered before their children, so the root's list is in pre-order.
			// This needs ourParentOfUsAll to be set.
			this.ourParentOfUsAll.finalChildrenAsMap.put(strAbsoluteName, element);
			this.ourParentOfUsAll.finalChildrenAsList.add(element);
			if (element instanceof CobolVariableGroup) {
				CobolVariableGroup cvg = (CobolVariableGroup)element;
				// Children start at the group's own start, so the group's range covers theirs.
				cvg.computePositions(startIndex);
			}
			startIndex = intLastIndex+1;
		}
	}
	
	@Override
	public CobolElement cloneItself() {
		CobolVariableGroup cvg = new CobolVariableGroup();
		cvg.setOurParentOfUsAll(this.ourParentOfUsAll);
		cvg.setLevel(_intLevel);
		cvg.setName(_strName);
		cvg.setOccursed(_blnOccurs);
		cvg.setOccursCount(_intOccursCount);
		cvg.setOccursDepth(_intOccursDepth);
		for(CobolElement element:_mapElements.values()) {
			// Each child is copied through its own cloneItself, so nested groups are copied all
			// the way down.
			cvg.addCobolElement(element.cloneItself());
		}
		return cvg;
	}
	
	@Override
	public String toString() {
		StringBuilder toReturn = new StringBuilder();
		toReturn.append(buildLevels(_intLevel)+_strLevel+" "+getAbsoluteName()+" "+(_blnOccurs?"OCCURS x "+_intOccursCount:"")+"("+_intStartPosition+","+_intEndPosition+")"+"\n");
		toReturn.append(buildLevels(_intLevel)+"=>"+getChildCount()+" children"+"\n");
		for(CobolElement element:_mapElements.values()) {
			toReturn.append(element);
		}
		return toReturn.toString();
	}
	
	public String toStringDirectChildren() {
		StringBuilder toReturn = new StringBuilder();
		toReturn.append("VARGROUP=["+_strLevel+"|"+getAbsoluteName()+(_blnOccurs?"|OCCURS x "+_intOccursCount:""));
		for(CobolElement element:_mapElements.values()) {
			toReturn.append("|"+element.getName());
		}
		toReturn.append("]");
		return toReturn.toString();
	}

	public static void main(String[] args) {
		CobolVariable v1 = new CobolVariable();
		v1.setLevelAsString("10");
		v1.setName("LETSASRP-INDBAS");
		v1.setIntSize(5);
		v1.setCobolType(CobolType.NUM);

		CobolVariable v2 = new CobolVariable();
		v2.setLevelAsString("10");
		v2.setName("LETSASRP-LETIND");
		v2.setIntSize(1);
		v2.setCobolType(CobolType.CHAR);

		CobolVariable v3 = new CobolVariable();
		v3.setLevelAsString("05");
		v3.setName("LETSASRP-DTEFF");
		v3.setIntSize(10);
		v3.setCobolType(CobolType.CHAR);
		
		CobolVariableGroup cvgIndice = new CobolVariableGroup();
		cvgIndice.setLevelAsString("05");
		cvgIndice.setName("LETSASRP-INDICE");
		cvgIndice.addCobolElement(v1);
		cvgIndice.addCobolElement(v2);

		CobolVariableGroup cvg01 = new CobolVariableGroup();
		cvg01.setLevelAsString("01");
		cvg01.setName("LETSASRP");
		cvg01.addCobolElement(cvgIndice);
		cvg01.addCobolElement(v3);
		
		System.out.println(v1);
		System.out.println(v2);
		System.out.println(v3);
		
		System.out.println("cvgIndice.getSize(): "+cvgIndice.getSize());
		System.out.println("cvgIndice: "+cvgIndice);
		
		System.out.println("cvg01.getSize(): "+cvg01.getSize());
		System.out.println("cvg01: "+cvg01);
	}
	
}
