#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AARs that Maven resolved, puts their classes
# on the main or test class path, and runs aapt once over the app's and the libraries' resources, giving
# R for every package and the resource APK that Robolectric reads.
set -e
cd "$(dirname "$0")/.."
a=target/aar
mkdir -p target/classes target/test-classes target/generated-sources/aapt target/android
res=()
pkgs=()
unpack() { # $1: the list file that maven-dependency-plugin wrote, $2: where the classes go
    [ -s "$1" ] || return 0
    for f in $(tr ':' ' ' < "$1"); do
        d=$a/$(basename "$f" .aar)
        if [ ! -d "$d" ]; then
            unzip -qo "$f" -d "$d"
            for j in "$d"/classes.jar "$d"/libs/*.jar; do
                [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*'
            done
        fi
        if [ -n "$(ls -A "$d/res" 2>/dev/null)" ] || [ -s "$d/R.txt" ]; then
            [ -d "$d/res" ] && res+=(-S "$d/res")
            pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
        fi
    done
}
unpack $a/main.txt target/classes
unpack $a/test.txt target/test-classes
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    -J target/generated-sources/aapt --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F target/android/resources.ap_
