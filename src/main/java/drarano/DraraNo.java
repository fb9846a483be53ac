package drarano;

import java.awt.Window;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;
import org.brirovan.cobol.CobolCopyBook;
import org.brirovan.cobol.CobolFile;
import org.brirovan.cobol.CopyFileMapper;

/**
 * The main class of the application.
 */
public class DraraNo extends SingleFrameApplication {

    /**
     * Shared state: loadCopyBook sets copyBook, and mapToCobolFile sets cobolFile and mapper; the
     * view reads all three through getApplication().
     */
    protected CobolCopyBook copyBook;
    protected CobolFile cobolFile;
    protected CopyFileMapper mapper;
    
    /**
     * At startup create and show the main frame of the application.
     */
    @Override protected void startup() {
        // Called by the application framework once launch() has created the instance.
        show(new DraraNoView(this));
    }

    /**
     * This method is to initialize the specified window by injecting resources.
     * Windows shown in our application come fully initialized from the GUI
     * builder, so this additional configuration is not needed.
     */
    @Override protected void configureWindow(Window root) {
    }

    /**
     * A convenient static getter for the application instance.
     * @return the instance of DraraNo
     */
    public static DraraNo getApplication() {
        // Returns the instance created by launch(), so it is only valid after the application has
        // started.
        return Application.getInstance(DraraNo.class);
    }

    /**
     * Main method launching the application.
     */
    public static void main(String[] args) {
        launch(DraraNo.class, args);
    }
}
