#!/bin/bash
# Rewrites build/not-built.txt: starting from every source, drops the files that javac finds errors in
# until the rest compiles clean (needs one Maven build first, as build/compile-all.sh does).
set -uo pipefail
. "$(dirname "$0")/common.sh"
out=$(mktemp -d)
run_aapt "$root/target" "$out/r" "$out/resources.ap_" || exit 1
cd "$root"
all_sources > "$out/all.txt"
: > "$out/bad.txt"
while true; do
  rm -rf "$out/classes"; mkdir -p "$out/classes"
  { grep -vxFf <(cat "$out/bad.txt"; echo '#') "$out/all.txt"; find "$out/r" -name '*.java'; } > "$out/sources.txt"
  javac -nowarn -Xlint:none -encoding UTF-8 --release 8 -Xmaxerrs 1000000 -proc:none -cp "$(class_path)" \
    -d "$out/classes" @"$out/sources.txt" > "$out/log.txt" 2>&1 && break
  grep -oE '^[^ :]+\.java:[0-9]+: error:' "$out/log.txt" | sed 's/:[0-9]*: error://' | sort -u > "$out/new.txt"
  [ -s "$out/new.txt" ] || { cat "$out/log.txt"; exit 1; }
  echo "$(wc -l < "$out/new.txt") more files with errors" >&2
  sort -u "$out/bad.txt" "$out/new.txt" -o "$out/bad.txt"
done
{ echo '# Sources not yet built: they or a class that they need do not compile yet. Made by build/update-not-built.sh.'
  sort "$out/bad.txt"; } > build/not-built.txt
echo "$(wc -l < "$out/bad.txt") of $(wc -l < "$out/all.txt") sources not yet built"
rm -rf "$out"
