#!/bin/bash
# Unpacks the support library's AARs into the class path and makes R with Debian's aapt.
# Arguments: the build folder, the framework-res.apk to link against.
set -e
out="$1"
framework="$2"
cd "$(dirname "$0")/.."
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/aar-unpacked"
res_args=()
packages="name.belvilia.andutil"
for aar in "$out"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$out/aar-unpacked/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
    fi
    if [ -f "$dir/classes.jar" ]; then
        if [[ "$name" == androidx.test.* ]]; then
            cp "$dir/classes.jar" "$out/aars/${name%%-[0-9]*}-classes.jar"
        else
            (cd "$out/classes" && jar xf "$dir/classes.jar")
        fi
    fi
    if [ -d "$dir/res" ] && [ -s "$dir/R.txt" ]; then
        res_args+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        packages="$packages:$pkg"
    fi
done
rm -rf "$out/classes/META-INF"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    --extra-packages "$packages" -I "$framework" -J "$out/generated-sources/r" -F "$out/resources.ap_"
