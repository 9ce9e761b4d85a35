/*
 * Stand-in for org.javabluetooth.stack.BluetoothStack of the javabluetooth library, which no
 * registry reached here serves. Bluetooth_Device_Search only declares a field of this type; the
 * search itself goes through JSR-82 (lorrafen.tools.BluetoothLocalStack).
 */
package org.javabluetooth.stack;

public class BluetoothStack {
}
