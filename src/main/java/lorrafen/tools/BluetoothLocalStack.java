package lorrafen.tools;

import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;

/**
 * Finds the Bluetooth devices nearby through the local JSR-82 stack.
 */
public class BluetoothLocalStack implements DiscoveryListener
{
    private Vector devices = new Vector();
    private boolean completed;

    public BluetoothLocalStack()
    {
    }

    /**
     * Runs a general inquiry and waits until it completes. Returns the RemoteDevices found; throws
     * when there is no Bluetooth stack.
     */
    public synchronized Vector Connect() throws BluetoothStateException, InterruptedException
    {
        // A new Vector per call, so a result already returned is not changed by a later search.
        devices = new Vector();
        completed = false;
        DiscoveryAgent agent = LocalDevice.getLocalDevice().getDiscoveryAgent();
        agent.startInquiry(DiscoveryAgent.GIAC, this);
        // The loop guards against spurious wakeups. wait releases the lock, so the synchronized
        // inquiryCompleted can run.
        while (!completed)
            wait();
        return devices;
    }

    public void deviceDiscovered(RemoteDevice btDevice, DeviceClass cod)
    {
        // Not synchronized; Vector's own methods guard the add.
        devices.addElement(btDevice);
    }

    public synchronized void inquiryCompleted(int discType)
    {
        // completed is read and written only while holding this object's lock.
        completed = true;
        notifyAll();
    }

    public void servicesDiscovered(int transID, ServiceRecord[] servRecord)
    {
    }

    public void serviceSearchCompleted(int transID, int respCode)
    {
    }
}
