#!/usr/bin/env bash
# The start command: builds the app, then runs MainActivity under Robolectric with the phone
# stand-in (stubs/phone) and the dispatch stand-in, reading phone and operator lines from standard
# input. Arguments go to the dispatch stand-in (--account NUM:PASSWORD, --pay SETTINGS);
# DISPATCH_PORT=N uses a dispatch server already running on this machine instead.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q test-compile dependency:build-classpath -Dmdep.outputFile=target/test-classpath.txt -Dmdep.includeScope=test </dev/null
exec java -Drobolectric.usePreinstrumentedJars=false ${DISPATCH_PORT:+-Ddispatch.port=$DISPATCH_PORT} \
    -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" phone.PhoneSession "$@"
