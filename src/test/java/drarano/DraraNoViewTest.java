/*
 * Drives the real window through its Swing components, found by name across all open windows,
 * menus included. It checks resource texts, copy book loading, mapping of the example extract,
 * line navigation, the hex view, the about box and the exit request. The application is launched
 * once for the whole class, so the tests share one window and its state. Each test that needs
 * mapped data reloads the example files first. File choosers are answered by a helper thread that
 * waits for the dialog and approves a file on the event thread.
 */
package drarano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.EventObject;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.jdesktop.application.Application;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the window as DraraNo starts it; needs a display (xvfb-run). The file chooser's answer is
 * given as the user would.
 */
public class DraraNoViewTest {

    /**
     * These paths are relative, so the tests need a working directory that contains the example
     * folder.
     */
    private static final File COPY = new File("example/copy.txt");
    private static final File EXTRACT = new File("example/extract.txt");

    @BeforeClass
    public static void launch() throws Exception {
        // Launching queues startup on the event thread. The empty invokeAndWait returns only after
        // events queued before it have run, so the frame exists when it is checked.
        Application.launch(DraraNo.class, new String[0]);
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(DraraNo.getApplication().getMainFrame().isShowing());
    }

    /** The component of that name in any window, menus included. */
    @SuppressWarnings("unchecked")
    private static <T extends Component> T find(String name) {
        // Fails with the missing name instead of returning null. The cast is unchecked, so a wrong
        // expected type surfaces as a ClassCastException at the caller.
        for (Window window : Window.getWindows()) {
            Component found = find(window, name);
            if (found != null) {
                return (T) found;
            }
        }
        throw new AssertionError(name);
    }

