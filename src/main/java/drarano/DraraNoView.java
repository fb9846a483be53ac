package drarano;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.ActionMap;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.FrameView;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.SingleFrameApplication;
import org.brirovan.cobol.CobolCopyBookLineMapping;
import org.brirovan.cobol.CobolCopyBookParser;
import org.brirovan.cobol.CobolFile;
import org.brirovan.cobol.CopyFileMapper;

/**
 * The application's main frame.
 */
public class DraraNoView extends FrameView {

    /**
     * A 1-based number for the data-file line shown in the table. The navigation actions keep it
     * between 1 and the line count, while typed input is bounded only by what the mapper accepts.
     */
    protected int currentLineMapped = 1;
    
    public DraraNoView(SingleFrameApplication app) {
        super(app);
        initComponents();
    }

    @Action
    public void showAboutBox() {
        // The about box is built on first use and then reused, centred on the main frame.
        if (aboutBox == null) {
            JFrame mainFrame = DraraNo.getApplication().getMainFrame();
            aboutBox = new DraraNoAboutBox(mainFrame);
            aboutBox.setLocationRelativeTo(mainFrame);
        }
        DraraNo.getApplication().show(aboutBox);
    }

    /**
     * Every control that depends on a loaded copybook or data file starts disabled here, and the
     * load actions enable them later.
     */
    private void initComponents() {

        mainPanel = new JPanel();
        jScrollPane1 = new JScrollPane();
        jTable1 = new JTable();
        txtLineMapped = new JTextField();
        jLabel1 = new JLabel();
        btnPrevious = new JButton();
        btnNext = new JButton();
        menuBar = new JMenuBar();
        JMenu fileMenu = new JMenu();
        loadCopyBookItem = new JMenuItem();
        mapToCobolFileItem = new JMenuItem();
        JMenuItem exitMenuItem = new JMenuItem();
        editMenu = new JMenu();
        hexaItem = new JCheckBoxMenuItem();
        JMenu helpMenu = new JMenu();
        JMenuItem aboutMenuItem = new JMenuItem();
        fileChooser = new JFileChooser();

        mainPanel.setName("mainPanel"); // NOI18N
        mainPanel.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                mainPanelKeyPressed(evt);
            }
        });

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        jTable1.setCellSelectionEnabled(true);
        jTable1.setName("jTable1"); // NOI18N
        jTable1.addInputMethodListener(new InputMethodListener() {
            public void caretPositionChanged(InputMethodEvent evt) {
            }
            public void inputMethodTextChanged(InputMethodEvent evt) {
                jTable1InputMethodTextChanged(evt);
            }
        });
        jScrollPane1.setViewportView(jTable1);
        // Column selection is limited to one contiguous run of columns.
        jTable1.getColumnModel().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

        // All visible texts come from the resource bundle tied to this class, looked up by
        // component key.
        ResourceMap resourceMap = Application.getInstance(DraraNo.class).getContext().getResourceMap(DraraNoView.class);
        txtLineMapped.setText(resourceMap.getString("txtLineMapped.text")); // NOI18N
        txtLineMapped.setEnabled(false);
        txtLineMapped.setName("txtLineMapped"); // NOI18N
        // A typed line number takes effect when the field loses focus, not when Enter is pressed.
        txtLineMapped.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtLineMappedFocusLost(evt);
            }
        });

        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setEnabled(false);
        jLabel1.setName("jLabel1"); // NOI18N

        // The keys in this map are the names of the @Action methods of this view, such as
        // loadPreviousLine and setHexView.
        ActionMap actionMap = Application.getInstance(DraraNo.class).getContext().getActionMap(DraraNoView.class, this);
        // Setting the text after the action replaces the text the action supplied.
        btnPrevious.setAction(actionMap.get("loadPreviousLine")); // NOI18N
        btnPrevious.setText(resourceMap.getString("btnPrevious.text")); // NOI18N
        btnPrevious.setToolTipText(resourceMap.getString("btnPrevious.toolTipText")); // NOI18N
        btnPrevious.setEnabled(false);
        btnPrevious.setName("btnPrevious"); // NOI18N

        btnNext.setAction(actionMap.get("loadNextLine")); // NOI18N
        btnNext.setText(resourceMap.getString("btnNext.text")); // NOI18N
        btnNext.setToolTipText(resourceMap.getString("btnNext.toolTipText")); // NOI18N
        btnNext.setEnabled(false);
        btnNext.setName("btnNext"); // NOI18N

        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 734, Short.MAX_VALUE)
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addGap(106, 106, 106)
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(txtLineMapped, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addGap(30, 30, 30)
                        .addComponent(btnPrevious)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnNext)))
                .addContainerGap())
        );
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 361, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(txtLineMapped, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnNext)
                    .addComponent(btnPrevious)
                    .addComponent(jLabel1))
                .addContainerGap(21, Short.MAX_VALUE))
        );

        menuBar.setName("menuBar"); // NOI18N

        fileMenu.setText(resourceMap.getString("fileMenu.text")); // NOI18N
        fileMenu.setName("fileMenu"); // NOI18N

        loadCopyBookItem.setAction(actionMap.get("loadCopyBook")); // NOI18N
        loadCopyBookItem.setText(resourceMap.getString("loadCopyBookItem.text")); // NOI18N
        loadCopyBookItem.setName("loadCopyBookItem"); // NOI18N
        // Besides its action, this item has a mouse listener that opens the file chooser through
        // loadCopyBookItemMouseClicked.
        loadCopyBookItem.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                loadCopyBookItemMouseClicked(evt);
            }
        });
        fileMenu.add(loadCopyBookItem);

        mapToCobolFileItem.setAction(actionMap.get("mapToCobolFile")); // NOI18N
        mapToCobolFileItem.setText(resourceMap.getString("mapToCobolFileItem.text")); // NOI18N
        // Mapping needs a copybook, so this item stays disabled until loadCopyBook succeeds.
        mapToCobolFileItem.setEnabled(false);
        mapToCobolFileItem.setName("mapToCobolFileItem"); // NOI18N
        fileMenu.add(mapToCobolFileItem);

        exitMenuItem.setAction(actionMap.get("quit")); // NOI18N
        exitMenuItem.setName("exitMenuItem"); // NOI18N
        // The exit item runs the framework's quit action, and this listener calls a handler with
        // an empty body.
        exitMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                exitMenuItemActionPerformed(evt);
            }
        });
        fileMenu.add(exitMenuItem);

        menuBar.add(fileMenu);

        editMenu.setText(resourceMap.getString("editMenu.text")); // NOI18N
        editMenu.setName("editMenu"); // NOI18N

        // The check state of this item is read each time the table model is rebuilt, so toggling
        // it only needs a reload.
        hexaItem.setAction(actionMap.get("setHexView")); // NOI18N
        hexaItem.setText(resourceMap.getString("hexaItem.text")); // NOI18N
        hexaItem.setEnabled(false);
        hexaItem.setName("hexaItem"); // NOI18N
        editMenu.add(hexaItem);

        menuBar.add(editMenu);

        helpMenu.setText(resourceMap.getString("helpMenu.text")); // NOI18N
        helpMenu.setName("helpMenu"); // NOI18N

        aboutMenuItem.setAction(actionMap.get("showAboutBox")); // NOI18N
        aboutMenuItem.setName("aboutMenuItem"); // NOI18N
        helpMenu.add(aboutMenuItem);

        menuBar.add(helpMenu);

        fileChooser.setDialogTitle(resourceMap.getString("fileChooser.dialogTitle")); // NOI18N
        fileChooser.setName("fileChooser"); // NOI18N

        setComponent(mainPanel);
        setMenuBar(menuBar);
    }

    private void exitMenuItemActionPerformed(ActionEvent evt) {
    }

    private void loadCopyBookItemMouseClicked(MouseEvent evt) {
        // The chooser's return value and selection are not read here.
        fileChooser.showOpenDialog(jTable1);
    }

    private void txtLineMappedFocusLost(FocusEvent evt) {
        // Saved so the last accepted line can be restored when the typed one is rejected.
        int intLastLine = currentLineMapped;
        try {
            // Text that is not a number, or a line that the file does not hold, is rejected; it
            // is replaced with the last accepted line number.
            currentLineMapped = Integer.parseInt(txtLineMapped.getText());
            loadMappedContentIntoTable(false);
            refreshButtonStates();
        } catch (Exception e) {
            currentLineMapped = intLastLine;
            txtLineMapped.setText(currentLineMapped + "");
        }
    }

    private void jTable1InputMethodTextChanged(InputMethodEvent evt) {
        System.out.println("je passe ici");
    }

    private void mainPanelKeyPressed(KeyEvent evt) {
    }

    @Action
    public void loadCopyBook() {
        
        // One chooser serves both the copybook and the data file, so each dialog opens in the last
        // directory used.
        int option = fileChooser.showOpenDialog(jScrollPane1);
        if (option == JFileChooser.APPROVE_OPTION) {
            
            File file = fileChooser.getSelectedFile();
            try {
                // The copybook is replaced only if parsing returns. On an exception the trace is
                // printed, and the previous copybook and table stay as they were.
                DraraNo.getApplication().copyBook = CobolCopyBookParser.buildCopyBook(file.getAbsolutePath());
                loadCopyBookStructureIntoTable();
                mapToCobolFileItem.setEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    private void loadCopyBookStructureIntoTable() {
        // setModel rebuilds the table's columns, so the preferred widths have to be set again
        // after each new model.
        jTable1.setModel(new CobolTableModel(DraraNo.getApplication().copyBook));
        jTable1.getColumnModel().getColumn(0).setPreferredWidth(200);
        jTable1.getColumnModel().getColumn(1).setPreferredWidth(20);
        jTable1.getColumnModel().getColumn(2).setPreferredWidth(30);
        jTable1.getColumnModel().getColumn(3).setPreferredWidth(30);
        jTable1.getColumnModel().getColumn(4).setPreferredWidth(30);
        mapToCobolFileItem.setEnabled(true);
    }
    
    @Action
    public void mapToCobolFile() {
        int option = fileChooser.showOpenDialog(jScrollPane1);
        
        if (option == JFileChooser.APPROVE_OPTION) {
            
            File file = fileChooser.getSelectedFile();
            try {
                DraraNo.getApplication().cobolFile = new CobolFile(file.getAbsolutePath(), true);
                // The mapper is built from the copybook held at this moment together with the
                // newly opened file.
                DraraNo.getApplication().mapper = new CopyFileMapper(DraraNo.getApplication().cobolFile, DraraNo.getApplication().copyBook);
                
                // Every newly mapped file starts at its first line.
                currentLineMapped = 1;
                loadMappedContentIntoTable(true);
                // The buttons are set for line 1 of the new file.
                refreshButtonStates();
                jLabel1.setEnabled(true);
                txtLineMapped.setEnabled(true);
                hexaItem.setEnabled(true);
                // The Alt+H shortcut for hex view is installed only once a file has been mapped.
                hexaItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, KeyEvent.ALT_MASK));
            } catch (Exception e) {
                // On failure the controls keep their previous enabled state, and only the stack
                // trace is printed.
                e.printStackTrace();
            }
        }
    }
    
    public void loadMappedContentIntoTable(boolean resize) {
        // The field is updated before mapping, so it shows the requested number even if mapping
        // fails. txtLineMappedFocusLost then rewrites the field with the last accepted number.
        txtLineMapped.setText("" + currentLineMapped);
        // The mapper must already exist. Any exception it throws passes to the caller, which is
        // how a line the file does not hold gets rejected.
        CobolCopyBookLineMapping mapping = DraraNo.getApplication().mapper.mapFileLineToCopyBook(currentLineMapped);
        CobolTableModel model = new CobolTableModel(mapping);
        // The model reads the check state of the hex item, so a toggle changes how the rebuilt
        // table shows its values.
        model.setHexView(hexaItem.isSelected());
        jTable1.setModel(model);
        jTable1.getColumnModel().getColumn(0).setPreferredWidth(200);
        // Widths are reapplied because setModel rebuilds the columns; the capped columns leave the
        // remaining width to Field and Value.
        jTable1.getColumnModel().getColumn(0).setMinWidth(200);
        jTable1.getColumnModel().getColumn(1).setMaxWidth(90);
        jTable1.getColumnModel().getColumn(2).setMaxWidth(60);
        jTable1.getColumnModel().getColumn(3).setMaxWidth(60);
        jTable1.getColumnModel().getColumn(4).setMaxWidth(60);
    }
    
    
    @Action
    public void loadPreviousLine() {
        // The line number stays at 1 at the first line, but the table is still reloaded and the
        // buttons refreshed.
        if (currentLineMapped > 1) {
            currentLineMapped--;
        }
        loadMappedContentIntoTable(false);
        refreshButtonStates();
    }
    
    @Action
    public void loadNextLine() {
        // The line number is capped at the file's line count, so Next at the last line only
        // reloads that line.
        if (currentLineMapped < DraraNo.getApplication().cobolFile.getLineCount()) {
            currentLineMapped++;
        }
        loadMappedContentIntoTable(false);
        refreshButtonStates();
    }
    
    /**
     * Enables the previous/next buttons according to the current line.
     */
    protected void refreshButtonStates() {
        // With a one-line file, line 1 equals the line count, so both are disabled; values
        // below 1 or above the line count leave both buttons as they were.
        if (currentLineMapped == 1 && currentLineMapped < DraraNo.getApplication().cobolFile.getLineCount()) {
            btnNext.setEnabled(true);
            btnPrevious.setEnabled(false);
        } else if (currentLineMapped > 0 && currentLineMapped < DraraNo.getApplication().cobolFile.getLineCount()) {
            btnNext.setEnabled(true);
            btnPrevious.setEnabled(true);
        } else if (currentLineMapped == DraraNo.getApplication().cobolFile.getLineCount()) {
            btnNext.setEnabled(false);
            // Previous stays available at the last line unless the file has only one line.
            btnPrevious.setEnabled(currentLineMapped > 1);
        }
        
    }
    
    /**
     * Action that is associated to the view/hex option
     */
    @Action
    public void setHexView() {
        // The framework runs this after the check item has toggled, so the rebuilt model picks up
        // the new state. The stored values are not changed.
        loadMappedContentIntoTable(false);
    }

    private JButton btnNext;
    private JButton btnPrevious;
    private JMenu editMenu;
    /**
     * Shared by the copybook and data-file dialogs, and kept for the life of the view.
     */
    private JFileChooser fileChooser;
    /**
     * Its check state is the only source of the hex-view setting.
     */
    private JCheckBoxMenuItem hexaItem;
    private JLabel jLabel1;
    private JScrollPane jScrollPane1;
    private JTable jTable1;
    private JMenuItem loadCopyBookItem;
    private JPanel mainPanel;
    private JMenuItem mapToCobolFileItem;
    private JMenuBar menuBar;
    private JTextField txtLineMapped;

    /**
     * Stays null until the about box is first requested.
     */
    private JDialog aboutBox;
}
