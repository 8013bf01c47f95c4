#!/usr/bin/env bash
# Build step run by Maven at generate-sources (see pom.xml): unpacks the AARs that
# maven-dependency-plugin copied to target/aar, puts their classes into target/classes,
# makes R for the app and every library package with Debian's aapt, and writes
# Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
APP_PACKAGE="$1"
TARGET="$PWD/target"
EXPLODED="$TARGET/aar-exploded"
CLASSES="$TARGET/classes"
GEN="$TARGET/generated-sources/aapt"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

rm -rf "$EXPLODED" "$GEN"
mkdir -p "$EXPLODED" "$CLASSES" "$GEN"

res_dirs=()
packages=()
for aar in "$TARGET"/aar/*.aar; do
    name="$(basename "$aar" .aar)"
    dir="$EXPLODED/$name"
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && (cd "$CLASSES" && jar xf "$jar")
    done
    rm -f "$CLASSES/META-INF/MANIFEST.MF"
    # aapt 10 rejects a format on re-declared android: attributes.
    if [ -d "$dir/res/values" ]; then
        sed -i -E 's/<attr format="[^"]*" (name="android:[^"]*")/<attr \1/g; s/<attr (name="android:[^"]*") format="[^"]*"/<attr \1/g' "$dir"/res/values/*.xml
    fi
    has_res=false
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_dirs+=(-S "$dir/res")
        has_res=true
    fi
    if $has_res || [ -s "$dir/R.txt" ]; then
        pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
        [ -n "$pkg" ] && packages+=("$pkg")
    fi
done

extra="$(IFS=:; echo "${packages[*]}")"
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I "$FRAMEWORK" \
    -S src/main/res "${res_dirs[@]}" \
    --custom-package "$APP_PACKAGE" \
    --extra-packages "$extra" \
    -J "$GEN" -F "$TARGET/resources.ap_"

config="$TARGET/generated-test-resources/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$TARGET/resources.ap_
android_custom_package=$APP_PACKAGE
EOF
