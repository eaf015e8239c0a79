#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, run from pom.xml.
#   main: unpacks the AARs that maven-dependency-plugin copied into target/aar/main (their classes
#         into target/classes), then runs Debian's aapt once for the resource APK (target/res.apk)
#         and the R classes of the app, of io.cyvodor and dola.richkid.com.imrich, and of every
#         library package.
#   test: unpacks the test AARs into target/test-classes and writes the file by which Robolectric
#         finds the resource APK and the manifest.
set -euo pipefail
cd "$(dirname "$0")"
target=target
framework=/usr/share/android-framework-res/framework-res.apk

unpack() {  # unpack <aar dir> <classes dir>; prints each library's res dir and package
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    out="$target/aar/unpacked/$(basename "$aar" .aar)"
    rm -rf "$out" && mkdir -p "$out"
    unzip -qo "$aar" -d "$out"
    for jar in "$out"/classes.jar "$out"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -n 1)
    echo "$out/res $pkg"
  done
}

case "${1:-main}" in
  main)
    mkdir -p "$target/classes" "$target/generated-sources/r"
    args=(-S src/main/res)
    packages="io.cyvodor:dola.richkid.com.imrich"
    while read -r res pkg; do
      [ -d "$res" ] && args+=(-S "$res")
      [ -n "$pkg" ] && packages="$packages:$pkg"
    done < <(unpack "$target/aar/main" "$target/classes")
    [ -d src/main/assets ] && args+=(-A src/main/assets)
    aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" \
      -M src/main/AndroidManifest.xml -I "$framework" --extra-packages "$packages" \
      "${args[@]}" -F "$target/res.apk"
    ;;
  test)
    mkdir -p "$target/test-classes/com/android/tools"
    unpack "$target/aar/test" "$target/test-classes" > /dev/null
    cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$PWD/$target/res.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=s.camera.s9.samsung.galaxy
EOF
    ;;
esac
