#!/usr/bin/env bash
# Start command for trying the wizard here: starts the web stand-in (stubs/WebServer.java) on
# SITE_FOLDER and two emulated phones (stubs/BluetoothPhones.java), then the wizard on
# GENERATOR_FOLDER with the JVM's proxy settings pointed at the web stand-in and BlueCove's
# emulator as its Bluetooth stack, and stops the stand-ins when the wizard ends.
# Build first with `mvn -B package`.
# Usage: bash stubs/run-wizard.sh GENERATOR_FOLDER SITE_FOLDER [PORT]
here=$(cd "$(dirname "$0")" && pwd)
port=${3:-8081}
phones_log=$(mktemp)
java "$here/WebServer.java" "$port" "$2" &
web=$!
java -cp "$here/../target/lib/*" "$here/BluetoothPhones.java" 2 > "$phones_log" &
phones=$!
trap 'kill $web $phones; rm -f "$phones_log"' EXIT
# The search starts with the wizard, so the phones must be discoverable first.
for i in $(seq 60); do
    [ "$(grep -c 'is discoverable' "$phones_log")" -ge 2 ] && break
    sleep 0.5
done
cat "$phones_log"
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" \
     -Dbluecove.stack=emulator -Dbluecove.emu.rmiRegistryHost=localhost \
     -jar "$here/../target/phonewizard.jar" "$1"
