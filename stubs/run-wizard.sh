#!/usr/bin/env bash
# Start command for trying the wizard here: starts the web stand-in (stubs/WebServer.java) on
# SITE_FOLDER and two emulated phones (stubs/BluetoothPhones.java), then the wizard on
# GENERATOR_FOLDER with the JVM's HTTP and HTTPS proxy settings pointed at the web stand-in, which
# it trusts, and BlueCove's emulator as its Bluetooth stack, and stops the stand-ins when the
# wizard ends.
# Build first with `mvn -B package`.
# Usage: bash stubs/run-wizard.sh GENERATOR_FOLDER SITE_FOLDER [PORT]
here=$(cd "$(dirname "$0")" && pwd)
port=${3:-8081}
phones_log=$(mktemp)
web_log=$(mktemp)
keystore=$(mktemp -u --suffix=.p12)
java "$here/WebServer.java" "$port" "$2" "$keystore" > "$web_log" &
web=$!
java -cp "$here/../target/lib/*" "$here/BluetoothPhones.java" 2 > "$phones_log" &
phones=$!
trap 'kill $web $phones; rm -f "$phones_log" "$web_log" "$keystore"' EXIT
# The search starts with the wizard, so the phones must be discoverable first, and the web
# stand-in serving, with its key store made.
for i in $(seq 60); do
    [ "$(grep -c 'is discoverable' "$phones_log")" -ge 2 ] && grep -q Serving "$web_log" && break
    sleep 0.5
done
cat "$web_log" "$phones_log"
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort="$port" \
     -Djavax.net.ssl.trustStore="$keystore" -Djavax.net.ssl.trustStorePassword=phonewizard \
     -Dbluecove.stack=emulator -Dbluecove.emu.rmiRegistryHost=localhost \
     -jar "$here/../target/phonewizard.jar" "$1"
