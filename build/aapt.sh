#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AARs that copy-dependencies left in
# target/aar, puts the main ones' classes.jar on the class path (in target/classes; surefire names the
# test ones' classes.jar in target/aar-x), makes R.java and the resource apk from src/main/res and
# the main AARs' res with Debian's aapt, and points Robolectric at the manifest and that apk.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
t=$root/target
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools"
res=(-S "$root/src/main/res")
pkgs=()
for aar in "$t"/aar/*/*.aar; do
    d=$t/aar-x/$(basename "$aar" .aar)
    mkdir -p "$d"
    (cd "$d" && jar xf "$aar")
done
for aar in "$t"/aar/main/*.aar; do
    d=$t/aar-x/$(basename "$aar" .aar)
    [ -f "$d/classes.jar" ] && (cd "$t/classes" && jar xf "$d/classes.jar")
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
    "$root/src/main/AndroidManifest.xml" "$t/resources.ap_" \
    > "$t/test-classes/com/android/tools/test_config.properties"
