#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources (see pom.xml):
#   bash scripts/android-res.sh <basedir> <build dir> [<jar tool>]
# Needs Debian's aapt + android-framework-res (apt-get install aapt android-framework-res) and a JDK's jar.
#  1. unpacks every AAR that maven-dependency-plugin copied to target/aar/*.aar into target/aar/<name>/
#     and its classes.jar (+ libs/*.jar) into target/classes: Maven itself puts no AAR on a class path;
#  2. runs aapt once over the app's res/ (first = wins) plus every AAR's res/ to make
#     - R.java for the app package and for every AAR with a non-empty R.txt (--extra-packages),
#       all with the same ids, into target/generated-sources/r (a source root, see pom.xml);
#     - target/app.ap_ (binary AndroidManifest.xml + resources.arsc + res/ + assets/), which
#       Robolectric reads in its default binary resources mode (see test_config.properties).
set -euo pipefail
base=${1:?basedir}
out=${2:?build directory}
jar=${3:-jar}
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
aardir=$out/aar
gen=$out/generated-sources/r
classes=$out/classes

command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: apt-get install android-framework-res" >&2; exit 1; }

rm -rf "$gen"
mkdir -p "$gen" "$classes"

res_args=()
pkgs=()
for a in "$aardir"/*.aar; do
  d=${a%.aar}
  rm -rf "$d" && mkdir -p "$d" && (cd "$d" && "$jar" xf "$a")
  if [ -f "$d/classes.jar" ]; then
    (cd "$classes" && "$jar" xf "$d/classes.jar")
  fi
  if [ -d "$d/libs" ]; then
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$classes" && "$jar" xf "$j"); done
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt2 shorthand that Debian's aapt (aapt1) rejects: <id name="x"/> -> <item type="id" name="x"/>
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$d/res")
  fi
  # an R class for every library with symbols (non-empty R.txt), as the Android Gradle plugin does
  if [ -s "$d/R.txt" ]; then
    pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
done

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" \
  "${assets[@]}" \
  -I "$framework" \
  -J "$gen" \
  --extra-packages "$extra" \
  -F "$out/app.ap_"
echo "android-res: R for $(echo "$extra" | tr ':' '\n' | wc -l) library packages + app; $out/app.ap_"
