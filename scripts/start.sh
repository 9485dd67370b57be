#!/usr/bin/env bash
# Starts the program as Android would, with Robolectric as the device and the backend running:
# the Application, then the launcher activity and each activity it leads to (PNGs in target/screens/).
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/backend.sh start
trap 'bash scripts/backend.sh stop' EXIT
mvn -B -q test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/start.classpath
java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED \
  -cp "target/test-classes:target/classes:$(cat target/start.classpath)" \
  com.torradex.mibarrio.app.start.StartProgram
