/*
 * Checks that Util.signature names its calling method as class::method.
 */
package org.brirovan.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilTest {

    @Test
    public void signatureNamesTheCallingMethod() {
        assertEquals("org.brirovan.utils.UtilTest::signatureNamesTheCallingMethod", Util.signature());
    }
}