    private static Component find(Component component, String name) {
        if (name.equals(component.getName())) {
            return component;
        }
        // A JMenu keeps its items in its popup rather than among its children, so
        // getMenuComponents is needed to reach items such as loadCopyBookItem. Plain components
        // have no children to search.
        Component[] children = component instanceof JMenu ? ((JMenu) component).getMenuComponents()
                : component instanceof Container ? ((Container) component).getComponents() : new Component[0];
        for (Component child : children) {
            Component found = find(child, name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void click(String name) throws Exception {
        AbstractButton button = find(name);
        // invokeAndWait returns only once the click's handlers finish, so if those handlers open a
        // modal chooser, this call stays blocked until the chooser closes.
        SwingUtilities.invokeAndWait(button::doClick);
    }

    /** Clicks the item, then chooses the file in the chooser that it opens. */
    private static void choose(String item, File file) throws Exception {
        // The helper must start before the click, because the click blocks while the chooser is
        // open; it polls for up to ten seconds.
        long deadline = System.currentTimeMillis() + 10000;
        Thread user = new Thread(() -> {
            while (System.currentTimeMillis() < deadline) {
                for (Window window : Window.getWindows()) {
                    // Only a showing dialog that contains a component named fileChooser counts, so
                    // the about box and closed choosers are passed over.
                    if (window instanceof JDialog && window.isShowing()) {
                        Component chooser = find(window, "fileChooser");
                        if (chooser != null) {
                            // Selecting and approving run on the event thread. Approving closes
                            // the modal chooser and lets the blocked click return.
                            SwingUtilities.invokeLater(() -> {
                                ((JFileChooser) chooser).setSelectedFile(file.getAbsoluteFile());
                                ((JFileChooser) chooser).approveSelection();
                            });
                            return;
                        }
                    }
                }
                Thread.yield();
            }
        });
        user.start();
        click(item);
        // Joining ensures the helper has finished before the test reads the result.
        user.join();
    }

    /**
     * Returns the given column of the first row whose first cell ends with a space plus the field
     * name. The first cell holds the indented level and name, e.g. "          10 PHONE-NUM(2)".
     * Column 5 holds the mapped value.
     */
    private static String cell(String field, int column) {
        TableModel model = ((JTable) find("jTable1")).getModel();
        for (int row = 0; row < model.getRowCount(); row++) {
            // The leading space stops a longer name that merely ends with the field from matching.
            if (model.getValueAt(row, 0).toString().endsWith(" " + field)) {
                return model.getValueAt(row, column).toString();
            }
        }
        throw new AssertionError(field);
    }

    private static void mapExample() throws Exception {
        choose("loadCopyBookItem", COPY);
        choose("mapToCobolFileItem", EXTRACT);
    }

    @Test
    public void startShowsTheTextsOfTheResources() {
        assertEquals("DraraNo", DraraNo.getApplication().getMainFrame().getTitle());
        assertEquals("File", ((JMenu) find("fileMenu")).getText());
        assertEquals("Load copy book...", ((JMenuItem) find("loadCopyBookItem")).getText());
        assertEquals("Next", ((AbstractButton) find("btnNext")).getText());
        assertEquals("About...", ((JMenuItem) find("aboutMenuItem")).getText());
    }

    @Test
    public void loadCopyBookShowsTheLayoutAndKeepsItOnABadOne() throws Exception {
        choose("loadCopyBookItem", COPY);
        JTable table = find("jTable1");
        // Before mapping there are five layout columns and 22 rows. Row 8 is PHONE-NUM(2),
        // indented one space per level, so level 10 gets ten spaces.
        assertEquals(5, table.getColumnCount());
        assertEquals(22, table.getRowCount());
        String row = "";
        for (int column = 0; column < 5; column++) {
            row += table.getValueAt(8, column) + "|";
        }
        assertEquals("          10 PHONE-NUM(2)|9(4)|22|25|4|", row);
        assertTrue(((Component) find("mapToCobolFileItem")).isEnabled());

        // This copy book's only line lacks the closing dot, so it cannot be parsed, and the table
        // must keep its earlier model.
        File bad = File.createTempFile("copy", ".txt");
        bad.deleteOnExit();
        Files.writeString(bad.toPath(), "       01 REC\n");
        TableModel before = table.getModel();
        choose("loadCopyBookItem", bad);
        assertSame(before, table.getModel());
    }

    @Test
    public void mapToCobolFileShowsLineOneAndEnablesTheLineControls() throws Exception {
        mapExample();
        assertEquals(6, ((JTable) find("jTable1")).getColumnCount());
        assertEquals("5678", cell("PHONE-NUM(2)", 5));
        assertEquals("1", ((JTextField) find("txtLineMapped")).getText());
        for (String name : new String[] {"txtLineMapped", "jLabel1", "btnNext", "hexaItem"}) {
            assertTrue(name, ((Component) find(name)).isEnabled());
        }
        assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_H, KeyEvent.ALT_DOWN_MASK), ((JMenuItem) find("hexaItem")).getAccelerator());

        JTable table = find("jTable1");
        // Edits in the value column are kept by the model; row 2 is CUST-NAME.
        SwingUtilities.invokeAndWait(() -> table.setValueAt("EDITED", 2, 5));
        assertEquals("EDITED", cell("CUST-NAME", 5));
    }

    @Test
    public void nextPreviousAndATypedLineMoveThroughTheFile() throws Exception {
        mapExample();
        JTextField line = find("txtLineMapped");
        AbstractButton next = find("btnNext");
        AbstractButton previous = find("btnPrevious");
        click("btnNext");
        assertEquals("JANE DOE  ", cell("CUST-NAME", 5));
        click("btnNext");
        click("btnNext");
        assertEquals("3", line.getText());
        assertEquals("BOB", cell("CUST-NAME", 5));
        assertFalse(next.isEnabled());
        assertTrue(previous.isEnabled());
        click("btnPrevious");
        click("btnPrevious");
        click("btnPrevious");
        assertEquals("1", line.getText());
        assertEquals("JOHN SMITH", cell("CUST-NAME", 5));

        // A typed line number takes effect on focus loss. "two" is not a number and 9 is past the
        // end, so both are refused and the field reverts to 2.
        type(line, "2");
        assertEquals("JANE DOE  ", cell("CUST-NAME", 5));
        assertTrue(next.isEnabled());
        type(line, "two");
        assertEquals("2", line.getText());
        type(line, "9");
        assertEquals("2", line.getText());
        click("btnNext");
        assertEquals("BOB", cell("CUST-NAME", 5));
    }

    /**
     * Sets the text and sends focus-lost straight to the field's listeners on the event thread, as
     * leaving the field would, without needing real focus.
     */
    private static void type(JTextField field, String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            field.setText(text);
            for (FocusListener listener : field.getFocusListeners()) {
                listener.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
            }
        });
    }

    @Test
    public void hexaViewShowsValuesInHexAndBack() throws Exception {
        mapExample();
        // The hex item toggles the view: the first click shows CUST-ID in X'..' form, and the
        // second restores the plain text.
        click("hexaItem");
        assertEquals("X'3030303432'", cell("CUST-ID", 5));
        click("hexaItem");
        assertEquals("00042", cell("CUST-ID", 5));
    }

    @Test
    public void aboutBoxIsMadeOnceAndShownAgain() throws Exception {
        // The dialog is built on first use and kept, so the second open shows the same instance.
        click("aboutMenuItem");
        JDialog about = find("aboutBox");
        assertTrue(about.isShowing());
        assertEquals("About: DraraNo 1.0", about.getTitle());
        click("closeButton");
        assertFalse(about.isShowing());
        click("aboutMenuItem");
        assertSame(about, find("aboutBox"));
        assertTrue(about.isShowing());
        click("closeButton");
    }

    @Test
    public void exitAsksTheApplicationToExit() throws Exception {
        EventObject[] asked = new EventObject[1];
        // The listener vetoes the exit. The test only records that an exit was requested, and the
        // JVM stays up for the other tests.
        DraraNo.getApplication().addExitListener(new Application.ExitListener() {
            public boolean canExit(EventObject event) {
                asked[0] = event;
                return false;
            }
            public void willExit(EventObject event) {
            }
        });
        click("exitMenuItem");
        assertNotNull(asked[0]);
    }
}
