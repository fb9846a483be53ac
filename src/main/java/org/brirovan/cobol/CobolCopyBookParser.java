package org.brirovan.cobol;

import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class CobolCopyBookParser {

	//Character position of comment in the Copy Book
	private static int INT_POS_COMMENTS = 7;
	
	private static String STR_SEPARATOR = " ";
	private static String STR_DOT = ".";
	private static String STR_PIC = " pic ";
	private static String STR_PICTURE = " picture ";
	private static String STR_OCCURS = " occurs ";
	private static String STR_COMP3 = " comp-3";
	private static String STR_COMPU3 = " computational-3";
	private static String STR_USAGE = " usage ";
	private static String STR_BINARY = " binary";
	private static String STR_PCKDDEC = " packed-decimal";
	private static String STR_VALUE = " value ";

	private LineNumberReader _reader;
	private Map<Integer, String> _mapLines;
	private Iterator<Integer> _itLineNumbers;
	private CobolCopyBook _copy;
	
	private CobolCopyBookParser(String path) throws IOException {
		_reader = new LineNumberReader(new FileReader(path));
		_mapLines = new LinkedHashMap<Integer, String>();
	}
	
	public static CobolCopyBook buildCopyBook(String path) throws IOException {
		CobolCopyBookParser ccbp = new CobolCopyBookParser(path);
		return ccbp.buildCopyBook();
	}
	
	private CobolCopyBook buildCopyBook() throws IOException {
		readFileContent();
		_reader.close();
		_copy = new CobolCopyBook();
		_itLineNumbers = _mapLines.keySet().iterator();
		ArrayList<CobolElement> lstElements = buildRawElementsFromFile();
		_copy.buildCopyBookFromRawElements(lstElements);
		return _copy;
	}
	
	private void readFileContent() throws IOException {
		String strLine = _reader.readLine();
		while (strLine != null) {
			if (strLine.length() > INT_POS_COMMENTS && strLine.substring(INT_POS_COMMENTS).trim().length() != 0 ) {
				// Column 7 is the indicator area, and a '*' there marks a comment line. Lines with
				// nothing after column 7, such as a bare sequence number, are skipped before this check.
				if (strLine.charAt(INT_POS_COMMENTS-1) != '*') {
					// Keys are 1-based file line numbers kept in file order, so error messages
					// point at the real line.
					_mapLines.put(_reader.getLineNumber(),strLine);
				}
			}
			strLine = _reader.readLine();
		}
	}
	
	private ArrayList<CobolElement> buildRawElementsFromFile() {
		ArrayList<CobolElement> lstElements = new ArrayList<CobolElement>();
		while(_itLineNumbers.hasNext()) {
			lstElements.addAll(buildElementFromLine());
		}
		return lstElements;
	}
	
	private ArrayList<CobolElement> buildElementFromLine() {
		ArrayList<CobolElement> lstElement = new ArrayList<CobolElement>();
		int intNbLine = _itLineNumbers.next();
		String strLine = _mapLines.get(intNbLine);
		// Drop columns 1 to 7 so the level number is the first token.
		strLine = strLine.substring(INT_POS_COMMENTS);
		strLine = strLine.trim();
		// Each entry must sit on one line and end with a period. Entries continued on the next
		// line are rejected.
		if (!strLine.endsWith(STR_DOT)) {
			throw new RuntimeException("CobolCopyBookParser::buildElementFromLine() Line ["+intNbLine+"] doesn't end with '.'");
		} else {
			//We delete the trailing "."
			strLine = strLine.substring(0,strLine.length()-1);
		}
		StringTokenizer sttkSpace = new StringTokenizer(strLine,STR_SEPARATOR,false);
		// Anything without a PIC or PICTURE clause is taken as a group, including level 88 lines.
		if (isLineAGroup(strLine)) {
			//We are building a group
			CobolVariableGroup cvg = new CobolVariableGroup();
			cvg.setOurParentOfUsAll(_copy);
			//Level
			String strLevel = sttkSpace.nextToken();
			//Name
			String strName = sttkSpace.nextToken();
			//Check if occurs
			if (isOccursed(strLine)) {
				sttkSpace.nextToken();//We "eat" the OCCURS String
				String strOccursCount = sttkSpace.nextToken();
				cvg.setOccursed(true);
				cvg.setOccursCount(Integer.parseInt(strOccursCount));
			}
			cvg.setName(strName);
			cvg.setLevelAsString(strLevel);
			lstElement.add(cvg);
			//Go see next line and start again building group or else
			lstElement.addAll(buildRawElementsFromFile());
		} else {
			//We are building a var
			CobolVariable cv = new CobolVariable();
			// Tokens are read in a fixed order: level, name, PIC, type, then (USAGE) COMP-3, VALUE
			// and OCCURS. Each optional one is consumed only if its keyword appears anywhere in the
			// line.
			cv.setOurParentOfUsAll(_copy);
			//Level
			String strLevel = sttkSpace.nextToken();
			//Name
			String strName = sttkSpace.nextToken();
			//We "eat" the PIC(TURE) string
			sttkSpace.nextToken();
			//Get Type from the PIC(TURE)
			String strType = sttkSpace.nextToken();
			//Check if Comp3 
			if (isComp3(strLine)) {
				//We "eat" the "USAGE" string if present, then the "COMP-3" string
				if (strLine.toLowerCase().contains(STR_USAGE)) {
					sttkSpace.nextToken();
				}
				sttkSpace.nextToken();
				cv.setComp3(true);
			}
			//Check if "VALUE" clause
			if (hasValue(strLine)) {
				//We "eat" the "VALUE" string
				sttkSpace.nextToken();
				//We "eat" the next string (which is the value)
				sttkSpace.nextToken();
			}
			//Check if occurs
			if (isOccursed(strLine)) {
				sttkSpace.nextToken();//We "eat" the OCCURS String
				String strOccursCount = sttkSpace.nextToken();
				cv.setOccursed(true);
				cv.setOccursCount(Integer.parseInt(strOccursCount));
			}
			cv.setName(strName);
			cv.setLevelAsString(strLevel);

			//Build types attributes
			Map mapTypeInfos = buildTypeInfos(strType);
			
			String strCobolType = (String)mapTypeInfos.get("INNERTYPE");
			Integer intIntSize = (Integer)mapTypeInfos.get("INTSIZE");
			Integer intDecSize = (Integer)mapTypeInfos.get("DECSIZE");
			Boolean isDecimal = (Boolean)mapTypeInfos.get("ISDECIMAL");
			Boolean isSigned = (Boolean)mapTypeInfos.get("ISSIGNED");
			
			// Only 9 gives a numeric type; X and any other letter become CHAR.
			cv.setCobolType(strCobolType.equals("9")?CobolType.NUM:CobolType.CHAR);
			cv.setIntSize(intIntSize);
			cv.setDecSize(intDecSize);
			cv.setDecimal(isDecimal);
			cv.setSigned(isSigned);
			lstElement.add(cv);
		}
		return lstElement;
	}
	
	/**
	 * Parses a PICTURE string. Example: S9(5)V9(2) gives ISSIGNED true, INNERTYPE 9, INTSIZE 5,
	 * DECSIZE 2, ISDECIMAL true, and X(10) gives INTSIZE 10.
	 */
	private static Map buildTypeInfos(String strType) {
		Map map = new HashMap();
		map.put("INNERTYPE","");
		map.put("INTSIZE",1);
		map.put("DECSIZE",0);
		map.put("ISDECIMAL",false);
		map.put("ISSIGNED",false);
		
		//Check signed
		String strFirstLetter = strType.substring(0,1);
		if (strFirstLetter.equalsIgnoreCase("S")) {
			map.put("ISSIGNED",true);
			// The sign letter is stripped so the type letter is always read at index 0.
			strType = strType.substring(1);
		}
		
		String strInnerType = strType.substring(0,1);
		map.put("INNERTYPE",strInnerType);
		//Check if the type is possibly more complex 
		if (strType.length() > 1) {
			String strCharAfterInnerType = strType.substring(1,2);
			if (strCharAfterInnerType.equals("V")) {
				//Simply one char, it is not like 9(5)
				map.put("INTSIZE",1);
			} else if (strCharAfterInnerType.equals("(")) {
				int intFirstLeftBracket = strType.indexOf("(");
				int intFirstRightBracket = strType.indexOf(")");
				map.put("INTSIZE",Integer.parseInt(strType.substring(intFirstLeftBracket+1,intFirstRightBracket)));
			} else {
				//Repeated symbols such as 999 or XXX: the size is their count
				int intCount = 1;
				while (intCount < strType.length() && strType.substring(intCount,intCount+1).equals(strInnerType)) {
					intCount++;
				}
				map.put("INTSIZE",intCount);
			}
			// X fields stop here, so DECSIZE and ISDECIMAL keep their defaults.
			if (strInnerType.equals("X")) {
				//We are in a X attribute, we won't take care of "V" eventually present, such as X(1240)V9;
				return map;
			}
			//Check if there is a "V"
			int intVPosition = strType.indexOf("V");
			if (intVPosition!=-1) {
				//We are dealing with a decimal
				
				//Check if there is a "V9"
				int intV9Position = strType.indexOf("V9");
				if (intV9Position!=-1) {
					// The decimal size comes from the bracket pair after the V, as in V9(2), or else
					// from the count of the nines after it, as in V99.
					int intSecondLeftBracket = strType.indexOf("(",intV9Position);
					int intSecondRightBracket = strType.indexOf(")",intV9Position);
					map.put("DECSIZE",(intSecondLeftBracket==-1)?strType.length()-intV9Position-1:Integer.parseInt(strType.substring(intSecondLeftBracket+1,intSecondRightBracket)));
					map.put("ISDECIMAL",true);
				}
			}
		}
		return map;
	}
	
	private static boolean isLineAVariable(String line) {
		// Keywords are matched lowercased with a space on both sides, so they must be separated by
		// spaces in the line.
		return (line.toLowerCase().contains(STR_PIC)) || (line.toLowerCase().contains(STR_PICTURE));
	}
	
	private static boolean isLineAGroup(String line) {
		return !isLineAVariable(line);
	}
	
	private static boolean isOccursed(String line) {
		return (line.toLowerCase().contains(STR_OCCURS));
	}
	
	private static boolean isComp3(String line) {
		// COMPUTATIONAL-3, BINARY and PACKED-DECIMAL are flagged like COMP-3, so their size uses
		// the packed formula.
		return line.toLowerCase().contains(STR_COMP3) || line.toLowerCase().contains(STR_COMPU3) || line.toLowerCase().contains(STR_BINARY) || line.toLowerCase().contains(STR_PCKDDEC);
	}
	
	private static boolean hasValue(String strLine) {
		return strLine.toLowerCase().contains(STR_VALUE);
	}
	
	public static void main(String[] args) throws IOException {
		CobolCopyBook c = buildCopyBook("copy.txt");
		c.findCobolElement("LETSASRP-MVT-NORM",true);
		System.out.println(c.getCount());
	}
	
}
