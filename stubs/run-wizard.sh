#!/usr/bin/env bash
# Start command for trying the wizard here: starts the web stand-in (stubs/WebServer.java) on
# SITE_FOLDER, then the wizard on GENERATOR_FOLDER with the JVM's proxy settings pointed at the
# stand-in, and stops the stand-in when the wizard ends. Build first with `mvn -B package`.
# Usage: bash stubs/run-wizard.sh GENERATOR_FOLDER SITE_FOLDER [PORT]
here=$(cd "$(dirname "$0")" && pwd)
port=${3:-8081}
java "$here/WebServer.java" "$port" "$2" &
web=$!
trap 'kill $web' EXIT
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" -jar "$here/../target/phonewizard.jar" "$1"
