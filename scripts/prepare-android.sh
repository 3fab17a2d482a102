#!/usr/bin/env bash
# generate-sources step of the Maven build (see README): unpacks the AARs that Maven copied to
# target/aar, puts their classes into target/classes, runs aapt once over the app's and the AARs'
# resources (R.java for the app and each AAR package, target/resources.ap_), and writes the
# test_config.properties that makes Robolectric load those resources.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
t=target
mkdir -p $t/classes $t/aar-x $t/generated-sources/r $t/test-classes/com/android/tools
res_args=(); pkgs=(com.sysanor.blockchainwallet)
for aar in $t/aar/*.aar; do
  name=$(basename "$aar" .aar)
  d=$t/aar-x/$name
  if [ ! -d "$d" ]; then mkdir -p "$d"; unzip -q -o "$aar" -d "$d"; fi
  [ -f "$d/classes.jar" ] && unzip -qq -o "$d/classes.jar" -d $t/classes >/dev/null
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  -F $t/resources.ap_ --extra-packages "$extra"
# the app keeps its own Manifest.java (permission names); aapt's copies would clash with it
find $t/generated-sources/r -name Manifest.java -delete
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$root/$t/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.sysanor.tjwallet
PROPS
