#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to <build>/aar (classes into <build>/classes, resources for aapt),
# runs Debian's aapt to make R.java and <build>/resources.ap_ (../shared/android-build.md), and tells
# Robolectric where they are. Argument: the build folder, relative to the project (target by default).
set -euo pipefail
cd "$(dirname "$0")"
b=${1:-target}
mkdir -p "$b/classes/com/android/tools" "$b/generated-sources/r" "$b/aar-x"
res=(-S src/main/res)
paquetes=()
for aar in "$b"/aar/*.aar; do
    dir=$b/aar-x/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$b/classes"
    fi
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        paquetes+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${paquetes[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    ${extra:+--extra-packages "$extra"} \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$b/generated-sources/r" -F "$b/resources.ap_"
printf 'android_resource_apk=%s\nandroid_merged_manifest=src/main/AndroidManifest.xml\n' "$b/resources.ap_" \
    > "$b/classes/com/android/tools/test_config.properties"
