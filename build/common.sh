# Shared by the build scripts: the source list, the class path and aapt.
root=$(cd "$(dirname "${BASH_SOURCE[0]}")/.." && pwd)
roots=(001_com/src/main/java 002_com/src/main/java 003_ford/src/main/java stubs/java)
res_dirs=(001_com/src/main/res 002_com/src/main/res 003_ford/src/main/res)
assets_dir=001_com/src/main/assets
# R packages besides the manifest's that the code imports
r_packages=(com.beltevel.myradio.neu com.beltevel.myradio.ford com.handmark.pulltorefresh.library)

# every source of the program, less build/left-out.txt
all_sources() {
  local r
  (cd "$root" && for r in "${roots[@]}"; do if [ -d "$r" ]; then find "$r" -name "*.java"; fi; done | sort |
    grep -vEf <(grep -v '^#' build/left-out.txt))
}

# the tests' sources
test_sources() {
  (cd "$root" && if [ -d src/test/java ]; then find src/test/java -name '*.java' | sort; fi)
}

# built sources (main, or tests with "test"): less build/not-built.txt
built_sources() {
  if [ "${1:-}" = test ]; then test_sources; else all_sources; fi | grep -vxFf <(grep -v '^#' "$root/build/not-built.txt"; echo '#')
}

# unpack the AARs that Maven copied to $1/aars: classes into $1/aar-classes, res for aapt
unpack_aars() {
  local target=$1 aar dir
  mkdir -p "$target/aar-classes"
  for aar in "$target"/aars/*.aar; do
    dir=${aar%.aar}
    [ -d "$dir" ] && [ "$dir" -nt "$aar" ] && continue
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    [ -f "$dir/classes.jar" ] && (cd "$target/aar-classes" && jar xf "$dir/classes.jar")
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && (cd "$target/aar-classes" && jar xf "$jar"); done
  done
  rm -rf "$target/aar-classes/META-INF"
}

# aapt: R sources into $2, resource APK $3, from the parts' res and every AAR's res ($1 = target)
run_aapt() {
  local target=$1 rdir=$2 apk=$3 dir packages=("${r_packages[@]}") res_args=()
  for dir in "${res_dirs[@]}"; do [ -d "$root/$dir" ] && res_args+=(-S "$root/$dir"); done
  for dir in "$target"/aars/*/; do
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_args+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
  mkdir -p "$rdir"
  aapt package -f -m --auto-add-overlay --no-version-vectors -M "$root/001_com/src/main/AndroidManifest.xml" \
    "${res_args[@]}" -A "$root/$assets_dir" -I /usr/share/android-framework-res/framework-res.apk -J "$rdir" -F "$apk" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
}

# the compile class path (needs a Maven build's target/classpath.txt)
class_path() {
  echo "$(cat "$root/target/classpath.txt"):$root/target/aar-classes"
}

# the tests' class path, less the built classes
test_class_path() {
  echo "$(cat "$root/target/test-classpath.txt"):$root/target/aar-classes"
}
