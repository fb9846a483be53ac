package org.brirovan.cobol;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A Cobol data file, read line by line; lines are numbered from 1.
 */
public class CobolFile {

	private List<String> _lstLines = new ArrayList<String>();
	private int _intCurrentPosition = 1;

	/**
	 * @param path
	 *            the data file
	 * @param loadInMemory
	 *            read every line at once; it is the only way the file is read
	 */
	public CobolFile(String path, boolean loadInMemory) throws IOException {
		try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
			String strLine = reader.readLine();
			while (strLine != null) {
				_lstLines.add(strLine);
				strLine = reader.readLine();
			}
		}
	}

	public void setCurrentPosition(int intLine) {
		_intCurrentPosition = intLine;
	}

	public String getCurrentLine() {
		return _lstLines.get(_intCurrentPosition - 1);
	}

	public int getLineCount() {
		return _lstLines.size();
	}

}
