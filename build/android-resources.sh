#!/usr/bin/env bash
# Build step run by Maven at generate-sources (no Gradle, no Android SDK here):
# unpacks the AAR dependencies that maven-dependency-plugin listed, puts their classes on Maven's
# class paths (main AARs into target/classes, test-only AARs into target/test-classes), and links
# the app's resources with the libraries' ones through Debian's aapt. That gives the R classes
# (target/generated-sources/r) and the resource package Robolectric reads (target/resources.ap_).
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aars
rm -rf "$aars" "$target/generated-sources/r"
mkdir -p "$aars" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

main=$(tr ':' '\n' < "$target/aars-main.txt" | grep . || true)
all=$(tr ':' '\n' < "$target/aars-test.txt" | grep . || true)

res_args=()
packages=()
unpack() { # aar, class folder
    local dir=$aars/$(basename "$1" .aar)
    unzip -qo "$1" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$2" -x 'META-INF/*'; fi
    for jar in "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
    done
    echo "$dir"
}
for aar in $main; do
    dir=$(unpack "$aar" "$target/classes")
    if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
for aar in $all; do
    grep -qxF "$aar" <<< "$main" || unpack "$aar" "$target/test-classes" > /dev/null
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    --rename-manifest-package "$(grep -o 'APPLICATION_ID = "[^"]*"' "$base/src/main/java/one/widebox/superar/BuildConfig.java" | cut -d'"' -f2)" \
    -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -J "$target/generated-sources/r" --extra-packages "$extra" \
    -F "$target/resources.ap_"
