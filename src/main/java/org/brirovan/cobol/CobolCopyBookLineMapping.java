package org.brirovan.cobol;

import java.util.ArrayList;
import java.util.List;

/**
 * The values of one data line, one mapping per copy book element, in copy book order.
 */
public class CobolCopyBookLineMapping {

	private List<CobolElementValueMapping> _lstMappings = new ArrayList<CobolElementValueMapping>();

	public void addMapping(CobolElementValueMapping mapping) {
		_lstMappings.add(mapping);
	}

	public CobolElementValueMapping getMapping(int intIndex) {
		return _lstMappings.get(intIndex);
	}

	public int getMappingSize() {
		return _lstMappings.size();
	}

}
