#!/usr/bin/env bash
# Joins the AARs that Maven copied to target/aar to the app: their classes go to target/classes
# (those in target/aar/test to target/test-libs, which surefire adds to the test class path), and
# their res folders are compiled with the app's by Debian's aapt, which writes R for the app and for
# each library package.
# materialdrawer gives only its classes: the code names its Drawer type and no more, and its res
# needs libraries the app does not use.
# Usage: resources.sh <project dir> <build dir>
set -euo pipefail
base=$1 out=$2
aars=$out/aar gen=$out/generated-sources/r
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$gen"
res=() pkgs=()
unpack() { # $1 aar file, $2 where its classes go
  local aar=${1%.aar}/ jar
  rm -rf "$aar" && unzip -qo "$1" -d "$aar"
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
  done
  [ -n "$(ls -A "$aar"res 2>/dev/null)" ] && [ "$(basename "$aar")" != materialdrawer ] || return 0
  res+=(-S "${aar}res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -1)")
}
for file in "$aars"/*.aar; do unpack "$file" "$out/classes"; done
for file in "$aars"/test/*.aar; do unpack "$file" "$out/test-libs"; done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$out/resources.ap_" --extra-packages "$extra"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=net.alderen.crab
PROPS
