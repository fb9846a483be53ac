/*
 * Builds a fixed-size dialog whose title, three label texts and close-button action come from the
 * application framework's resource and action maps for this class. It then stacks them in one
 * column and sizes the window to fit. Closing only disposes the dialog, so the same instance can
 * be shown again.
 */
package drarano;

import java.awt.Frame;

import javax.swing.ActionMap;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * The about box: the application's name, version and description, from its resources.
 */
public class DraraNoAboutBox extends JDialog {

    /**
     * The frame passed in becomes the dialog's owner, and every component exists before the
     * constructor returns.
     */
    public DraraNoAboutBox(Frame parent) {
        super(parent);
        initComponents();
    }

    /**
     * The action map in initComponents binds this method to the close button by its name, so
     * renaming it breaks that binding.
     */
    @Action
    public void closeAboutBox() {
        dispose();
    }

    private void initComponents() {

        closeButton = new JButton();
        JLabel appTitleLabel = new JLabel();
        JLabel appVersionLabel = new JLabel();
        JLabel appDescLabel = new JLabel();

        // Keys such as "title" are looked up in the resource map for this dialog class, taken from
        // the DraraNo application's context.
        ResourceMap resourceMap = Application.getInstance(DraraNo.class).getContext().getResourceMap(DraraNoAboutBox.class);
        setTitle(resourceMap.getString("title")); // NOI18N
        // Names set on the dialog and its components are what name-based lookups rely on; the view
        // test finds "aboutBox" and "closeButton" this way.
        setName("aboutBox"); // NOI18N
        setResizable(false);

        // Passing this makes the bound action call closeAboutBox on this instance.
        ActionMap actionMap = Application.getInstance(DraraNo.class).getContext().getActionMap(DraraNoAboutBox.class, this);
        closeButton.setAction(actionMap.get("closeAboutBox")); // NOI18N
        closeButton.setName("closeButton"); // NOI18N

        appTitleLabel.setText(resourceMap.getString("appTitleLabel.text")); // NOI18N
        appTitleLabel.setName("appTitleLabel"); // NOI18N

        appVersionLabel.setText(resourceMap.getString("appVersionLabel.text")); // NOI18N
        appVersionLabel.setName("appVersionLabel"); // NOI18N

        appDescLabel.setText(resourceMap.getString("appDescLabel.text")); // NOI18N
        appDescLabel.setName("appDescLabel"); // NOI18N

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        // All four share one left-aligned column, with the button pushed to the trailing edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(appTitleLabel)
            .addComponent(appVersionLabel)
            .addComponent(appDescLabel)
            .addComponent(closeButton, GroupLayout.Alignment.TRAILING)
        );
        // Vertically the components stack in declaration order, with gaps added automatically.
        layout.setVerticalGroup(
            layout.createSequentialGroup()
            .addComponent(appTitleLabel)
            .addComponent(appVersionLabel)
            .addComponent(appDescLabel)
            .addComponent(closeButton)
        );

        // With resizing off, this call is what gives the dialog its size: the preferred size of
        // its contents.
        pack();
    }

    private JButton closeButton;
}
