#!/bin/sh
# Starts the stub server, then the app under Robolectric the way Android starts it (the Application
# from the manifest, then the launcher activity, its splash, the dashboard); prints what the dashboard
# shows and writes target/start-screenshot.png.
cd "$(dirname "$0")"
mkdir -p target
java stubs/server/StubServer.java 8765 target/stub-server > target/stub-server.log 2>&1 &
SERVER=$!
trap 'kill $SERVER' EXIT
mvn -B -q test -Dtest=StartTest -Dsurefire.failIfNoSpecifiedTests=false
