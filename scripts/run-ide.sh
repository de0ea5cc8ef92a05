#!/bin/bash
# Starts the Eclipse IDE workbench (org.eclipse.ui.ide.workbench) with this project's plug-ins and the stand-ins,
# a fresh workspace and the test servers running; on $DISPLAY, or under Xvfb when there is none.
# The bundle list is the one Tycho resolved for the test runtime (minus the test harness, JUnit and the tests),
# so it builds and tests first when that is missing.
set -euo pipefail
ROOT=$(cd "$(dirname "$0")/.." && pwd)
WORK=$ROOT/com.weldevex.php.remoteproject.tests/target/work
[ -f "$WORK/configuration/config.ini" ] || "$ROOT/scripts/test.sh"
"$ROOT/scripts/servers.sh" start
IDE=$ROOT/target/ide
rm -rf "$IDE"; mkdir -p "$IDE/configuration" "$IDE/plugins"
cp -r "$WORK/plugins/." "$IDE/plugins/"
python3 - "$WORK" "$IDE" <<'PY'
import sys, re
src, ide = sys.argv[1], sys.argv[2]
props = {}
for line in open(src + "/configuration/config.ini"):
	if "=" in line and not line.startswith("#"):
		k, v = line.rstrip("\n").split("=", 1)
		props[k] = v
drop = re.compile(r"tycho\.surefire|/org/junit/|opentest4j|apiguardian|remoteproject\.tests")
bundles = [b.replace(src + "/plugins/", ide + "/plugins/") for b in props["osgi.bundles"].split(",")]
bundles = [b for b in bundles if not drop.search(b)]
with open(ide + "/configuration/config.ini", "w") as f:
	f.write("osgi.bundles=" + ",".join(bundles) + "\n")
	f.write("osgi.bundles.defaultStartLevel=4\nosgi.framework=" + props["osgi.framework"] + "\n")
	f.write("osgi.install.area=file\\:" + ide + "\neclipse.application=org.eclipse.ui.ide.workbench\n")
	f.write("osgi.configuration.cascaded=false\n")
PY
FW=$(sed -n 's/^osgi.framework=file\\:\(.*\)$/\1/p' "$IDE/configuration/config.ini")
CMD=(java -jar "$FW" -configuration "$IDE/configuration" -data "$IDE/workspace" -consoleLog -clean)
if [ -n "${DISPLAY:-}" ]; then exec "${CMD[@]}"; fi
exec xvfb-run -a -s "-screen 0 1280x1024x24" "${CMD[@]}"
