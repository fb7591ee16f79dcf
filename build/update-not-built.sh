#!/bin/bash
# Rewrites build/not-built.txt: starting from every source, drops the files that javac finds errors in
# until the rest compiles clean, then the same for the tests against what is built (needs one Maven
# build first, as build/compile-all.sh does).
set -uo pipefail
. "$(dirname "$0")/common.sh"
out=$(mktemp -d)
run_aapt "$root/target" "$out/r" "$out/resources.ap_" || exit 1
cd "$root"
all_sources > "$out/all.txt"
: > "$out/bad.txt"
# drop_failing LIST CLASSES CLASSPATH: javac LIST less bad.txt into CLASSES until it compiles clean
drop_failing() {
  while true; do
    rm -rf "$2"; mkdir -p "$2"
    grep -vxFf <(cat "$out/bad.txt"; echo '#') "$1" > "$out/sources.txt"
    javac -nowarn -Xlint:none -encoding UTF-8 --release 8 -Xmaxerrs 1000000 -proc:none -cp "$3" \
      -d "$2" @"$out/sources.txt" > "$out/log.txt" 2>&1 && break
    grep -oE '^[^ :]+\.java:[0-9]+: error:' "$out/log.txt" | sed 's/:[0-9]*: error://' | sort -u > "$out/new.txt"
    [ -s "$out/new.txt" ] || { cat "$out/log.txt"; exit 1; }
    echo "$(wc -l < "$out/new.txt") more files with errors" >&2
    sort -u "$out/bad.txt" "$out/new.txt" -o "$out/bad.txt"
  done
}
find "$out/r" -name '*.java' >> "$out/all.txt"
drop_failing "$out/all.txt" "$out/classes" "$(class_path)"
test_sources > "$out/tests.txt"
# a Robolectric test needs the manifest's Application: while that is not built, the test waits too
if grep -q 'com/pelvolio/KaolaApplication\.java$' "$out/bad.txt"; then
  grep -lE 'RobolectricTestRunner|ServerRunner' $(cat "$out/tests.txt") >> "$out/bad.txt"
fi
[ -s "$out/tests.txt" ] && drop_failing "$out/tests.txt" "$out/test-classes" "$(test_class_path):$out/classes"
grep -v "^$out/" "$out/bad.txt" > "$out/bad2.txt"; mv "$out/bad2.txt" "$out/bad.txt"
all_sources > "$out/all.txt"
{ echo '# Sources not yet built: they or a class that they need do not compile yet. Made by build/update-not-built.sh.'
  sort "$out/bad.txt"; } > build/not-built.txt
echo "$(wc -l < "$out/bad.txt") of $(wc -l < "$out/all.txt") sources not yet built"
rm -rf "$out"
