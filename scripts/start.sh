#!/usr/bin/env bash
# Starts the app: the API replacement (stubs/api) on 127.0.0.1, then the app under Robolectric from
# its launcher intent, pointed at that server by the journey.api.url setting. Prints each screen it
# reaches; commands read from stdin drive it (see README). API_PORT sets the server's port.
set -euo pipefail
cd "$(dirname "$0")/.."
PORT=${API_PORT:-8089}
mvn -B -q test-compile dependency:build-classpath -Dmdep.includeScope=test \
  -Dmdep.outputFile=target/test-classpath.txt </dev/null
CP="target/test-classes:target/classes:$(cat target/test-classpath.txt)"
java -cp "$CP" -Dapi.port="$PORT" apiserver.ApiServer &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
until (echo > /dev/tcp/127.0.0.1/"$PORT") 2>/dev/null; do sleep 0.2; done
java -cp "$CP" -Djourney.api.url="http://127.0.0.1:$PORT/" -Drobolectric.usePreinstrumentedJars=false \
  com.galvonor.ai.journey.AppLauncher
