/*
 * Stand-in for the phones near the computer (a device is not rebuilt): starts BlueCove's Bluetooth
 * emulator server (RMI on its default port 8090) and N emulated devices, each on its own emulator
 * stack and discoverable, and runs until it is stopped. The wizard finds them when it runs with
 * -Dbluecove.stack=emulator -Dbluecove.emu.rmiRegistryHost=localhost.
 *   java -cp 'target/lib/*' stubs/BluetoothPhones.java N
 */
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;

import com.intel.bluetooth.EmulatorTestsHelper;
import com.intel.bluetooth.emu.EmuServer;

public class BluetoothPhones {

    public static void main(String[] args) throws Exception {
        EmuServer.main(new String[0]);
        int count = Integer.parseInt(args[0]);
        for (int i = 0; i < count; i++) {
            EmulatorTestsHelper.runNewEmulatorStack(new Runnable() {
                public void run() {
                    try {
                        LocalDevice phone = LocalDevice.getLocalDevice();
                        phone.setDiscoverable(DiscoveryAgent.GIAC);
                        System.out.println("Phone " + phone.getFriendlyName() + " is discoverable");
                        // The emulated device lives as long as its stack's thread.
                        Thread.currentThread().join();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
