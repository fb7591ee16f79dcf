#!/bin/bash
# Compiles every source but build/left-out.txt, the not-yet-built ones too, and prints javac's errors.
# Needs one Maven build first (mvn -q test-compile, for the class path and AARs). Output goes to a
# fresh folder, so that several can run at once: build/compile-all.sh [folder] [javac options...]
set -uo pipefail
. "$(dirname "$0")/common.sh"
out=${1:-$(mktemp -d)}; shift || true
mkdir -p "$out/classes"
run_aapt "$root/target" "$out/r" "$out/resources.ap_" || exit 1
(cd "$root" && all_sources; find "$out/r" -name '*.java') > "$out/sources.txt"
cd "$root" && javac -nowarn -Xlint:none -encoding UTF-8 --release 8 -Xmaxerrs 100000 -proc:none \
  -cp "$(class_path)" -d "$out/classes" "$@" @"$out/sources.txt" 2>&1 | grep -v '^Note:'
