package org.brirovan.utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A utilities because you never know when you will need them !
 * 
 */
public final class Util {
    private static final SimpleDateFormat STANDARD_FORMAT = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    /**
     * Constructor.
     */
    private Util() {
        super();
    }

    /**
     * Get formatted date.
     * 
     * @return a formatted date
     */
    public static String now() {
        return STANDARD_FORMAT.format(new Date());
    }

    /**
     * Get formatted date.
     * 
     * @param strFormat
     *            the target format
     * @return a formatted date
     */
    public static String now(String strFormat) {
        // A new formatter is built on each call from the given pattern. An invalid pattern throws
        // IllegalArgumentException.
        return new SimpleDateFormat(strFormat).format(new Date());
    }

    /**
     * Get the signature of the calling method.
     * 
     * @return the signature of the calling method
     */

    public static String signature() {
        // Index 0 is signature(int) and 1 this method, so the caller stands at 2.
        return signature(2);
    }

    /**
     * Get the signature ("Class::method") of the method found at the given depth of the current stack.
     * 
     * @param intStackLevel
     *            the stack depth, 0 being this method
     * @return the signature of the method at that depth
     */
    public static String signature(int intStackLevel) {
        StringBuffer toReturn = new StringBuffer();
        // Index 0 of the trace is this method, and each further index is one caller further out. A
        // level that is negative, or not less than the stack depth, throws
        // ArrayIndexOutOfBoundsException.
        StackTraceElement element = new Throwable().getStackTrace()[intStackLevel];
        toReturn.append(element.getClassName());
        toReturn.append("::");
        toReturn.append(element.getMethodName());
        return toReturn.toString();
    }

    /***********************************************************************
     * Builds a string of N tokens.
     * 
     * @param intTokenCount
     *            the token count
     * @param strToken
     *            the token
     * @return the N tokens list
     * 
     ***********************************************************************/
    public static String buildStringOfNTokens(int intTokenCount, String strToken) {
        StringBuilder toReturn = new StringBuilder();

        // A count of zero or below yields an empty string.
        for (int i = 0; i < intTokenCount; i++) {
            toReturn.append(strToken);
        }

        return toReturn.toString();
    }

    /**
     * Create directories in tree matching the given file path. Useful to create nested target directories for a file.
     * 
     * @param strPath
     *            the path string of the target dir or file
     */
    public static void createParentDirs(String strPath) {
        createParentDirs(new File(strPath));
    }

    /**
     * Create directories in tree matching the given file path. Useful to create nested target directories for a file.
     * May be used for a directory path as well as a file path.
     * 
     * @param clsFile
     *            the file object of the target dir or file
     */
    public static void createParentDirs(File clsFile) {
        // isDirectory is true only for a directory that already exists. A directory path not yet
        // created is therefore handled like a file: for "a/b/c" only "a/b" is made.
        if (clsFile.isDirectory()) {
            clsFile.mkdirs();
        } else {
            File parent = clsFile.getParentFile();
            // A bare name with no separator has no parent, so nothing is created.
            if (parent != null) {
                parent.mkdirs();
            }
        }
    }

    /***********************************************************************
     * Main method to test purposes.
     * 
     * @param v_args
     *            main arguments : not used in this context
     * 
     ***********************************************************************/
    public static void main(String v_args[]) {
        // Test 1: create 3 directories...
        File f = new File("e:\\testu\\jdoe\\biloute\\test_unitaire.cvs");
        Util.createParentDirs(f);

        // test 2: create 2 directories...
        Util.createParentDirs("e:\\testu\\jdoe\\biloute\\test_unitaire_2.cvs");

        System.out.println(Util.signature());
        System.out.println(Util.staticMethod1());
        System.out.println(Util.now());
        System.out.println(Util.now("dd!MM"));
    }

    private static String staticMethod1() {
        return staticMethod2();
    }

    private static String staticMethod2() {
        return staticMethod3();
    }

    private static String staticMethod3() {
        // Level 2 from here skips signature(int) at 0 and staticMethod3 at 1, so this returns
        // "org.brirovan.utils.Util::staticMethod2".
        return signature(2);
    }
}
