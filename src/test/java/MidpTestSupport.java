import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

import java.io.InputStream;

/**
 * Sets up MicroEmulator's default device without a window, so that a plain JUnit test can use
 * Image, Graphics, Font and RecordStore. Call MidpTestSupport.init() first (e.g. in a @BeforeClass);
 * it runs once per JVM. Record stores live in memory and start empty in each JVM; the JAD property
 * MIDlet-Version is VERSION.
 */
public final class MidpTestSupport {
    /** The MIDlet-Version the MIDlet's getAppProperty answers. */
    static final String VERSION = "1.0.0";

    /**
     * Set last, so an init that threw part-way runs again in full on the next call.
     */
    private static boolean ready;

    private MidpTestSupport() {
    }

    public static synchronized void init() {
        if (ready) {
            return;
        }
        // Set before the J2SE display and fonts below are made; headless mode is read once, when
        // AWT first starts.
        System.setProperty("java.awt.headless", "true");
        EmulatorContext context = new EmulatorContext() {
            private final DisplayComponent displayComponent = new NoUiDisplayComponent();
            private final InputMethod inputMethod = new J2SEInputMethod();
            // Receives this context before fontManager below is assigned; a call back to
            // getDeviceFontManager from its constructor would get null.
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fontManager = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() {
                return displayComponent;
            }

            public InputMethod getDeviceInputMethod() {
                return inputMethod;
            }

            public DeviceDisplay getDeviceDisplay() {
                return deviceDisplay;
            }

            public FontManager getDeviceFontManager() {
                return fontManager;
            }

            // Relative names resolve against this class's package, the default one, so they read
            // from the class path root.
            public InputStream getResourceAsStream(String name) {
                return MidpTestSupport.class.getResourceAsStream(name);
            }

            public boolean platformRequest(String url) {
                return false;
            }
        };
        Common emulator = new Common(context) { // registers itself with MIDletBridge
            {
                // This initializer runs after Common's constructor, inside init, so the value is
                // in place before any MIDlet starts.
                jad.getMainAttributes().putValue("MIDlet-Version", VERSION); // as the JAD gives it
            }
        };
        MemoryRecordStoreManager records = new MemoryRecordStoreManager();
        records.init(emulator);
        emulator.setRecordStoreManager(records);
        try {
            DeviceImpl device = DeviceImpl.create(context, MidpTestSupport.class.getClassLoader(),
                    DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class);
            DeviceFactory.setDevice(device);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        ready = true;
    }
}
