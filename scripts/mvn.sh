#!/bin/bash
# Runs Maven 3.9.9 (Tycho 4 needs it; the machine's Maven is older). Fetched once from Maven Central
# with the machine's own mvn and unpacked into .cache/ of the checkout.
set -euo pipefail
ROOT=$(cd "$(dirname "$0")/.." && pwd)
M=$ROOT/.cache/apache-maven-3.9.9
if [ ! -x "$M/bin/mvn" ]; then
	mkdir -p "$ROOT/.cache"
	# run outside the checkout: the machine's Maven must not load this project's Tycho build
	(cd "$ROOT/.cache" && mvn -B -q -ntp dependency:get -Dartifact=org.apache.maven:apache-maven:3.9.9:zip:bin -Dtransitive=false)
	unzip -q -o "$HOME/.m2/repository/org/apache/maven/apache-maven/3.9.9/apache-maven-3.9.9-bin.zip" -d "$ROOT/.cache"
fi
cd "$ROOT"
exec "$M/bin/mvn" -B -ntp "$@"
