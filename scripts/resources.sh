#!/bin/bash
# Build step (run by Maven in generate-sources): puts each unpacked AAR's classes on the class
# folders, compiles the app's resources with every AAR's res/ as an overlay into R sources and
# an .ap_, and writes the test_config.properties through which Robolectric finds them.
set -euo pipefail
target="$1"
framework="$2"
base="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$target/aars" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

for file in "$target"/aar-files/*.aar; do
    dir="$target/aars/$(basename "$file" .aar)"
    if [ ! -d "$dir" ] || [ "$file" -nt "$dir" ]; then rm -rf "$dir"; unzip -qo "$file" -d "$dir"; fi
done

res_args=()
packages="com.quaralia.core:com.quaralia.contact:com.quaralia.ejs:com.quaralia.android.workflow.container"
for aar in "$target"/aars/*/; do
    name="$(basename "$aar")"
    case "$name" in
        *.monitor-*|*.espresso-idling-resource-*) dest="$target/test-classes" ;;
        *) dest="$target/classes"
           if [ -d "$aar/res" ]; then res_args+=(-S "$aar/res"); fi
           pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)"
           if [ -n "$pkg" ]; then packages="$packages:$pkg"; fi ;;
    esac
    for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$dest" -x 'META-INF/*' >/dev/null 2>&1 || true; fi
    done
done

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -I "$framework" \
    -J "$target/generated-sources/r" \
    -F "$target/app.ap_" \
    --extra-packages "$packages"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/app.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.quaralia.app
PROPS
