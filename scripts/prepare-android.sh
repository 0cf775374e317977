#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class paths and makes R and the binary resources with Debian's aapt.
# Run by Maven in generate-sources: prepare-android.sh <basedir> <build directory>
set -euo pipefail
base=$1
out=$2
frameworkRes=/usr/share/android-framework-res/framework-res.apk
work=$out/android
rm -rf "$work" "$out/generated-sources/r"
mkdir -p "$work/res" "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"

packages=()
resArgs=()
unpack() {
  local aar=$1 classesDir=$2 name
  name=$(basename "$aar" .aar)
  mkdir -p "$work/aar/$name"
  unzip -qo "$aar" -d "$work/aar/$name"
  if [ -f "$work/aar/$name/classes.jar" ]; then
    unzip -qo "$work/aar/$name/classes.jar" -d "$classesDir" -x 'META-INF/*'
  fi
  for jar in "$work/aar/$name"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$classesDir" -x 'META-INF/*'
  done
  local pkg
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$work/aar/$name/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
  if [ -d "$work/aar/$name/res" ] && [ -n "$(ls -A "$work/aar/$name/res")" ]; then
    find "$work/aar/$name/res" -name '*.xml' -path '*/values*' -exec sed -i -E 's#<id name="([^"]*)"[^/]*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]*)"[^>]*></id>#<item type="id" name="\1"/>#g' {} +
    resArgs+=(-S "$work/aar/$name/res")
  fi
}
for aar in "$out"/aars/main/*.aar; do unpack "$aar" "$out/classes"; done
for aar in "$out"/aars/test/*.aar; do
  [ -f "$out/aars/main/$(basename "$aar")" ] || unpack "$aar" "$out/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${resArgs[@]}" \
  --extra-packages "$extra" \
  -I "$frameworkRes" \
  -J "$out/generated-sources/r" \
  -F "$out/resources.ap_"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.fenvevan.buyanshufa
PROPS
