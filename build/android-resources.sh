#!/usr/bin/env bash
# Puts the AAR dependencies' classes on the class paths (main AARs into target/classes, test-only
# AARs into target/test-classes) and compiles every resource with Debian's aapt into one table:
# the R classes of the app, the SDK, the engine stand-in and each AAR package, and the resource
# package that Robolectric loads (target/app.ap_, named in test_config.properties).
set -euo pipefail
root=$1
target=$root/target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/aar/unpacked" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
resources=()
packages=(com.solviren.mapping com.mapbox.mapboxsdk)
for aar in "$target"/aar/main/*.aar "$target"/aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    main=false
    [[ $aar == "$target"/aar/main/* ]] && main=true
    if ! $main && [ -f "$target/aar/main/$name.aar" ]; then
        continue
    fi
    classes=$target/classes
    $main || classes=$target/test-classes
    dir=$target/aar/unpacked/$name
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
    rm -f "$classes/META-INF/MANIFEST.MF"
    if $main; then
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            resources+=(-S "$dir/res")
        fi
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" \
    "${resources[@]}" -I "$framework" -J "$target/generated-sources/r" \
    --custom-package com.dradaza.subte --extra-packages "$extra" -F "$target/app.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/app.ap_
android_custom_package=com.dradaza.subte
PROPS
