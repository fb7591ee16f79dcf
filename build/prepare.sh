#!/bin/bash
# Maven's generate-sources step: unpacks the AARs, runs aapt and stages the built sources in target/src.
set -euo pipefail
. "$(dirname "$0")/common.sh"
target=$1
unpack_aars "$target"
rm -rf "$target/classes" "$target/test-classes"
mkdir -p "$target/classes"
cp -r "$target/aar-classes/." "$target/classes/"
run_aapt "$target" "$target/generated-sources/r" "$target/resources.ap_"
rm -rf "$target/src" "$target/test-src"
built_sources | while read -r f; do
  mkdir -p "$target/src/$(dirname "$f")"
  ln -s "$root/$f" "$target/src/$f"
done
built_sources test | while read -r f; do
  mkdir -p "$target/test-src/$(dirname "$f")"
  ln -s "$root/$f" "$target/test-src/$f"
done
