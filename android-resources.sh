#!/usr/bin/env bash
# Build step run by Maven (antrun, generate-sources): unpacks the aars that Maven copied to
# target/aars, puts their classes on the class path, and makes every R class and the resource apk
# with Debian's aapt from src/main/res and the aars' res. Then tells Robolectric where they are.
set -euo pipefail
base=$1
target=$2
res_args=(-S "$base/src/main/res")
packages=com.belsator.satway.libsatwaylite

for scope in main test; do
    classes=$target/classes
    [ "$scope" = test ] && classes=$target/test-classes
    mkdir -p "$classes"
    for aar in "$target"/aars/$scope/*/*.aar; do
        [ -e "$aar" ] || continue
        # The test scope lists the compile-scope aars again.
        [ "$scope" = test ] && [ -d "$target/aars/main/$(basename "$(dirname "$aar")")" ] && continue
        dir=$target/aars/unpacked/$(basename "$aar" .aar)
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes"
        if [ -d "$dir/res" ]; then
            # Debian's aapt knows <item type="id" name="x"/>, not aapt2's <id name="x"/>.
            find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
            res_args+=(-S "$dir/res")
        fi
        package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)
        [ -n "$package" ] && packages=$packages:$package
    done
done

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    "${res_args[@]}" \
    -A "$base/src/main/assets" \
    --extra-packages "$packages" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_"

config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.belsator.satway.satwaylite
EOF
