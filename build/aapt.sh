#!/usr/bin/env bash
# Puts the unpacked AARs' classes.jar on the class path (the output folder) and compiles
# src/main/res with the AARs' res folders by Debian's aapt: R.java for the app and the
# libraries, the .ap_ that Robolectric loads, and com/android/tools/test_config.properties.
set -euo pipefail
B="$1"; ROOT="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$B/classes/com/android/tools" "$B/generated-sources/r"
res=(-S "$ROOT/src/main/res"); pkgs=()
jar() { unzip -qo "$1" -x 'META-INF/*' -d "$B/classes" || [ $? = 11 ]; }
for a in "$B"/aars/*.aar; do
  d="${a%.aar}"
  if [ "$a" -nt "$d" ]; then rm -rf "$d"; unzip -qo "$a" -d "$d"; fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then jar "$j"; fi; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$ROOT/src/main/AndroidManifest.xml" "${res[@]}" -A "$ROOT/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$B/generated-sources/r" -F "$B/app.ap_"
cat > "$B/classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$B/app.ap_
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_merged_assets=$ROOT/src/main/assets
P
