#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin
# has copied every AAR to target/aar/{main,test}/<artifactId>.aar
#  1. classes.jar (+ libs/*.jar) of main AARs -> target/classes       (compile + test class path)
#     classes.jar of test AARs (androidx.test:monitor, ...) -> target/test-classes
#  2. aapt: app res + every AAR's res -> target/generated-sources/r/**/R.java
#     (one R per AAR package via --extra-packages) and target/resources.ap_
set -euo pipefail
BASE="$1"; TARGET="$2"; AAPT="${3:-aapt}"; FRAMEWORK_RES="${4:-/usr/share/android-framework-res/framework-res.apk}"

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

mkdir -p "$TARGET/classes" "$TARGET/test-classes" "$TARGET/generated-sources/r"

# unzip each AAR next to itself: target/aar/main/appcompat-v7.aar -> target/aar/main/appcompat-v7/
for aar in "$TARGET"/aar/main/*.aar "$TARGET"/aar/test/*.aar; do
  [ -f "$aar" ] || continue
  rm -rf "${aar%.aar}"
  unzip -q -o "$aar" -d "${aar%.aar}" classes.jar 'libs/*' 'res/*' AndroidManifest.xml 2>/dev/null || true
done

extract() { # $1 = aar dir, $2 = destination
  local jar
  for jar in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
  done
  return 0
}

res_args=(-S "$BASE/src/main/res")
pkgs=()
for d in "$TARGET"/aar/main/*/; do
  d="${d%/}"
  extract "$d" "$TARGET/classes"
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
for d in "$TARGET"/aar/test/*/; do
  extract "${d%/}" "$TARGET/test-classes"
done

extra=$(IFS=:; echo "${pkgs[*]}")

"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${res_args[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$TARGET/generated-sources/r" \
  --extra-packages "$extra" \
  -F "$TARGET/resources.ap_"
