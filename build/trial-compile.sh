#!/bin/sh
# Trial compile: javac over the given source folders (relative to src/main/java; default: the
# whole tree, the build's excludes aside from nothing) against the built libraries, stubs and R.
# Run `mvn -B package -DskipTests` once first. Errors go to stdout; nothing is written to the build.
#   build/trial-compile.sh com/m4399/renvania app/loader
cd "$(dirname "$0")/.." || exit 1
out=${TRIAL_OUT:-/tmp/trial-$$}
mkdir -p "$out/classes"
mvn -B -q -o dependency:build-classpath -pl build/support-aars -Dmdep.outputFile="$out/cp.txt" >/dev/null
allj=$HOME/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar
cp="build/support-aars/target/classes:stubs/target/classes:app/target/classes:$allj:$(tr ':' '\n' < "$out/cp.txt" | grep -v '\.aar$' | paste -sd:)"
[ $# -eq 0 ] && set -- .
for d in "$@"; do find "src/main/java/$d" -name '*.java'; done | sort -u > "$out/files.txt"
find app/target/generated-sources/r -name '*.java' >> "$out/files.txt"
javac -J-Xmx6g -nowarn -proc:none -encoding UTF-8 --release 8 -Xmaxerrs 100000 -Xlint:none \
  -sourcepath "$out/none" -cp "$cp" -d "$out/classes" @"$out/files.txt" 2>&1 | grep -v '^Note:'
rm -rf "$out"
