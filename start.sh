#!/bin/sh
# Builds the game if needed, starts the sign-in stand-in (stubs/SignInServer.java) on port 8765,
# then opens the game in MicroEmulator's phone window; the stand-in stops when the window closes.
set -e
cd "$(dirname "$0")"
mvn -B -q compile
java stubs/SignInServer.java 8765 &
server=$!
trap 'kill $server' EXIT
java -cp "$HOME/.m2/repository/org/microemu/microemulator/2.0.4/microemulator-2.0.4.jar:target/classes:stubs" \
    org.microemu.app.Main --device org/microemu/device/default/kaka.xml --propertiesjad Kaka.jad GameMidlet
