/*
 * Runs the Bluetooth search page against BlueCove's emulator in the same process. Two threads each
 * start an emulated phone stack, make it discoverable and record its friendly name, then block
 * until the test ends. The test thread then gets its own emulated stack, builds the page, and
 * polls until the page shows two radio buttons. It checks that their texts are exactly the phones'
 * names.
 */
package lorrafen.PhoneWizard;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.swing.JRadioButton;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;
import com.intel.bluetooth.emu.EmuServer;

import org.junit.Test;

/**
 * The Bluetooth page against BlueCove's emulator, as stubs/BluetoothPhones.java runs it.
 */
public class BluetoothSearchTest {

    @Test
    public void theSearchShowsOneRadioButtonForEachPhoneNearby() throws Exception {
        // Starts the emulator server that every emulated stack below connects to.
        EmuServer.main(new String[0]);
        // Both properties must be set before the first LocalDevice call so every stack uses the
        // emulator reached through localhost.
        System.setProperty("bluecove.stack", "emulator");
        System.setProperty("bluecove.emu.rmiRegistryHost", "localhost");
        final Set<String> phones = new HashSet<String>();
        // Counts down once per phone, so the search starts only after both phones are discoverable
        // and can be found.
        final CountDownLatch discoverable = new CountDownLatch(2);
        // Keeps each phone thread, and so its emulated stack, alive until the page has been read;
        // the countDown after the polling releases them.
        final CountDownLatch end = new CountDownLatch(1);
        for (int i = 0; i < 2; i++) {
            EmulatorTestsHelper.runNewEmulatorStack(new Runnable() {
                public void run() {
                    try {
                        LocalDevice phone = LocalDevice.getLocalDevice();
                        phone.setDiscoverable(DiscoveryAgent.GIAC);
                        phones.add(phone.getFriendlyName());
                        discoverable.countDown();
                        end.await();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        discoverable.await();
        // The phones made BlueCove keep a stack per thread: the wizard's side gets one of its own,
        // which the page's search thread takes as the default.
        EmulatorTestsHelper.useThreadLocalEmulator();
        BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());

        Bluetooth_Device_Search page = new Bluetooth_Device_Search(new WizardVariables());
        List<JRadioButton> radios = Pages.find(page, JRadioButton.class);
        // Polls up to 600 times at 50 ms, about 30 seconds, and stops as soon as two buttons
        // appear.
        for (int i = 0; i < 600 && radios.size() < 2; i++) {
            Thread.sleep(50);
            radios = Pages.find(page, JRadioButton.class);
        }
        end.countDown();
        Set<String> shown = new HashSet<String>();
        for (JRadioButton radio : radios) {
            shown.add(radio.getText());
        }
        // The sets ignore order. The size check also matters, because a phone shown twice would
        // still give an equal set.
        assertEquals(phones, shown);
        assertEquals(2, radios.size());
    }
}
