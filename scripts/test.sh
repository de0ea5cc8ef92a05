#!/bin/bash
# Builds everything and runs all tests inside a real Eclipse workbench (under Xvfb), with the test servers running.
# Needs root (the servers script creates the test account). Extra arguments go to Maven.
set -euo pipefail
ROOT=$(cd "$(dirname "$0")/.." && pwd)
"$ROOT/scripts/servers.sh" start
trap '"$ROOT/scripts/servers.sh" stop' EXIT
xvfb-run -a -s "-screen 0 1280x1024x24" "$ROOT/scripts/mvn.sh" clean verify "$@"
